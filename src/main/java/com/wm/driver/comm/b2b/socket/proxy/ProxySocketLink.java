package com.wm.driver.comm.b2b.socket.proxy;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.socket.SocketLink;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILinkListener;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.comm.LinkParameters;
import com.wm.util.UUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Properties;

/**
 * Link with a proxy-specific header; each instance tracks one socket, its streams, and an AVAIL or
 * INUSE state.
 */
public class ProxySocketLink 
	extends SocketLink
{
	/*
	 * link availability states
	 */
	public final int AVAIL = 1;
	public final int INUSE = 2;
	
	public static final boolean log = true;
	/* unique link identifier
	 */
	private String id;
	
	protected Socket socket;
	
	/* output stream to provider
	 */
 	protected BufferedOutputStream out; 
	
	/* input stream from provider
	 */
 	protected BufferedInputStream in;
	
	protected LinkParameters linkParms;
	
	protected ILinkListener linkListener;
	
	/* basic auth header content for packet */
	protected String basicAuth;

	/* port of host, if known */
	protected int port;
	
	/* host name, if known */
	protected String host;
	
	/* time of last use */
	protected long lastUsed = 0;
	
	/* availability: AVAIL, INUSE */
	protected int state = AVAIL;
	
	protected IDataBinCoder inBinCoder = null;
	protected IDataBinCoder outBinCoder = null;
	
	/* private and synchronized usage */
	private static Object idlock = new Object();

	/**
	 * Generates ids under a class-wide lock, so all instances serialize on idlock while calling
	 * UUID.generate.
	 */
	private String nextUUID ()
	{

		String uuid = null;

		synchronized (idlock) {
			uuid = UUID.generate();
		}

		return uuid;

	}
	
	/*
	 * Constructor Methods
	 */
	public ProxySocketLink(LinkParameters lp)
		throws CommException
	{
		super(lp);
		// Only this constructor assigns id; links built from an existing socket keep id null.
		id = "ProxySocketLink:" + UUID.generate();
	}

	public ProxySocketLink(Socket s,LinkParameters lp) 
		throws CommException
	{
		super(s,lp);
	}
	
	/*
	 * add 'Session' : false to the header(s).
	 * @see com.wm.driver.comm.b2b.socket.SocketLink#createHeader(java.util.Properties)
	 */
	@Override
	protected IData createHeader (Properties p) {
	
		// Builds a fresh header each call, so the result carries only the four keys below and
		// nothing from the superclass.
		IData hdr = IDataFactory.create();
		
		IDataCursor cr = hdr.getCursor();
		
		// HTTP Session:
		cr.insertAfter("Session","false");
		
		// Basic authorization header
		cr.insertAfter("Authorization",basicAuth);
			
		// Cookie header
		cr.insertAfter("Cookie",p.get("Cookie"));
	
		// Content-Type header
		cr.insertAfter("Content-Type",p.get("Content-Type"));
		
		cr.destroy();

		return hdr;
	
	}
		
}
