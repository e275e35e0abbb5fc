package com.wm.driver.comm.b2b;

import com.wm.driver.comm.b2b.http.HTTPConnection;
import com.wm.driver.comm.b2b.http.HTTPLinkFactory;
import com.wm.driver.comm.b2b.socket.SocketConnectionParms;
import com.wm.driver.comm.b2b.socket.SocketLinkFactory;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.util.comm.Connection;

/**
 * Opens the link the parameters name (a socket link for SocketConnectionParms, an HTTP link
 * otherwise) and wraps it as a WmConnection.
 */
public class WmConnectionFactory
{
	public static WmConnection create(WmConnectionParms parms) throws CommException
	{
		// Any parameters other than SocketConnectionParms get an HTTP link.
		ILink link = (parms instanceof SocketConnectionParms)
			? SocketLinkFactory.create().openLink(parms.getLinkParameters())
			: HTTPLinkFactory.create().openLink(parms.getLinkParameters());
		// Both kinds of link are wrapped in HTTPConnection.
		return new HTTPConnection(new Connection(link), parms);
	}
}
