/*
 * Keeps a client session with a server and sends each service call over HTTP, encoding the request
 * and decoding the reply with whatever coder getCoder returns. connect must succeed before
 * ordinary invoke calls, because invoke checks the connection unless the isConnect flag is set. A
 * successful connect records the server version, picks the transport and bin versions, and starts
 * a daemon Pinger that keeps the session alive while no calls are made. The session id is read
 * from each reply's ssnid cookie and sent back on later requests. In a clustered setup, calls go
 * through clusterInvoke, and clusterSvcInvoke turns failures into retry or redirect codes.
 */
package com.wm.app.b2b.client;

import com.wm.app.b2b.client.lic.ClientKeyInfo;
import com.wm.app.b2b.client.resources.AccessExceptionBundle;
import com.wm.app.b2b.client.resources.ServiceExceptionBundle;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.Namespace;
import com.wm.net.HttpURLConnection;
import com.wm.net.NetURLConnection;
import com.wm.security.TrustManager;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;
import com.wm.util.Values;
import com.wm.util.coder.Coder;
import com.wm.util.coder.IDataCoder;

import java.applet.Applet;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;

public class Context extends BaseContext
{
	private final static boolean debug = false;
	
	/**
	 * Message ids passed to JournalLogger; the CONTXT constants below hold the same values, 9
	 * through 15.
	 */
	public static final int PING_FAILED_MSG =  9;
	public static final int PING_SERVER_MSG  = 10;
	public static final int UNKNOWN_HOST_MSG  =11;
	public static final int UNNOWN_PARTNER_MSG = 12;
	public static final int DISCONNECT_MSG  = 13;
	public static final int TIME_OUT_MSG  = 14;
	public static final int TRY_PING_MSG = 15;

	public static final int CONTXT0003  = 9;
	public static final int CONTXT0004  = 10;
	public static final int CONTXT0005  = 11;
	public static final int CONTXT0006  = 12;
	public static final int CONTXT0007  = 13;
	public static final int CONTXT0008  = 14;
	public static final int CONTXT0009  = 15;
	
	/**
	 * invoke gives up and throws after this many BindExceptions on one call.
	 */
	final static int MAX_BIND_FAILURES = 3;
	
	/**
	 * Only one Pinger runs at a time: connect interrupts the old one before starting a new one,
	 * and cleanUpConnection clears it.
	 */
	protected Pinger pinger;
	protected boolean isApplet;
	/**
	 * Cleared by each successful invoke and set again after each ping tick, so the Pinger only
	 * sends a ping after a full interval with no traffic.
	 */
	protected boolean needPing;
	/**
	 * Taken from the ssnid cookie of the last reply that had one, and sent back as a Cookie
	 * header; cleared by cleanUpConnection.
	 */
	protected String sessionId;
	protected Query query;
	
	/**
	 * Host part of the watt.server.partner system property, used by checkPartnerConnection.
	 */
	private String partner;
	/**
	 * Version reported by the server's connect reply; it is reset to 2.0 on every connect attempt.
	 */
	private double serverVersion;

	public Context(Values context)
	{
		this(RPC_BIN, context);
	}

	public Context(int rpcType, Values context)
	{
		super(rpcType, context);
		initVars();
	}

	public Context()
	{
		this(RPC_BIN);
	}

	public Context(int rpcType)
	{
		super(rpcType);
		initVars();
	}

	/**
	 * The port is removed so the partner can be compared with a bare host name; for example
	 * "hostA:5555" becomes "hostA".
	 */
	private void initVars()
	{
		needPing = true;
		partner = System.getProperty("watt.server.partner", "");
		int colon = partner.indexOf(":");
		if ( colon != -1)
			partner = partner.substring(0 , colon);
	}

	public Context(Applet applet) throws ServiceException
	{
		this();
		appletSetup(applet);
	}

	/**
	 * Reads connection settings from the applet parameters and connects right away only when
	 * SERVER is given. SECURE counts as true for "true" in any case or for "1".
	 */
	public void appletSetup(Applet applet) throws ServiceException
	{
		isApplet = true;
		handlerSet = true;
		setFixedUri(applet.getParameter("FIXEDURI"));

		String secure = applet.getParameter("SECURE");
		if (secure != null)
			setSecure(secure.equalsIgnoreCase("true") || secure.equals("1"));
			
		String server = applet.getParameter("SERVER");
		String suser = applet.getParameter("SERVERUSER");
		String spass = applet.getParameter("SERVERPASS");

		if ( server != null)
			connect(server, suser, spass);
	}

	public Namespace getNamespace()
	{
		return this.getQuery().getNamespace();
	}

	/**
	 * The Query is created on first use and then reused, so every later call shares one instance
	 * bound to this context.
	 */
	public Query getQuery()
	{
		if (query == null)
			query = new Query(this);
			
		return query;
	}

	/**
	 * Marks the context as connected without asking the server, so checkConnection lets later
	 * invokes through.
	 */
	public void fakeConnect()
	{
		connected = true;
	}

	private synchronized void setNeedPing(boolean ping)
	{
		this.needPing = ping;
	}

	/**
	 * Runs on the Pinger thread. In a cluster it refreshes the member list instead of pinging. A
	 * failure is only logged, so one missed ping does not stop the Pinger.
	 */
	private synchronized void pingServer()
	{
		if (!needPing)
			return;
		Values data;

		try
		{
			JournalLogger.logDebugPlus(3, TRY_PING_MSG, JournalLogger.FAC_CONTEXT, new Date().toString());

			if (isClusteredEnv() && gAllowRedir != NO_REDIR)
			{
				// refresh the cluster member list
				data = invoke("wm.server", "getServerNodes", null);
				if (data != null)
					setServers((Values)data.get("$members"));
			} else
			{
				invoke("wm.server", "ping", null);
			}
		} catch (Exception e)
		{
			JournalLogger.logError(PING_FAILED_MSG, JournalLogger.FAC_CONTEXT, e);
		}
		setNeedPing(true);
	}

	/**
	 * Tries to end the server session when the object is collected; any error is dropped because a
	 * finalizer cannot report it.
	 */
	protected void finalize() throws Throwable
	{
		try
		{
			disconnect();
		} catch (Exception e)
		{}
	}

	/**
	 * Threaded invoke methods.
	 */
	public InvokeThread invokeThreaded(NSName svcName, Values data)
	{
		// The thread starts right away; the caller gets the result or the ServiceException from
		// InvokeThread.getData.
		InvokeThread it = new InvokeThread(this, svcName.getInterfaceName().toString(), svcName.getNodeName().toString(), data);
		it.start();
		return it;
	}

	public InvokeThread invokeThreaded(String ifc, String svc, Values data)
	{
		InvokeThread it = new InvokeThread(this, ifc, svc, data);
		it.start();
		return it;
	}

	public Values invoke(NSName svcName, Values data) throws ServiceException
	{
		return invoke(svcName.getInterfaceName().toString(), svcName.getNodeName().toString(), data);
	}

	public IData invoke(NSName svcName, IData data) throws ServiceException
	{
		return invoke(svcName.getInterfaceName().toString(), svcName.getNodeName().toString(), data);
	}

	/**
	 * The IData reply is wrapped with Values.use when it is not already a Values, so callers of
	 * this overload always get a Values or null.
	 */
	public Values invoke(String ifc, String svc, Values data) throws ServiceException
	{
		IData res;
		IData id = null;
		Values v = null;
		if (data != null)
			id = data.getIData();

		res = invoke(ifc, svc, id);
		if (res != null && !(res instanceof Values))
		{
			// conversion only
			v = Values.use(res);
		} else
		{
			v = (Values)res;
		}
		return v;
	}	
	
	/**
	 * Clustered calls go to clusterInvoke with the server list, session id and current server.
	 * Checked ServiceExceptions pass through unchanged and other exceptions are wrapped, so
	 * callers only see ServiceException.
	 */
	public IData invoke(String ifc, String svc, IData data) throws ServiceException
	{
		// The clustered invoke only works if redirection is not set to 0.
		if (isClusteredEnv() && gAllowRedir != NO_REDIR)
		{
			try
			{
				return clusterInvoke(getServers(), sessionId, server, 6, ifc, svc, data);
			} catch (ServiceException se)
			{
				throw se;
			} catch (Exception e)
			{
				throw new ServiceException(e);
			}
		} else
		{
			return invoke(ifc, svc, data, false);
		}
	}
	
	protected Values clusterSvcInvoke(String ifc, String svc, Values in) throws Exception
	{
		IData id = null;
		IData res;
		Values v;
		
		if (in != null)
			id = in.getIData();

		res = clusterSvcInvoke(ifc, svc, id);
		if ( res != null && !(res instanceof Values))
		{
			// conversion only
			v = Values.use(res);
		} else
		{
			v = (Values)res;
		}
		return v;
	}

	/**
	 * Called for each attempt of a cluster invoke. Instead of throwing, it returns a two-entry
	 * result whose cmresult says RETRY or REDIRECT, with the target in cmresultStr. Errors that
	 * match none of the patterns are rethrown. For example, a message "Connection refused:
	 * connect" gives RETRY, and a "redirected" message with no redirect target also gives RETRY.
	 */
	protected IData clusterSvcInvoke(String ifc, String svc, IData in) throws Exception
	{
		IData result;
		String redirSrv = null;

		try
		{
			result = invoke(ifc, svc, in, false);
			return result;
		} catch (ServiceException e)
		{
			result = IDataFactory.create(2);
			if (e.getMessage() == null)
			{
				throw e;
			} else
			{
				// The message is lowercased, so every pattern below must be written in lower case;
				// the error type, checked next, is matched with its case kept.
				String exactError = e.getMessage().toLowerCase();
				String exactErrorType = e.getErrorType();
				// Map exceptions to result codes understood by the cluster invoke
				if ((exactError.indexOf("server unreachable") != -1) || (exactError.indexOf("connection reset") != -1) || (exactError.indexOf("connection closed") != -1) || (exactError.indexOf("java.net.connectionexception") != -1) || (exactError.indexOf("java.net.socketexception") != -1) || (exactError.indexOf("bac.0006.0023") != -1) || (exactError.indexOf("connection refused") != -1))
				{
					// retry the request with a different server
					ValuesEmulator.put(result, "cmresult", Integer.toString(CLUSTER_INVOKE_RETRY));
					return result;
				} else if (exactErrorType != null)
				{
					int index = exactErrorType.indexOf("java.net.ConnectException");
					int socketIndex = exactErrorType.indexOf("java.net.SocketException");
					if (index != -1	|| socketIndex != -1)
					{
						// server is unreachable, let another one be chosen
						ValuesEmulator.put(result, "cmresult", Integer.toString(CLUSTER_INVOKE_RETRY));
						return result;
					}
				}

				// Check if the exception is caused by server redirection
				int index = exactError.indexOf("redirected");
				if (index != -1)
				{
					redirSrv = e.getRedir();
					if (redirSrv == null)
					{
						// retry if the redirection target is unknown
						ValuesEmulator.put(result, "cmresult", Integer.toString(CLUSTER_INVOKE_RETRY));
						return result;
					} else
					{
						ValuesEmulator.put(result, "cmresult", Integer.toString(CLUSTER_INVOKE_REDIRECT));
						ValuesEmulator.put(result, "cmresultStr", redirSrv);
						return result;
					}
				}
			}
			throw e;
		}
	}

	/**
	 * If the first connect fails and gRetryServer is set, the two servers swap: the context
	 * connects to gRetryServer and remembers the original server as the next retry target. A
	 * second failure is thrown to the caller.
	 */
	public void connect(String server, String user, String pass) throws ServiceException
	{
		setAuthentication(user, pass);
		try
		{
			connect(server);
		} catch (ServiceException se)
		{
			if (gRetryServer == null)
				throw se;

			String connectServer = gRetryServer;
			gRetryServer = server;
			connect(connectServer);
		}
	}

	public void connect(String server) throws ServiceException
	{
		Values send;
		String s;
		Values data;

		// default until we've really connected.
		serverVersion = 2.0;

		// A connected context must be disconnected before it connects again.
		if ( connected)
			throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_ALREADY_CONED, "");

		if ( server == null)
			throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_INVALID_SVR_SETTING, "");

		this.server = server;
		send = new Values();

		// add special token which tells the server how to allow redirection for this connection.
		if (gAllowRedir == NO_REDIR)
		{
			send.put("noRedir", "noRedir");
		} else if (gAllowRedir == ONE_REDIR)
		{
			send.put("oneRedir", "oneRedir");
		}

		// reset transport version; the $rpc2ver field of the connect response sets it.
		setRpc2Ver(4);

		// isConnect is true so the connection check in invoke is skipped before a session exists.
		data = invoke("wm.server", "connect", send, true);

		if ( data == null)
			throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_TRANSPORT_ERROR, "");

		checkError(data);
		s = data.getString("$result");

		if ( s != null && s.equals("ok"))
		{
			// Valid session... check the version first.
			s = data.getString("$version");
			if ( s != null)
			{
				try
				{
					// For example "$version" "4.6" gives 4.6, which switches RPC_BIN to RPC_IDAT
					// below and selects bin version 2.
					serverVersion = Double.valueOf(s).doubleValue();
				} catch (NumberFormatException e)
				{
					// Assume v2.0 (already set as the default).
				}
			}

			// Set the transport version from the response
			s = data.getString("$rpc2ver");
			if ( s != null) 
			{
				int i;

				try
				{
					// A $rpc2ver value that is not a number is passed on as -1.
					i = Integer.parseInt(s);
				} catch (NumberFormatException e)
				{
					i =-1;
				}
				setRpc2Ver(i);
			} else 
			{
				// fall back for 3.0 servers
				if (serverVersion == 3.0){
					setRpc2Ver(6);
				}
			}
					
			// rpcType may make assumptions about the version. Figure it out now.
			if ( serverVersion >= 3.5 && rpc_type == RPC_BIN)
			{
				rpc_type = RPC_IDAT;
			}
			else if (serverVersion < 3.5 && rpc_type == RPC_IDAT)
			{
				rpc_type = RPC_BIN;
			}
			
			// Ensure the right bin version gets set.
			if ( (serverVersion >= 4.0)) {
				setBinVer(2);
			} else {
				setBinVer(1);
			}
					
			// Set the servers list now that we know the right bin version.
			setServers((Values)data.get("$members"));
			
			// check valid partner
			if (!checkPartnerConnection(server))
				throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_SVR_NOT_PARTNER, "");

			if (pinger != null)
				pinger.interrupt();

			try
			{
				// The Pinger fires at a third of the server's $timeout so several pings fit inside
				// one timeout; for example "900000" gives 300000 ms. A missing or non-numeric
				// value falls back to the two-minute default.
				pinger = new Pinger(Long.parseLong(data.getString("$timeout")) / 3L);
			} catch (Exception e)
			{
				pinger = new Pinger();
			}

			pinger.setDaemon(true);
			pinger.start();
			connected = true;
		} else
		{
			throw new AccessException(AccessExceptionBundle.class, AccessExceptionBundle.NOT_AUTH_USE_SERVER, "");
		}
	}

	/**
	 * Returns true when this client is not a partner, when the host names match, when they resolve
	 * to the same address, or when any cluster host resolves to the partner's address. An
	 * unresolvable partner name leaves the result false.
	 */
	private boolean checkPartnerConnection(String server)
	{
		//if we're connecting to a server that's also a partner, we know we're ok
		//if we're not a partner, then we allow any connection.

		InetAddress partnerI, serverI;
		int colon;

		// The port is removed before comparing, so "hostA:5555" and the partner "hostA" match.
		colon = server.indexOf(":");
		if ( colon != -1)
			server = server.substring(0 , colon);

		boolean found = false;

		if (!ClientKeyInfo.isPartner())
		{
			found = true;
		} else if (server.equals(partner))
		{
			found = true;
		} else
		{
			try
			{
				partnerI = InetAddress.getByName(partner);
				try
				{
					serverI = InetAddress.getByName(server);
					if (serverI.equals(partnerI))
						found = true;
				} catch (UnknownHostException e)
				{
					JournalLogger.logError(UNKNOWN_HOST_MSG, JournalLogger.FAC_CONTEXT, server);
				}

				// walk through the cluster to see which server we connected to
				if (!found && gServers != null)
				{
					Values[] hosts = (Values[])gServers.get("hosts");
					for (int i = 0; !found && i < hosts.length; i++)
					{
						try
						{
							String h = (String)hosts[i].get("host");
							if (partnerI.equals(InetAddress.getByName(h)))
								found = true;
						} catch (UnknownHostException e)
						{}
					}
				}
			} catch (UnknownHostException e)
			{
				JournalLogger.logError(UNNOWN_PARTNER_MSG, JournalLogger.FAC_CONTEXT, partner);
			}
		}
		return found;
	}
	
	/** 
	 * Not supported.
	 * 
	 * @exception ServiceException always, with SVC_NOT_IMPL
	 */
	private void connect(String server, String certificate) throws ServiceException
	{
		throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_NOT_IMPL, "");
	}

	/**
	 * Returns CLUSTER_CONNECT_FAILED for any exception instead of throwing, so the cluster code
	 * can move on to another member. The session id and basic auth are stored before connecting so
	 * the connect request carries them.
	 */
	protected int clusterConnect(String server, byte[] certAuth, String basicAuth, String sessionID)
	{
		int result = CLUSTER_CONNECT_SUCCESS;
		//set session id and basic authentication params.
		this.sessionId = sessionID;
		this.basicAuth = basicAuth;

		try
		{
			connect(server); 
		} catch (ServiceException e)
		{
			result = CLUSTER_CONNECT_FAILED;
		} catch (Exception e)
		{
			result = CLUSTER_CONNECT_FAILED;
		}
		return result;
	}

	/**
	 * Client certificate authentication; not supported.
	 * 
	 * @exception ServiceException always, with SVC_NOT_IMPL
	 */
	public void connect(String server, byte[] certificate) throws ServiceException
	{
		throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_NOT_IMPL, "");
	}

	/**
	 * Does nothing when not connected. A failed disconnect call is logged unless the server could
	 * not be reached at all; either way the local session is cleaned up and HTTP/1.1 is turned
	 * off.
	 */
	public void disconnect(Values in)
	{
		if (!connected)
			return;

		try
		{
			invoke("wm.server", "disconnect", in, false);
		} catch (ServiceException e)
		{
			if (!(e.getOriginalException() instanceof java.net.ConnectException))
				JournalLogger.logError(DISCONNECT_MSG, JournalLogger.FAC_CONTEXT, e);
		}

		cleanUpConnection();
		disableHttp1_1();
	}

	public synchronized void disconnect()
	{
		disconnect(null);
	}

	/**
	 * Sends a persist token with the disconnect request while otherwise following the normal
	 * disconnect path.
	 */
	protected void clusterDisconnect()
	{
		Values in = new Values();
		in.put("persist", "persist");
		disconnect(in);
	}

	public synchronized void cleanUpConnection()
	{
		if (!connected)
			return;

		cleanupSession();
		sessionId = null;

		if (pinger != null)
			pinger.interrupt();
		pinger = null;
	}

	protected void clusterCleanupConnection()
	{
		cleanUpConnection();
	}

	protected void clusterAbort() throws Exception
	{
		throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_FAILED_CLUSTER_INVOKE, "");
	}

	/**
	 * Returns the value after "ssnid=" up to the next semicolon or the end; for example "a=1;
	 * ssnid=XYZ; path=/" gives "XYZ". A null header or one without ssnid gives null.
	 */
	private String getCookieId(String cookie)
	{
		if ( cookie == null)
			return null;

		String keyToFind = "ssnid=";

		int start = cookie.indexOf(keyToFind);
		if ( start >= 0) 
		{
			int end = cookie.indexOf(";" , start+1);
			if (end < 0)
				end = cookie.length();
			// 6 is the length of "ssnid=".
			return cookie.substring(start+6, end);
		} 
		else
			return null;
	}

	public Values invoke(String ifc, String svc, Values data, boolean isConnect) throws ServiceException
	{
		IData id = null;
		IData res;

		if (data != null)
			id = data.getIData();

		res = invoke(ifc, svc, id, isConnect);
		if (res != null && !(res instanceof Values))
		{
			// conversion only
			return Values.use(res);
		} 
		else
		{
			return (Values)res;	
		}
	}

	/**
	 * Sends one request and decodes the reply. The loop runs again only for a BindException (up to
	 * MAX_BIND_FAILURES attempts in total) or for one socket failure that the pooled HTTP
	 * connection says can be retried. The caller's SSL credentials are restored after each
	 * attempt. releaseConn decides whether the connection goes back to the pool or is closed. A
	 * successful call postpones the next ping, and server-side errors in the reply are thrown as
	 * exceptions.
	 */
	public IData invoke(String ifc, String svc, IData data, boolean isConnect) throws ServiceException
	{
		if (!isConnect)
		{
			this.checkConnection();
		}

		String newSessionId;
		IData result = null;
		URLConnection uc = null;
		Coder valCoder = null;
		IDataCoder idataCoder = null;
		Object coder;
		if (!handlerSet)
		{
			loadWmHandler();
		}
		Object savedCredentials = TrustManager.getKeyAndChain();

		boolean retry = false;
		int bindFailures = 0;

		InputStream ipStream = null;
		OutputStream opStream = null;
		boolean releaseConn = true;
		boolean retriedSockFailure = false;

		do
		{
			retry = false;

			coder = getCoder();
			if ( coder instanceof Coder)
				valCoder = (Coder)coder;
			else
				idataCoder = (IDataCoder)coder;

			try
			{
				// The context's own SSL key and chain are installed for the duration of this
				// request; the finally block puts back the ones saved before the loop.
				TrustManager.setKeyAndChain(gSSLCredentials);

				uc = getURLConnection(ifc, svc);
				if (basicAuth != null && fixedUri == null)
					uc.setRequestProperty("Authorization", Strings.cat( "Basic", " ", basicAuth));
		
				if (sessionId != null)
				{
					uc.setRequestProperty("Cookie", Strings.cat( "ssnid", "=", sessionId ));
				}
		
				// send the request chunked when HTTP/1.1 is enabled
				if(enableHttp1_1)
					uc.setRequestProperty("Transfer-Encoding", "chunked");

				opStream = uc.getOutputStream();

				if (valCoder != null)
				{
					uc.setRequestProperty("Content-Type", valCoder.getContentType());
					valCoder.encode(opStream, Values.use(data));
				} 
				else
				{
					uc.setRequestProperty("Content-Type", idataCoder.getContentType());
					idataCoder.encode(opStream, data);
				}

				// Accept-Language is used to manage different locales 
				if (locale != null)
					uc.setRequestProperty("Accept-Language", locale);
				else
					uc.setRequestProperty("Accept-Language", Locale.getDefault().toString());

				// Accept-Language is used to manage different locales 
				if (locale != null)
					uc.setRequestProperty("Accept-Language", locale);
				else
					uc.setRequestProperty("Accept-Language", Locale.getDefault().toString());
	
				ipStream = uc.getInputStream();
				// We change the server URL to the one the user really connects to. 
				if ( server.indexOf((new Integer(uc.getURL().getPort()).toString())) == -1)
					server = uc.getURL().getHost() + ":" + uc.getURL().getPort();

				// check the response message for an "Unsupported RPC Version"
				// and throw an Access Exception if set
				String respMessage = ((NetURLConnection)uc).getResponseMessage();
				if (respMessage.indexOf("Unsupported RPC") >= 0) {
					releaseConn= false;
					throw new AccessException(((NetURLConnection)uc).getResponseMessage());
				}

				if (valCoder != null)
					result = valCoder.decode(ipStream);
				else
					result = idataCoder.decode(ipStream);

				// No result in a cluster means the server is unreachable
				if (result == null && isClusteredEnv())
				{
					releaseConn = false;
					throw new com.wm.app.b2b.client.ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_SVR_UNREACHABLE, "");
				}

				// The session id is replaced only when the reply sets a different one; a reply
				// without the cookie keeps the current id.
				newSessionId = getCookieId(uc.getHeaderField("Set-Cookie"));
				if (newSessionId != null)
				{
					if (!newSessionId.equals(sessionId))
					{
						sessionId = newSessionId;
					}
				}
			} catch (FileNotFoundException e)
			{
				// FileNotFoundException is treated as an expired session.
				throw new com.wm.app.b2b.client.ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_SESSION_EXPIRED, "");
			} catch (BindException be)
			{
				// the local ports may be exhausted; retry a limited number of times.
				releaseConn = false;
				retry = true;
				// On the third BindException the call gives up; before that, the loop tries again
				// with a new connection.
				if (++bindFailures >= MAX_BIND_FAILURES)
					throw new com.wm.app.b2b.client.ServiceException(be);
			} catch (java.net.ConnectException ce) 
			{
				releaseConn = false;

				// Not reported as an IO error so callers can retry and clean up.
				throw new com.wm.app.b2b.client.ServiceException(ce);
			} catch (IOException e)
			{
				/** 
				 * The exact error message determines which exception is thrown.
				 */
				String msg = e.getMessage();
				if ( msg != null)
				{
					String exactError = msg;
					// Matching is case-sensitive on the raw IOException message.
					if (exactError.indexOf("Invalid Session") >= 0)
					{
						// clean up the connection as well as the session ID.
						cleanupSession();
						throw new com.wm.app.b2b.client.AccessException(e);
					}
					if (exactError.indexOf("Authorization Required") >= 0)
					{
						throw new com.wm.app.b2b.client.AccessException(e);
					}

					// UnknownHostExceptions arrive as IOExceptions, so check for them
					if (e instanceof java.net.UnknownHostException)
					{
						releaseConn = false;
						ServiceException ex = new ServiceException(e);
						ex.message = e.toString();
						throw ex;
					}
			 
					// retry once on a socket failure from the pool
					if(!retriedSockFailure)
					{
						if(uc != null)
						{
							if (uc instanceof HttpURLConnection)
							{
								if(((HttpURLConnection)uc).shouldRetry(e))
								{
									retriedSockFailure = true;
									//Creating a new empty socket pool to start using new sockets.
									((HttpURLConnection)uc).flushPool();
									releaseConn = false;
									retry = true;
									// continue goes to the loop condition after the finally block
									// has closed this connection; retriedSockFailure makes sure
									// this happens at most once per call.
									continue;
								}
							}	   
						}
					}	   
				}
				// A failure without a message is not retried and is thrown like any other.
				releaseConn = false;
				throw new com.wm.app.b2b.client.ServiceException(e);
			} catch (RuntimeException re)
			{
				// In a clustered env this may mean the server just went away.
				releaseConn = false;
				// isPipeBroken decides whether a runtime failure in a cluster is reported as an
				// unreachable server; otherwise the exception is rethrown unchanged.
				if (isClusteredEnv() && isPipeBroken(ifc, svc))
				{
					throw new com.wm.app.b2b.client.ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_SVR_UNREACHABLE, "");
				} else
				{
					throw re;
				}
			} finally
			{
				TrustManager.setKeyAndChain(savedCredentials);
				if ( uc != null && uc instanceof HttpURLConnection)
				{
					if (releaseConn)
					{
						((HttpURLConnection)uc).disconnect();
						uc = null;
					} 
					else
					{
						((HttpURLConnection)uc).close();
						uc = null;
					}
				}
			}
		} while (retry && (bindFailures < MAX_BIND_FAILURES));

		// Only reached after a reply has been decoded, because every failure path above throws.
		setNeedPing(false);
		checkError(result);

		return result;
	}
	
	/**
	 * A null reply is not treated as an error; otherwise throwIfError decides whether the reply
	 * holds a server error and throws it.
	 */
	private synchronized void checkError(Values data) throws ServiceException
	{
		if (data == null)
			return;
		throwIfError(data);
	}

	private synchronized void checkError(IData data) throws ServiceException
	{
		if (data == null)
			return;
		throwIfError(data);
	}
	
	/**
	 * Available only while connected, because the value is only meaningful after a successful
	 * connect.
	 */
	double getServerVersion() throws ServiceException
	{
		if (isConnected())
			return serverVersion;
		else
			throw new ServiceException(ServiceExceptionBundle.class, ServiceExceptionBundle.SVC_CON_FIRST, "");
	}

	/**
	 * Keeps the session alive while the client is idle. Each interval it calls pingServer and then
	 * sets needPing, so a ping is only sent when no invoke has succeeded during a whole interval.
	 */
	class Pinger extends Thread
	{
		long timeout;

		public Pinger()
		{
			// default is 2 minutes
			this(120000L);
		}

		public Pinger(long timeout)
		{
			this.timeout = timeout;
			JournalLogger.logDebugPlus(1, TIME_OUT_MSG, JournalLogger.FAC_CONTEXT, fixedUri , String.valueOf(timeout));
		}

		public void run()
		{
			// Interrupting the thread ends the loop either through this check or through the
			// InterruptedException thrown by sleep.
			while (!isInterrupted())
			{
				try
				{
					sleep(timeout);
					pingServer();
					setNeedPing(true);
				} catch (InterruptedException e)
				{
					break;
				}
			}
		}
	}
}
