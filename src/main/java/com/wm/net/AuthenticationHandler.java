package com.wm.net;

/**
 * <p>
 * 
 * AuthenticationHandler provides an interface for implementing a "AuthenticationStrategy"
 */
public interface AuthenticationHandler extends HttpAuthListener
{
  /**
   * Releases whatever the handler holds once authentication is finished.
   */
  void tearDown();
  boolean needKeepAlive();
  /**
   * Tells whether this handler accepts the named authentication scheme.
   */
  boolean canProcess(String authenticationType);
}
