/*
 * A single shared factory that creates a new HTTPLink for each openLink call. It keeps registered
 * command handlers in a Hashtable, where registering a null handler removes the entry. Server
 * links, the description and the supported-parameter list are not offered and come back null.
 */
package com.wm.driver.comm.b2b.http;

import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkFactory;
import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.ILinkServer;
import com.wm.io.comm.IMessageHandler;
import com.wm.util.comm.LinkParameters;

import java.util.Hashtable;

/**
 * HTTP link factory.
 */

public class HTTPLinkFactory
    implements ILinkFactory
{
	protected Hashtable handlers = new Hashtable(20);
	private static HTTPLinkFactory instance = new HTTPLinkFactory();

	private HTTPLinkFactory() {
	}

	public static HTTPLinkFactory create() {
		return(instance);
	}

	public ILink openLink(ILinkParameters url)	throws CommException
	{
		// Parameters that are not LinkParameters cause a ClassCastException. Constructor failures
		// arrive as CommException.
		HTTPLink httpLink = new HTTPLink((LinkParameters)url);

		return httpLink;
	}

	public ILinkServer startLinkServer(ILinkParameters url) throws CommException {

	    return null;

	}

	public String getDescription() {
		return null;
	}

	public String[][] getSupportedParameters() {
		return null;
	}

	public void registerCommand(String cmd, IMessageHandler handler) {
		// Hashtable rejects null keys, so a null cmd throws NullPointerException on either branch.
		if (handler != null)
			handlers.put(cmd, handler);
		else
			handlers.remove(cmd);
	}

	public Hashtable getRegisteredHandlers() {
		// The factory's own table is returned, so changes through it affect later registrations.
		return handlers;
	}
}
