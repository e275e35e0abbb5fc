package com.wm.driver.comm.b2b.socket;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.WmLink;
import com.wm.driver.comm.b2b.WmMessage;
import com.wm.driver.comm.b2b.WmSecurityContext;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILinkListener;
import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.IMessage;
import com.wm.net.SocketProviderIf;
import com.wm.security.Config;
import com.wm.util.Base64;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.comm.LinkParameters;
import com.wm.util.UUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A <code>WmLink</code> over a raw TCP socket.  Messages are exchanged as
 * IData encoded with an <code>IDataBinCoder</code>.  The connection can be
 * plain or made through the configured secure socket provider.
 */
public
class SocketLink implements WmLink {

	public static final int CONAPI0100 = 100;
	public static final int CONAPI0101 = 101;
	public static final int CONAPI0102 = 102;
	public static final int CONAPI0103 = 103;
	public static final int CONAPI0104 = 104;
	public static final int CONAPI0105 = 105;
	public static final int CONAPI0106 = 106;

	public static final int AVAIL = 1;
	public static final int INUSE = 2;
	public static final int CLOSED = 3;

	/**
	 * Logging switch.
	 */
	public static final boolean log = false;  
	
	static Object cRandomGenerator = null;
	static SocketProviderIf gSecureSocketProvider = null;
	static String cSecureSocketClass = null;
	static boolean useTimeout = false;
	
	private static Method connectMethod = null;
	private static Constructor constrSocketAddr = null;
	private static Constructor constrSocket = null;
	
	static { 
		Config.setupProviders();
		try { 
			// The provider class name defaults to the IAIK secure socket class unless the
			// watt.net.socketProvider property names another; if loading or setup fails,
			// gSecureSocketProvider stays null and any secure link fails when it is opened.
			if (cSecureSocketClass == null) cSecureSocketClass = com.wm.util.Config.getProperty("com.wm.ext.iaik.IaikSecureSocket","watt.net.socketProvider");
			Class provider = Class.forName(cSecureSocketClass);
			gSecureSocketProvider = (SocketProviderIf)provider.newInstance();
			gSecureSocketProvider.setup();
			if (cRandomGenerator == null) cRandomGenerator = gSecureSocketProvider.newRandomGenerator(); 
		}  catch (ClassNotFoundException e) {
			JournalLogger.logDebug(CONAPI0100, JournalLogger.FAC_CONAPI, e);
			e.printStackTrace();
		} catch (Exception e) {
			JournalLogger.logDebug(CONAPI0100, JournalLogger.FAC_CONAPI, e);
		}
		// Connecting with a timeout is only possible when these can be looked up
		try {
			// Every lookup must succeed before useTimeout is set; any failure leaves it false and
			// links fall back to an untimed Socket(host, port) connect.
			constrSocket = Class.forName("java.net.Socket").getConstructor((Class[])null);
			Class[] argClass = { Class.forName("java.net.SocketAddress"), Integer.TYPE };
			connectMethod = Socket.class.getMethod("connect",argClass);
			Class[] argConstrAddr = { Class.forName("java.lang.String"), Integer.TYPE };
			constrSocketAddr = Class.forName("java.net.InetSocketAddress").getConstructor(argConstrAddr);
			useTimeout = true;
		} catch (Exception e) {
			useTimeout = false;
		}
	}

	/**
	 * A String uniquely representing the identity of this link
	 */ 
	private String id;
	
	private static Object idlock = new Object();

	/**
	 * Create next UUID
	 * @return next UUID
	 */
	private String nextUUID() {
		String uuid = null;
		synchronized (idlock) {
			uuid = UUID.generate();
		}
		return uuid;
	}

	/**
	 * Reference to the underlying socket
	 */ 
	protected Socket socket;

	/** 
	 * Output stream for writing messages to the socket link
	 */
	protected BufferedOutputStream out;

	/**
	 * Input stream for reading messages from the socket link
	 */
	protected BufferedInputStream in;

	/**
	 * Pointer to the parameters used for this link
	 */
	protected LinkParameters linkParms;

	/** 
	 * Interface to the registered <code>ILinkListener</code> interested in this
	 * link.
	 */
	protected ILinkListener linkListener;

	/**
	 * Credentials used for simple HTTP authentication
	 */
	protected String basicAuth;

	/**
	 * Credentials used for SSL client authentication
	 */
	protected Object sslCredentials; // expected to be an iaik.security.ssl.KeyAndCert
	protected Method getCertificateChain;

	/**
	 * Secure flag
	 */
	protected boolean isSecure;

	/**
	 * Remote port
	 */
	protected int port;

	/**
	 * Remote host
	 */
	protected String host;
	
	/**
	 * The time when the link was last used
	 */
	protected long lastUsed = 0;

	/**
	 * The state of the connection.
	 */
	protected int state = AVAIL;

	/**
	 * The coder for inbound data
	 */
	protected IDataBinCoder inBinCoder = null;

	/**
	 * The coder for outbound data
	 */
	protected IDataBinCoder outBinCoder = null;
	
	/**
	 * Opens a socket link to the remote end-point.
	 *
	 * The link-string must be of the form "host:port".  If the "secure"
	 * argument is "true" the socket is created by the secure socket provider.
	 *
	 * @param lp The parameters of the SocketLink
	 * @exception CommException Thrown by some communication error or link that
	 *  	      could not be made.
	 */
	public SocketLink(LinkParameters lp)
    throws CommException
	{
    this.linkParms = lp;
    
    try
    {
      String url = lp.getURL();
      parseLink(url);
      String secParm = lp.getArg("secure", "false");
      isSecure = "true".equalsIgnoreCase(secParm);
      if(isSecure) {
        // A secure link ignores any connect timeout and gets a read timeout of 0, so reads block
        // with no limit.
        Socket sslSocket = gSecureSocketProvider.newSocket(host,port);
        sslSocket.setSoTimeout(0);
        setup(sslSocket,lp);
      }
      else {
        setup(new Socket(host,port),lp);
      }
    }	
    catch(Exception e)
    {
      throw new CommException(e);
    }
	}

	/**
	 * Opens a socket link to the remote end-point.
	 * 
	 * The link-string must be of the form "host:port".  If the "secure"
	 * argument is "true" the socket is created by the secure socket provider
	 * and the timeout is not used.
	 * 
	 * @param lp The parameters of the SocketLink
	 * @param timeout The connect timeout; used only when greater than 0
	 * @exception CommException Thrown by some communication error or link that
	 *  	      could not be made.
	 */
	public SocketLink(LinkParameters lp, final int timeout)
		throws CommException {
		this.linkParms = lp;

		try {
			String url = lp.getURL();
			parseLink(url);
			String secParm = lp.getArg("secure", "false");
			isSecure = "true".equalsIgnoreCase(secParm);
			if (isSecure) {
				Socket sslSocket = gSecureSocketProvider.newSocket(host, port);
				sslSocket.setSoTimeout(0);
				setup(sslSocket, lp);
			} else {
				// The timed connect is used only when reflection succeeded at class load and the
				// caller gave a positive timeout; otherwise the connect is untimed.
				if (useTimeout && timeout > 0) {
					Socket sock = createSocket(host, port, timeout);
					setup(sock, lp);
				} else {
					setup(new Socket(host, port), lp);					
				}
			}
		} catch (Exception e) {
			throw new CommException(e);
		}
	}
	
	/**
	 * Construct the SocketLink from an existing socket
	 * @param s
	 * @param lp
	 * @throws CommException
	 */
	public SocketLink(Socket s, LinkParameters lp) throws CommException {
		setup(s,lp);
	}

	/**
	 * Given an existing socket and link parameters set up the SocketLink.
	 *
	 * @param s An opened socket used for communication
	 * @param lp The parameters of the link
	 * @exception CommException thrown by communication errors 
	 */
	protected void setup(Socket s, LinkParameters lp) throws CommException {
		try {
			id = nextUUID();
			linkParms = lp;
			WmSecurityContext ctx = (WmSecurityContext) linkParms.getSecurityContext();

			if(ctx != null) {
				String user = ctx.getUser();
				String pass = ctx.getPassword();
				// An empty or null user clears basicAuth; a null password still yields "user:"
				// before encoding.
				if(user != null && user.length() > 0) {
					basicAuth = (pass != null) ? 
							Base64.encode( Strings.cat( user, ":", pass ) ) :
								Base64.encode( Strings.cat(user, ":") );
				}	
				else basicAuth= null;

				// Failures here are swallowed, leaving getCertificateChain null, which later makes
				// createHeader skip the certificate lookup.
				try {  // just in case KeyAndCert is not available
					sslCredentials = ctx.getSSLCredentials();
					Class clazz = Class.forName("iaik.security.ssl.KeyAndCert");
					getCertificateChain = clazz.getMethod("getCertificateChain",
							(Class[])null);
				}
				catch(Exception e) { }

			}
			
			socket = s;
			// Nagle's algorithm stays on; the buffered stream writes are relied on to batch data.
			socket.setTcpNoDelay(false);
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());
			createCoders();
			JournalLogger.logDebugPlus(2,CONAPI0101,JournalLogger.FAC_CONAPI,"SocketLink",linkParms.getURL());
		}
		catch(Exception e)
		{
			JournalLogger.logDebugPlus(2,CONAPI0102,JournalLogger.FAC_CONAPI,"SocketLink",e.getMessage());
			throw new CommException(e);
		}
	}

	/**
	 * Create the coders for this link.
	 */
	protected void createCoders() {
		inBinCoder = new IDataBinCoder();
		outBinCoder = new IDataBinCoder();
	}

	/**
	 * This is the String version of the messaging interface.  It is meant to
	 * exposed the internals of the messaging transport mechanism to allow
	 * logs or GUI to focus on the link right away.
	 */
	public String toString() {

         return id + ": " + socket.getInetAddress() + " -> " +
          socket.getLocalPort();
	}

	/**
	 * Look for the host, port components of the url string.  Currently simple
	 * and not leniant is this parsing method.
	 * @param url the string follow the scheme of host:port.
	 * @exception MalformedURLException if the parse fails
	 */
	protected void parseLink(String url) throws MalformedURLException {
		// Only the first two colon-separated tokens are read, so "host:port:extra" is accepted and
		// the extra fields are ignored; "host" alone gives a count of -1 and is rejected.
		StringTokenizer st = new StringTokenizer(url,":");
		// For "myhost:5555" there are 2 tokens, so count is 0 and parsing goes on.
		int count = st.countTokens() - 2;
		
		if (count < 0)
       throw new MalformedURLException("not enough fields");

		// An IPv6 literal cannot be given here, since its colons split it into several tokens.
		host = st.nextToken();


		try {
			port = Integer.parseInt(st.nextToken());
		} catch(NumberFormatException nfe) {
			throw new MalformedURLException("incorrect port number");
		}

	}

	/**
	 * Create the outbound transport header based on the values found
	 * in the <code>Properties</code>
	 */
	protected IData createHeader(Properties p)
	{
		IData hdr = IDataFactory.create();
		IDataCursor cr = hdr.getCursor();

    cr.insertAfter("Session","false");

		// Look for Authorization info in the Properties first
    // if none then use the credentials of this link
		String basicCredentials = (String)p.get("Authorization");  
		// A per-call Authorization property overrides the credentials taken from the link's
		// security context.
		basicCredentials = (basicCredentials != null) ? basicCredentials : basicAuth;
		cr.insertAfter("Authorization",basicCredentials);
		
		X509Certificate[] secCredentials = (X509Certificate[]) p.get("SSL-Authorization");

		if(secCredentials == null && sslCredentials != null && getCertificateChain != null) {
			try {
				secCredentials = (X509Certificate[]) getCertificateChain.invoke(sslCredentials,(Object[])null);
			}
			catch(Exception e) { 
				// Only the cause is wrapped, so a failing certificate lookup surfaces as an
				// unchecked exception out of send.
				throw new RuntimeException(e.getCause());
			}
		}

		if (secCredentials != null) {
			Vector v = WmMessage.createSerializableCertificates(secCredentials);
			if (v != null) {
				cr.insertAfter("SSL-Authorization",v);
			}
		}
     
    String msgType = (String)p.get("MessageType");
    // Message type defaults to 3 and is written back into p so send can parse the same value.
    msgType = msgType != null ? msgType : String.valueOf(3);
    cr.insertAfter("MessageType",msgType);
    p.put("MessageType",msgType);

    // If the 'Content-Type' is set in the properties, use
    // that value instead.
    String contentType = (String)p.get("Content-Type");
    cr.insertAfter("Content-Type",contentType == null ? outBinCoder.getContentType() : contentType);
    cr.insertAfter("Cookie",p.get("Cookie"));
		cr.insertAfter("Accept-Language",p.get("Accept-Language"));
    String requireClientCert = (String) p.get("$clientAuth");
    if (requireClientCert != null) 
      cr.insertAfter("$clientAuth",requireClientCert);

		//save for error reporting
		cr.insertAfter("ProtocolProps",p.get("ProtocolProps"));
		//end save for error reporting
		
    cr.destroy();

		return hdr;
	}
	
	/* 
	 * Creates a socket connected with a timeout, using the reflectively
	 * looked up Socket constructor, InetSocketAddress constructor and
	 * Socket.connect method.
	 */
	protected Socket createSocket(String host, int port, final int timeout) 
	throws Exception {
		Socket sock = null;
		Object tosockaddr = constrSocketAddr.newInstance(host, new Integer(port));
		sock = (Socket)constrSocket.newInstance();
		connectMethod.invoke(sock, tosockaddr, new Integer(timeout)); 
		
		return sock;
	}

	/**
	 * <code>send</code> a message over this link to the remote end-point.
	 *
	 * @param uuid String containing a message id for this send.  Note that
	 this is <em>not</em> equivalent to the wm_message_id or wm_corr_id
	 * @param cmd the name of the command to run on the remote
	 * 		  end-point
	 * @param p the properties used to build the transport header
	 * @param data the input data for the command to be run
	 * @see IMessage
	 * @exception CommException the transport mechanism was unable to send the message
	 */
	public synchronized void send(String uuid, String cmd, Properties p, IData data)
		throws CommException {

		p = p == null ? new Properties() : p;
		IData hdr = createHeader(p);
	 
		int msgType = 3;
		try {
			// A non-numeric MessageType leaves msgType at 3 instead of failing the send.
			msgType = Integer.parseInt((String)p.get("MessageType"));
		}
		catch(Exception e) {}

		WmMessage requestMsg = WmMessage.createMessage(uuid,cmd,hdr,data,msgType,p);
		send(requestMsg);
	}

	/**
	 * <code>receive</code> a message from the remote side.  When polling,
	 * returns null if no data is available.
	 *
	 */
	public IMessage receive(boolean poll) throws CommException {

		WmMessage result = null;

		try {


			if(poll) {
				// Polling returns null only when nothing is buffered; once any byte is available,
				// decode may still block for the rest of the message.
				if(in.available() == 0) return null;
			}

			// Decoding is serialized on the coder so two readers cannot interleave parts of
			// different messages.
			synchronized(inBinCoder) {
				IData returnData = inBinCoder.decode(in);

				// A null decode result is treated as an incompatible peer rather than end of
				// stream.
				if(null == returnData) {
					throw new Exception("Transport Error: Unable to connect, incompatible remote endpoint");
				}
				result = WmMessage.createMessage(returnData);
			}

			// A remote error is not thrown here: it stays with its reply (getError), so it reaches
			// the request waiting on the reply's id.

		}
		catch(java.io.IOException ioe) {
			JournalLogger.logDebugPlus(3,CONAPI0103,JournalLogger.FAC_CONAPI,"SocketLink",ioe.getMessage());
			// Only I/O errors notify the listener that the link is down; decode errors are passed
			// up without it.
			if(linkListener != null) { synchronized(this) { linkListener.linkDown(); }}
			throw new CommException(ioe.fillInStackTrace());
		}
		catch(Throwable ie) {
			JournalLogger.logDebugPlus(3,CONAPI0103,JournalLogger.FAC_CONAPI,"SocketLink",ie.getMessage());
			throw new CommException(ie);
		}

		return result;
	}

	/**
	 * <code>disconnect</code> this link.  Does nothing if the link has already been
	 * closed.
	 *
	 */
	public synchronized void disconnect() {
		// State is set to CLOSED only after close succeeds; a failing close leaves the link open
		// for a later retry.
		if(state != CLOSED) {
			try {
				socket.close();
				state = CLOSED;
				JournalLogger.logDebugPlus(5,CONAPI0104,JournalLogger.FAC_CONAPI,"SocketLink",linkParms.getURL());
			} catch (Exception e) {}
		}
	}

	/**
	 * Associate the <code>ILinkListener</code> with this link.  A link listener
	 * gets notice sent to it in the event of errors with the remote link.
	 *

	 * @param cl <code>ILinkListener</code>
	 */
	public void setLinkListener(ILinkListener cl) {

		linkListener = cl;
	}

	public ILinkParameters getLinkInfo() {
		return linkParms;
	}

	public void send(WmMessage msg) throws CommException {
		try {
			// Writes are serialized on the outbound coder so concurrent senders do not interleave
			// encoded messages.
			synchronized(outBinCoder) {
				outBinCoder.encode(out,msg.getIData());
			}
		}
		catch(java.io.IOException ioe) {
			JournalLogger.logDebug(CONAPI0106,JournalLogger.FAC_CONAPI,"SocketLink",ioe.getMessage());
			if(linkListener != null) { synchronized(this) { linkListener.linkDown(); }}
			throw new CommException(ioe.fillInStackTrace());
		}
		catch(Throwable e) {
        throw new CommException(e.fillInStackTrace());
		}

	}

	/**
	 * Set the remote end-point information.  The link parameters are replaced
	 * by ones for the remote address of the socket, carrying the ID of this
	 * link and the secure flag.
	 */
	protected void setEndPointInfo(IData endPointData) {
		Properties props = new Properties();
		// The new parameters describe the peer as "address:port" from the connected socket, so the
		// endPointData argument is not used.
		String remoteEndPoint = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		props.put("id",id);
		props.put("secure",String.valueOf(isSecure));
		linkParms = new LinkParameters(remoteEndPoint,null,props); 
	}
	
	/**
	 * @return Socket
	 * Return the socket
	 */
	public Socket getSocket()
	{
		return socket;
	}

}
