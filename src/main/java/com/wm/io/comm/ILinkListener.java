package com.wm.io.comm;

/**
 * An interface to be notified of link state changes and errors.
 */
public interface ILinkListener
{
  /**
   * Called when the link is lost.
   */
  public void linkDown();

  public void linkReconnect();

  /**
   * Reports an error that did not arrive as the result of a direct call.
   */
  public void linkError(CommException comex);
}
