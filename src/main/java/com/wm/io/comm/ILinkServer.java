package com.wm.io.comm;

/**
 * An interface for a server that accepts incoming links.
 */
public interface ILinkServer
{
  /**
   * Waits at most timeout for an incoming link.
   */
  public ILink accept(long timeout) throws CommException;

  public void close();
}
