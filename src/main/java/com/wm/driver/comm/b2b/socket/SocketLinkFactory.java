package com.wm.driver.comm.b2b.socket;

import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkFactory;
import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.ILinkServer;
import com.wm.util.comm.LinkParameters;

/**
   SocketLinkFactory is the  <code>ILinkFactory</code> for raw TCP sockets
 */
public class SocketLinkFactory implements ILinkFactory
{
  /**
   * A single shared factory; the private constructor keeps create() the only way to obtain it.
   */
  private static SocketLinkFactory instance = new SocketLinkFactory();
 
  private SocketLinkFactory() {}   

  public static SocketLinkFactory create() { return instance; }

  /**
   * Create the SocketLinkServer
   *
   */
  public ILinkServer startLinkServer(ILinkParameters p) throws CommException
  {
    // The parameters are expected to be LinkParameters
    return new SocketLinkServer((LinkParameters)p);
  }

  /**
   * Open a new SocketLink 
   */
  public ILink openLink(ILinkParameters p) throws CommException
  {
    // The parameters are expected to be LinkParameters
    return new SocketLink((LinkParameters)p);
  }

  /**
   * A general descriptive statement of this service endpoint
   */
  public String getDescription() {

   return "Basic raw TCP socket connection supporting few features.";
  }

  /**
   * The set of parameters supported by this endpoint.
   */
  public String[][] getSupportedParameters() {

    // This name differs in case from SocketLinkServer.BACKLOG_PROP, "SOCKET.BACKLOG".
    String[][] temp =
      {{ "socket.backlog",
            "(server) sets the TCP socket accept backlog" }};
    return temp;
  }
}
