package com.wm.driver.comm.b2b;

import com.wm.io.comm.ISecurityContext;

/**
 * Credentials a link presents to the server: user and password for basic authentication, and
 * optionally the SSL key and certificate chain for client certificate authentication.
 */
public class WmSecurityContext implements ISecurityContext {
  private String user;
  private String password;
  private Object sslCredentials;

  /**
   * Basic authentication only; there are no SSL credentials.
   */
  public WmSecurityContext(String user, String password) {
    this(user, password, null);
  }

  /**
   * sslCredentials is whatever TrustManager.loadKeyAndChain returned, or null.
   */
  public WmSecurityContext(String user, String password, Object sslCredentials) {
    this.user = user;
    this.password = password;
    this.sslCredentials = sslCredentials;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public Object getSSLCredentials() {
    return sslCredentials;
  }
}
