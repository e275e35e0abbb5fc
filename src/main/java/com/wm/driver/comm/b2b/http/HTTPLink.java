/*
 * An HTTP client link that posts each message as binary-encoded IData to /wm-message on the host
 * and port parsed from the link URL. Each send runs on its own thread, and the reply, or a
 * correlated message carrying the error, is queued in outGoingRequestStore for receive to take.
 * The constructor builds the basic-auth value and client SSL credentials from the security
 * context, and reads the secure flag and locale from the link args. transportMsg holds a static
 * lock while it swaps this link's credentials into the process-wide TrustManager and restores the
 * previous ones. isValid records whether the last exchange succeeded, and it drives linkDown and
 * linkReconnect notifications to the listener.
 */
package com.wm.driver.comm.b2b.http;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.WmMessage;
import com.wm.driver.comm.b2b.WmSecurityContext;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkListener;
import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.IMessage;
import com.wm.net.HttpURLConnection;
import com.wm.security.Config;
import com.wm.security.TrustManager;
import com.wm.util.Base64;
import com.wm.util.Strings;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.comm.LinkParameters;
import com.wm.util.UUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * HTTP client link.
 */

public class HTTPLink
implements ILink {
	protected static final String INIT_CMD = "wm.server:connect";
	protected static final String SERVER_VERSION_KEY = "$version";
	protected static final String RPC_VERSION_KEY = "$rpc2ver";
	static final boolean log = false;

	protected HttpURLConnection  link;
	protected String             host;
	protected String             basicAuth;
	protected Object             sslCredentials;
	protected int                port;
	protected LinkParameters           linkParms;
	protected ILinkListener            linkListener;
	private   String             id;
	protected boolean		 isValid;
	protected RequestStore       	outGoingRequestStore = new RequestStore(11);
	protected String             	locale;
	protected boolean		 isSecure=false;
	protected boolean isConnected;
	private static final Object CREDENTIALS_LOCK = new Object();

	static {
		// install default providers
		Config.setupProviders();
		
		// create URLStreamHandlerFactory
		String urlHandler = com.wm.util.Config.getProperty("false", "watt.net.useURLFactory");

		// The factory is installed only when watt.net.useURLFactory is "true"; the lookup default
		// is "false". The JVM allows setURLStreamHandlerFactory only once, and any failure here is
		// silently ignored.
		if (urlHandler.equalsIgnoreCase("true")) {
		try {
		   Class c = Class.forName("com.wm.net.URLStreamHandlerFactory");
		   if (c != null) {
		        // set the factory in the current jvm.
			URL.setURLStreamHandlerFactory((URLStreamHandlerFactory)c.newInstance());
		   }
		}
		catch (Throwable e) {
		}
		} else {
		   com.wm.util.Config.setProtocolPath();
		}
	}


	public HTTPLink(LinkParameters linkParms) throws CommException {
		try {
			this.linkParms = linkParms;
			this.id = "http:" + UUID.generate();
			// check the security context
			WmSecurityContext ctx = (WmSecurityContext) linkParms.getSecurityContext();
			if (ctx != null) {
				String user = ctx.getUser();
				String pass = ctx.getPassword();

				// For example, user "u" with password "p" encodes "u:p", and a null password
				// encodes "u:". A null or empty user sends no Authorization header.
				if (user != null && user.length() > 0)
					basicAuth = pass != null ? Base64.encode(Strings.cat(user, ":", pass), false) : Base64.encode(Strings.cat(user, ":"), false);
				else
					basicAuth = null;

				// support client cert auth
				sslCredentials = ctx.getSSLCredentials();
				if (sslCredentials != null)
				TrustManager.setKeyAndChain(sslCredentials);
			}

			// get the secure flag and the locale ID
			Properties linkArgs = linkParms.getArgs();
			// new Boolean(String) gives true only for "true" in any case, so a missing "secure"
			// entry means plain http. Null args throw here and end in the CommException below.
			this.isSecure = (new Boolean(((String) linkArgs.get("secure")))).booleanValue();
			this.locale = (String) linkArgs.get("locale");
			if (this.locale == null)
			this.locale = Locale.getDefault().toString();
			// Host and port come from the URL only; any scheme is not read.
			parseLink(linkParms.getURL());
			isConnected = true;
		} catch (Exception e) {
			isValid = false;
			if (linkListener != null)
			linkListener.linkDown();
			throw new CommException(e);
		}
	}


	/**
	 * Creates a message header.
	 */
	private IData createHeader() {
		IData hdr = IDataFactory.create();
		IDataCursor cr = hdr.getCursor();

		// use SocketMessage as a standard message type
		cr.insertAfter("MessageType", "SocketMessage");

		cr.destroy();

		return hdr;
	}


	/**
	 * Transports the message on a separate thread; the reply is put
	 * into the outgoing request store.
	 */
	protected void send(WmMessage msg) throws CommException {
		// Each send starts its own thread, so replies reach the store in completion order, not in
		// send order.
		new Thread(new HTTPSendReceive(this, msg),"HTTPSendReceive").start();
	}

	public void send(String uuid, String cmd, Properties prop, IData data) throws CommException {
		WmMessage requestMsg =  WmMessage.createMessage(uuid, cmd, null, data, 3,  prop);
		send(requestMsg);

	}

	public ILinkParameters getLinkInfo() {
		return linkParms;
	}

	protected WmMessage transportMsg(WmMessage msg) {
		InputStream ipStream = null;
		OutputStream opStream = null;
		WmMessage result = null;
		// TrustManager's key and chain are global, so this static lock serializes every exchange
		// of every HTTPLink, including the network I/O, to keep one link's client certificate from
		// being used by another.
		synchronized (CREDENTIALS_LOCK) {
		Object savedCredentials = TrustManager.getKeyAndChain();

		HttpURLConnection uc = null;

		boolean releaseConn = true;

		try {
			try {
				TrustManager.setKeyAndChain(this.sslCredentials);

				uc = HttpURLConnection.getHttpURLConnection(createURL());

				IDataBinCoder idataCoder = new IDataBinCoder();

				uc.setDoOutput(true);

				if(this.basicAuth != null) {
					uc.setRequestProperty("Authorization", Strings.cat("Basic ", this.basicAuth));
				}

				// open the output stream
				opStream = uc.getOutputStream();

				// set the header
				uc.setRequestProperty("Content-Type", idataCoder.getContentType());
				uc.setRequestProperty("Connection", "keep-alive");
				uc.setRequestProperty("Accept-Language", this.locale);

				// send the data
				idataCoder.encode(opStream, msg.getIData());

				// open the input stream
				ipStream = uc.getInputStream();

				// decode the data
				IData returnData = idataCoder.decode(ipStream);
				// A null decode means the peer did not answer with binary IData. In that case the
				// connection is closed rather than kept alive.
				if (returnData == null) {
					releaseConn = false;
					throw new Exception("Transport Error: Unable to connect, incompatible remote endpoint");
				}
				else {
					result = WmMessage.createMessage(returnData);
					// successfully connected now
					if (!isValid) {
						if (this.linkListener != null)
						this.linkListener.linkReconnect();
					}
				}
				// successfully connected now
				isValid = true;
				// isValid is already true at this point. If checkForError throws, the Throwable
				// handler replaces the result with an error message and marks the link invalid
				// again.
				WmMessage.checkForError(result);
			} catch(IOException ioe) {
				// assume the link is down
				this.isValid = false;
				releaseConn = false;

				String errMsg = ioe.getMessage();

				// check for invalid session error
				if (errMsg != null &&
					(errMsg.indexOf("Invalid Session") >= 0 || errMsg.indexOf("Authorization Required") >= 0)){
					// keepalive on session error to reuse session
					releaseConn = true;
				} else {
					if (this.linkListener != null) {
						// trigger disconnect logic for all
						// other I/O errors
						if(this.isConnected)
						this.linkListener.linkDown();
					}
				}

				CommException e = new CommException(ioe);
				// The error reply is correlated to the request, so the waiter matching on the
				// request id still receives it.
				result = WmMessage.createCorelatedMessage(msg, null);
				result.setError(e);
			} catch (Throwable t) {
				releaseConn = false;
				this.isValid = false;
				CommException e = new CommException(t);
				result = WmMessage.createCorelatedMessage(msg, null);
				result.setError(e);
			}
		} finally {
			// Restoring the saved key and chain inside the lock means the global TrustManager
			// state is the same before and after each exchange.
			TrustManager.setKeyAndChain(savedCredentials);
			if (uc != null && uc instanceof HttpURLConnection) {
				if (releaseConn) {
					// keep-alive on success or invalid session error else
					// HTTP connections are closed upon error
					uc.disconnect();
				} else {
					uc.close();
				}
				uc = null;
			}
		}
		}

		return result;
	}

	public IMessage receive(boolean poll) throws CommException {
		// Polling on an empty store returns null at once. Otherwise getMessage(0) blocks until a
		// message is put, and it returns null if woken while the store is still empty.
		if ((poll == true) && (outGoingRequestStore.isMessageAvailable() == false))
			return null;

		IMessage msg = (IMessage) outGoingRequestStore.getMessage(0);

		return msg;
	}



	/**
	 * Closes the link.
	 */
	public void disconnect() {
		try {
			// Nothing is closed on the network. This only stops later I/O errors from triggering
			// linkDown and tells the listener now; listener exceptions are swallowed.
			isConnected=false;
			if(linkListener != null)
			linkListener.linkDown();
		} catch (Exception e) {
		}

	}

	public void setLinkListener(ILinkListener cl) {
		this.linkListener = cl;
	}

	public boolean isValid() {
		return this.isValid;
	}

	/**
	 * The id associated with this link
	 */
	public String getId() {
		return id;
	}


	protected void parseLink(String url) throws MalformedURLException {
		StringTokenizer st = new StringTokenizer(url,":");

		// validation
		int count = st.countTokens() - 2;
		if (count < 0)
			throw new MalformedURLException("not enough fields");

		host    = st.nextToken();
		try {
			port  = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException nfe) {
			throw new MalformedURLException("incorrect port number");
		}
	}

	protected URL createURL() throws MalformedURLException {
		URL url = new URL(Strings.cat(isSecure ? "https://" : "http://" , host, ":", String.valueOf(port), "/wm-message"));

		return url;

	}

	/*
	 * Set the connection information that all the client connections
	 * use later.
	 */
	protected void setEndPointInfo(IData endPointData) {
		// Null data or null link args skip the copy, and only the version keys present in the data
		// are copied.
		if (endPointData == null)
		return;
		Properties linkProps = this.linkParms.getArgs();
		if(linkProps != null) {
			IDataCursor cr = endPointData.getCursor();
			if(cr.first(SERVER_VERSION_KEY))
			linkProps.put(SERVER_VERSION_KEY, cr.getValue());
			if(cr.first(RPC_VERSION_KEY))
			linkProps.put(RPC_VERSION_KEY, cr.getValue());
		}
	}
	/**
	 * An inner class, so the reply goes into the enclosing link's store. transportMsg turns
	 * failures into error messages, so a reply is queued for failed exchanges too.
	 */
	class HTTPSendReceive
		implements Runnable {

		HTTPLink link;
		WmMessage msg;

		public HTTPSendReceive(HTTPLink link, WmMessage msg) {
			this.link = link;
			this.msg = msg;
		}


		public void run() {
			IMessage replyMsg = link.transportMsg(msg);
			outGoingRequestStore.putMessage(replyMsg);

		}
	}
}
