/*
 * A java.net.Proxy that also carries the server's proxy settings: protocol, username, password or
 * password handle, FTP type, and the default and enabled flags. ISProxySelector builds these
 * objects and filters them on isEnabled.
 */
package com.wm.net;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

public class ISProxy extends Proxy
{
  private String protocol;
  private String username;
      
  private String passwordHandle;
  
  private boolean isDefault;
  
  private boolean enabled;
  
  private String ftpType;
  
  private String password;
  
  /**
   * Sets only the type and address. The extra settings stay null or false.
   */
  public ISProxy(Proxy.Type type, SocketAddress sa)
  {
    super(type, sa);
  }
  
  public ISProxy (Proxy.Type type, SocketAddress sa, 
                  String protocol, String username, String password,  String handle, 
                  String ftpType, boolean isDefault, boolean enabled)
  {
    super(type, sa);
    this.protocol = protocol;
    this.username = username;
    this.password = password;
    this.passwordHandle = handle;
    this.isDefault = isDefault;
    this.enabled = enabled;
    this.ftpType = ftpType;
  }
  
  public String getFTPType()
  {
    return ftpType;
  }
  
  public String getProtocol()
  {
    return protocol;
  }
  
  public String getUsername()
  {
    return username;
  }
  
  public String getPasswordHandle()
  {
    return passwordHandle;
  }
  
  public String getPassword()
  {
    return password;
  }
  
  
  public boolean isDefault()
  {
    return isDefault;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  /**
   * Assumes an InetSocketAddress. ISProxySelector creates unresolved addresses, so this returns
   * the configured name and the port as given.
   */
  public String getHostName()
  {
    return ((InetSocketAddress) super.address()).getHostName();
  }
  
  public int getPort()
  {
    return ((InetSocketAddress) super.address()).getPort();
  }
}
