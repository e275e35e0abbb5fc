package com.wm.driver.comm.b2b;

import com.wm.security.TrustManager;
import com.wm.util.comm.LinkParameters;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

import java.util.Properties;

/**
 * What a WmConnection needs to open its link: the server URL, the link arguments, the quality of
 * service, whether the link is secure and the credentials; each transport turns them into its
 * LinkParameters.
 */
public abstract class WmConnectionParms {
  protected String url;
  protected Properties mainArgs;
  protected LinkParameters linkParms;
  protected int qosType;
  protected boolean isSecure;
  protected WmSecurityContext secCtx;

  public WmConnectionParms(String url, Properties linkProperties) {
    this.url = url;
    this.mainArgs = linkProperties;
  }

  /**
   * The link arguments, null when none were given.
   */
  public Properties getArgs() {
    return mainArgs;
  }

  /**
   * Whether the connection keeps a server session; passed to the link as the "session" argument.
   */
  public void setUseSession(boolean useSession) {
    // Created on first use, so getArgs can go from null to non-null after this call.
    if (mainArgs == null)
      mainArgs = new Properties();
    mainArgs.put("session", useSession ? "true" : "false");
  }

  public void setSecure(boolean secure) {
    this.isSecure = secure;
  }

  public void setQOS(int qosType) {
    this.qosType = qosType;
  }

  /**
   * User and password for basic authentication; client certificate credentials set before are kept.
   */
  public void setUserCredentials(String user, String password) {
    // A new context is built each time rather than the old one changed, so one already passed to
    // LinkParameters stays as it was.
    secCtx = new WmSecurityContext(user, password, secCtx == null ? null : secCtx.getSSLCredentials());
  }

  /**
   * Client certificate authentication: the private key file and the certificate chain files.
   */
  public void setUserCredentials(String privKeyFile, String[] certFiles)
    throws CertificateException, IOException, InvalidKeyException {
    // Key and chain are loaded now, so a bad file fails here with the exception, not when the link
    // opens.
    Object kac = TrustManager.loadKeyAndChain(privKeyFile, certFiles);
    // Keeps any user and password set before.
    secCtx = secCtx == null ? new WmSecurityContext(null, null, kac)
      : new WmSecurityContext(secCtx.getUser(), secCtx.getPassword(), kac);
  }

  /**
   * Implementations may build this once; SocketConnectionParms ignores setter calls made after the
   * first call.
   */
  public abstract LinkParameters getLinkParameters();
}
