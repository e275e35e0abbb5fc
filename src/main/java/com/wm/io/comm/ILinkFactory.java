package com.wm.io.comm;

/**
 * A factory that opens links and starts link servers.
 */
public interface ILinkFactory
{
  /**
   * Starts a server that accepts incoming links with these parameters.
   */
  public ILinkServer startLinkServer(ILinkParameters params) throws CommException;

  public ILink openLink(ILinkParameters params) throws CommException;

  public String getDescription();

  /**
   * Each row describes one parameter this factory accepts.
   */
  public String[][] getSupportedParameters();
}
