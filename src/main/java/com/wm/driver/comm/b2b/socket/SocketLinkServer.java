package com.wm.driver.comm.b2b.socket;

import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkServer;
import com.wm.util.comm.LinkParameters;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * A client/server socket implementation of the <code>ILinkServer</code>.
 */
public class SocketLinkServer implements ILinkServer
{

  public static final String BACKLOG_PROP = "SOCKET.BACKLOG";

  public static final String TIMEOUT_PROP = "SOCKET.TIMEOUT";

  /**
   * Flag for close() method.
   */
  boolean done;

  /**
   * The underlying ServerSocket used to accept clients
   */
  ServerSocket server;

  /*
   *  Creates the server socket from the link URL, which is either "port"
   *  or "host:port".  The accept backlog is taken from the BACKLOG_PROP
   *  argument, 200 by default.
   */
  public SocketLinkServer(LinkParameters lp) throws CommException
  {
    // The URL is the port number, optionally preceded by the local
    // host name or address to bind to.
    StringTokenizer st = new StringTokenizer(lp.getURL(), ":");
    String host = null;
    // With "host:port" the host is taken first; with a bare "port" the server binds on all local
    // addresses.
    if (st.countTokens() > 1)
      host = st.nextToken();
    else
      host = null;
    // A non-numeric port or backlog throws NumberFormatException, which is not wrapped in a
    // CommException.
    int port = Integer.parseInt(st.nextToken());
    int backlog = Integer.parseInt(lp.getArg(BACKLOG_PROP,"200"));
    setup(host,port,backlog);
  }

  /**
   * Bind the server socket
   *
   */
  private void setup(String local, int port, int backlog) throws CommException {
    try{
      if(local != null)
        server = new ServerSocket(port, backlog,
        InetAddress.getByName(local));
      else
        server = new ServerSocket(port, backlog);
	} catch(IOException e) {
      throw (CommException)new CommException(e.getMessage()).fillInStackTrace();
	}
    done = false;
  }

  /**
   * <code>accept</code> Blocks until the next client connects or the timeout
   * is exceeded.
   *
   * @return ILink The link established between the client and the server. This
   *              is the communication channel that will be used to exchange messages
   *              between the client and the server.
   * @exception CommException IOExceptions are trapped as CommExceptions
   *  The timeout has been exceeded
   */
  public ILink accept(long timeout) throws CommException {
    if (done) throw(new CommException("ConnectionServer closed"));
    // millisecond timeout, must be an accept finished by then.
	if(timeout < 0) timeout = 1;
    try {
		// Values above Integer.MAX_VALUE are limited to Integer.MAX_VALUE.
		server.setSoTimeout((int)Math.min(timeout, Integer.MAX_VALUE));
      // This method blocks until a connection request from a client is received. The method then returns a
      // stream socket whose partner is the new connection.
      Socket conn = server.accept();
      LinkParameters lp = new LinkParameters(conn.getInetAddress().getHostAddress() + ":" + conn.getPort());
      return new SocketLink(conn,lp);
    }
    catch(IOException e) {
      // An accept timeout arrives here as SocketTimeoutException and is reported as a
      // CommException holding only its message.
      throw (CommException)new CommException(e.getMessage()).fillInStackTrace();
    }
  }

  /**
   * <code>close</code> the ILinkServer and unbind this endpoint.  Links
   * created by this server are left open.
   *
   */
  public void close() {
    try{
      // The done flag makes repeated close calls do nothing and makes later accept calls fail
      // immediately.
      if(done == false) {
        server.close();
        done = true;
      }
    } catch(IOException e) {}
  }

  /**
   * @see java.lang.Object#toString
   */
  public String toString() {
    return "SocketLinkServer:" + server.toString();
  }

}
