package com.wm.app.b2b.client;

import com.wm.app.b2b.client.resources.ServiceExceptionBundle;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.ValuesEmulator;
import com.wm.net.HttpHeader;
import com.wm.net.HttpURLConnection;
import com.wm.security.Config;
import com.wm.security.TrustManager;
import com.wm.util.Base64;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;
import com.wm.util.Values;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.coder.RPCBinCoder2;
import com.wm.util.coder.XMLCoder;

import iaik.security.ssl.KeyAndCert;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * BaseContext is the base class of the contexts a client uses
 * to connect to the server and invoke services on it.
 */
public abstract class BaseContext
{

	public	static final int CONTXT0001		=	1;

	public	static final int CONTXT0002		=	2;

	/** Constant to specify RPC-Binary Type. */
	public	static final int RPC_BIN		=	1;
	
	/** Constant to specify RPC-XML Type. */
	public	static final int RPC_XML		=	2;
	
	/** Constant to specify IDATA-Binary Type. */
	public	static final int RPC_IDAT		=	3;

	/** Constant to identify NO SSL */
	public	static final int	NO_SSL			=	0;
	
	/** Constant to identify SSL 128 */
	public	static final int	SSL_128			=	1;
	
	/** Constant to identify SSL 40 */
	public	static final int	SSL_40			=	2;

	/** Constant to disallow redirection */
	public	static final int	NO_REDIR		=	0;

	/** Constant to allow redirection only one step */
	public	static final int	ONE_REDIR		=	1;

	/** Constant to allow redirection */
	public	static final int	ALLOW_REDIR		=	2;
	
	/**
	 * Set by the static initializer: SSL_128 if SSL is present, NO_SSL otherwise.
	 */
	protected static int gSSLSupport = NO_SSL;

	/**
	 * Static, so it reflects the whole JVM rather than one context; set by loadWmHandler.
	 */
	protected static boolean handlerSet;
	
	/* constants for clusterInvoke */
	/** Constant indicating success from clusterInvoke */
	public final int CLUSTER_INVOKE_SUCCESS = 1;

	/** Constant indicating service call failure to clusterInvoke */
	public final int CLUSTER_INVOKE_FAILED = 2;

	/** Constant indicating service call retry to clusterInvoke */
	public final int CLUSTER_INVOKE_RETRY = 3;

	/** Constant indicating service call redirect to clusterInvoke */
	public final int CLUSTER_INVOKE_REDIRECT = 4;

	/** Constant indicating success from clusterConnect */
	public final int CLUSTER_CONNECT_SUCCESS = 1;

	/** Constant indicating error from clusterConnect */
	public final int CLUSTER_CONNECT_FAILED = 2;

	/** Key used in status value */
	public final String RESULT_KEY = "cmresult";

	/** Key used to retrieve the result message */
	public final String RESULT_MSG_KEY = "cmresultStr";
	
	protected int rpc2Ver;		// version of rpc2 context

	protected int binVer;
	protected boolean secure;
	protected boolean connected;
	protected String server;
	protected String basicAuth;
	protected String fixedUri;
	protected int rpc_type;
	protected Values gServers;
	/**
	 * Upper bound on how many hosts setServers keeps.
	 */
	protected int gMaxTries = 10;
	/**
	 * -1 means setServers has not run, 0 means no usable cluster list; either way isClusteredEnv
	 * is false.
	 */
	protected int gNumHosts = -1;
	protected String[] gHosts = null;
	protected Values gErrorVal;
	protected int gAllowRedir;
	protected String gRetryServer;
	/**
	 * Round-robin position used by getServerToInvoke; wraps to 0 at gNumHosts.
	 */
	protected int gCurrentSvrIndex;
	protected Object gSSLCredentials;
	protected String locale;
	/**
	 * Milliseconds to sleep when a server answers CLUSTER_INVOKE_RETRY; zero or less skips the
	 * wait.
	 */
	protected int gStickyWait;
	protected int maxKeepAliveConns;
	protected int keepAliveTimeout;
	// Set from the HTTP version of the server's response header.
	protected boolean enableHttp1_1 = false;
	protected Values context;
	
	/**
	 * Use {@link #BaseContext(int)
	 * {BaseContext rpc_type=RPC_BIN, }}
	 */
	public BaseContext(Values context){
		// Defaults to the RPC binary type.
		this(RPC_BIN, context);
	}

	/**
	 * Creates a BaseContext
	 * @param rpct of BaseContext must be RPC_BIN,
	 *             RPC_XML,or RPC_IDAT.
	 *
	 * @param context
	 */
	protected BaseContext(int rpct, Values context){
		setRPCType(rpct);
		initVars(context);
	}

	/**
	 * Use {@link #BaseContext(int)
	 * {BaseContext rpc_type=RPC_BIN}}
	 */
	public BaseContext(){
		this(RPC_BIN);
	}

	/**
	 * Creates a BaseContext
	 * @param rpct of BaseContext must be RPC_BIN, RPC_XML, or RPC_IDAT. 
	 *
	 */
	protected BaseContext(int rpct){
		setRPCType(rpct);
		initVars(new Values());
	}

	/**
	 * Initialize the variables
	 */
	private void initVars(Values context){
		gCurrentSvrIndex = 0;
		gMaxTries = 10;
		gNumHosts = -1;
		gHosts = null;
		gServers = null;
		gAllowRedir = ALLOW_REDIR;
		gRetryServer = null;
		// Coders start at the highest version the libraries support; setRpc2Ver and setBinVer can
		// only keep or lower it.
		rpc2Ver = RPCBinCoder2.getHighestVersionSupported();
		binVer = IDataBinCoder.getHighestVersionSupported();


		this.context = context;
		// The property default is 10000 milliseconds; a non-numeric value makes construction fail
		// with NumberFormatException.
		gStickyWait = Integer.parseInt(com.wm.util.Config.getProperty("10000", "watt.server.cluster.stickyWait"));

		enableHttp1_1 = false;
	}
	
	 /**
   * Sets the maximum number of HTTP/1.1 connections allowed to be kept open if keep alive is in effect for the next context invocation.
   * 
	 * @param maxConns
	 */
	public void setMaxKeepaliveConns(int maxConns) {
	  maxKeepAliveConns = maxConns;
	}

	/**
	 * Sets the maximum number of milliseconds for the server to keep a connection
	 * open if keep alive is in effect for the next content invocation.
	 * 
	 * @param keepalive
	 */
	public void setKeepAliveTimeout(int keepalive) {
	  keepAliveTimeout = keepalive;
	}
	
	/**
	 * Enable http 1.1.
	 */
	protected void enableHttp1_1() {
	  enableHttp1_1 = true;
	}
	
	protected void disableHttp1_1() {
    enableHttp1_1 = false;
  }
	
	protected boolean isHttp1_1Enabled()
	{
	  return enableHttp1_1;
	}

	/**
	 * If you wish to change the rpc-bincoder version (version of BaseContext is not affected
	 * by this). Unless you know what you are doing,  do NOT EVER EVER call this
	 * method!!
	 * Calling this method but setting a version greater than what is supported is
	 * the same as setting to highest supported version.
	 * setting it lower than highest supported will result in loss of functionality/features.
	 *
	 *
	 * @param ver version of rpc2 context to set to.
	 */
	public void setRpc2Ver(int ver){
		int highest = RPCBinCoder2.getHighestVersionSupported();

		// Clamped to the highest supported version: with highest 3, ver 5 stores 3 and ver 1
		// stores 1. Lower values, zero and negatives included, are stored as given.
		if ( ver > highest )
			rpc2Ver = highest;
		else
			rpc2Ver = ver;

	}

	/**
	 * If you wish to change the idata-bincoder version (version of BaseContext is not affected
	 * by this). Unless you know what you are doing,  do NOT EVER EVER call this
	 * method!!
	 * Calling this method but setting a version greater than what is supported is
	 * the same as setting to highest supported version.
	 * setting it lower than highest supported will result in loss of functionality/features.
	 *
	 *
	 * @param ver version of idatabincoder to set to.
	 */
	public void setBinVer(int ver){
		int highest = IDataBinCoder.getHighestVersionSupported();

		// Same clamp as setRpc2Ver, applied to the IData binary coder.
		if ( ver > highest )
			binVer = highest;
		else
			binVer = ver;

	}

	/**
	 * Sets the Server Values that tells me which are the servers (web servers)
	 * that are in a cluster.
	 *
	 * @param servers Values containing server information obtained from a login call.
	 */

	public synchronized void setServers(Values servers) {
		gServers = servers;

		// A null list also turns cluster handling off but leaves gHosts as it was.
		if ( gServers == null )
			gNumHosts = 0;
		else {
			try {
				Values[] hosts = (Values[]) servers.get("hosts");
				// The cluster list is capped at gMaxTries entries: 12 hosts give gNumHosts 10 and
				// only the first 10 names are kept.
				gNumHosts = hosts.length > gMaxTries ? gMaxTries : hosts.length;
				gHosts = new String[gNumHosts];
				for ( int j = 0; j < gNumHosts; j++ ) {
					gHosts[j] = (String) hosts[j].get("server");
				}
			} 
			catch (Exception e) { 
			  // Any malformed list (no "hosts", wrong type, a null entry) turns cluster handling
			  // off; gHosts may then keep an older or partly filled array.
			  gNumHosts = 0; 
			}
		}
	}
	
	/**
	 * return the Servers as a Values object
	 *
	 *
	 * @return Values object containing the cluster information
	 */
	public synchronized Values getServers() {
		return gServers;
	}

	/**
	 * return name of server that this context is connected to.
	 *
	 *
	 * @return String server name
	 */
  public String getConnectedServer(){
  	return server;
  }
  
	/**
	 * return the number of servers in the cluster
	 *
	 *
	 * @return int number of hosts
	 */
	public synchronized int getNumHosts() {
		return gNumHosts;
	}

  /**
   * return true if there are clustered servers. 
   *
   *
   * @return true if there are clustered servers. 
   */
	public boolean isClusteredEnv() {
		// False both before setServers runs (-1) and for a null or malformed list (0).
		return getNumHosts() > 0;
	}

	/**
	 * Sets allowRedir flag. Determines if redirection support
	 * is on or off. Calling this function with false turns
	 * of redirection support for that context and results
	 * in normal behavior ( one url per context)
	 *
	 * By default redirection support is on.
	 *
	 * @param val true to turn redir support on,
	 *            false to turn it off
	 */
	public void setAllowRedir(boolean val) {
		// The boolean form selects only ALLOW_REDIR or NO_REDIR; ONE_REDIR comes from the int form
		// or from clusterInvoke.
		gAllowRedir = val ? ALLOW_REDIR : NO_REDIR;
	}
	
	/**
	 * Sets retry host. If value is null , then we unset
	 * the retry value.
	 *
	 *
	 * @param retryServer server to retry
	 */
	public void setRetryServer(String retryServer) {
		gRetryServer = retryServer;
	}
	
	/**
	 * Sets allowRedir flag. Determines redirection support.
	 *
	 * By default redirection support is on.
	 *
	 * @param  level    one of the following integers :
	 *                  BaseContext.NO_REDIR for no support
	 *                  BaseContext.ONE_REDIR for support that
	 *                  allows one redirection per service call
	 *                  BaseContext.ALLOW_REDIR for full fledged
	 *                  redirect support
	 */
	public void setAllowRedir(int level) {
		// Stored without a range check; any value other than NO_REDIR lets getServerToInvoke pick
		// hosts.
		gAllowRedir = level;
	}

  /**
   * Installs the URLStreamHandlerFactory if watt.net.useURLFactory is true,
   * otherwise sets the protocol handler path.
   */
	protected void loadWmHandler() {
    if (com.wm.util.Config.getProperty("false", "watt.net.useURLFactory").equalsIgnoreCase("true")) {
      try {
        Class handlerClass;
        handlerClass = Class.forName("com.wm.net.URLStreamHandlerFactory");
    
        if ( handlerClass != null ) {
          // URL.setURLStreamHandlerFactory can succeed only once per JVM; a later call throws an
          // Error, which the catch below absorbs, leaving handlerSet unchanged.
          URL.setURLStreamHandlerFactory((URLStreamHandlerFactory) handlerClass.newInstance());
          handlerSet = true;
        }
      } 
      catch ( Throwable t) { }
    }
    else {
      com.wm.util.Config.setProtocolPath();
      handlerSet = true;
    }
	}

	/**
   * do those things which only have to be done once for class loading
	 */
	static
	{
		// Runs once per class load, so all contexts share one SSL detection result.
		Config.setupProviders();
		boolean sslPresent = Config.isSSLPresent();

    if (sslPresent) {
      gSSLSupport = SSL_128;
    }
    else {
      gSSLSupport = NO_SSL;
    }
	}

	/**
   * Users who extend BaseContext must call this before they try to use their connection.
   * It checks to see if the connection was alive or not.  If connection timed out then, the
   * connection needs to be reestablished via a login call.
   * A BaseContext can be associated with only one active login (session). If you need more
   * sessions than you need more contexts.
   *
	 */
	protected synchronized void checkConnection() throws ServiceException{
		// -- See if we have a connection.
		if(!connected){
			// Raised whenever connected is false, which cleanupSession sets.
			throw new ServiceException(ServiceExceptionBundle.class,
																 ServiceExceptionBundle.SVC_NOT_CON_TO_SERVER, "");
		}
	}

	/**
	 * Check if the proxy setting is valid
	 */
	protected boolean isProxyValid(String hostport) {
		// Null or empty means no proxy and is valid, as are "host" and "host:" since a default
		// port is applied later. Otherwise the text after ':' must parse as an int: "h:8080"
		// passes, "h:80a" fails.
		if ((hostport == null) || (hostport.length() == 0))
			return true;

		int pos = hostport.indexOf(':');
		if ((pos < 0) || (pos == (hostport.length() - 1)))
			return true;

		try {
			Integer.parseInt(hostport.substring(pos + 1, hostport.length()));
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Parse the host name part from a hostport string
	 */
	protected String getHost(String hostport) {
		// "h:5555" gives "h", "h" gives "h", ":5555" gives ""; null or empty gives null.
		if ((hostport == null) || (hostport.length() == 0))
			return null;

		int pos = hostport.indexOf(':');
		if (pos < 0)
			return hostport;
		return hostport.substring(0, pos);
	}

	/**
	 * Parse the port part from a hostport string, use defPort as backup if none
	 */
	protected String getPort(String hostport, String defPort) {
		// Null gives "", not defPort; "h" and "h:" give defPort; "h:5555" gives "5555". The port
		// text is not checked to be numeric.
		if (hostport == null)
			return "";

		int pos = hostport.indexOf(':');
		if ((pos < 0) || (pos == (hostport.length() - 1)))
			return defPort;
		try{
			return hostport.substring(pos + 1);
		}catch(NumberFormatException e){
			return defPort;
		}
	}

	/**
	 * Cleans up a session when the user has decided to destroy his session.
	 * Users should call this method before they disconnect.
	 */
	protected void cleanupSession() {
		// Clearing fixedUri makes the next URL use the /directive/ifc/svc form again.
		connected = false;
		fixedUri = null;
	}

	
	/*
	 * Gets the Coder to use
	 * @return object of type IDataBinCoder, RPCBinCoder2 or XMLCoder depending on value of rpc_type
	 */
	protected Object getCoder(){
		Object coder = null;
		// A new coder is built per call. An unknown rpc_type falls back to the RPC binary coder,
		// and the class loader from setClassLoader only reaches the IData coder.
		switch ( rpc_type ) {
			case RPC_BIN :
				coder = new RPCBinCoder2(rpc2Ver);
				break;
			case RPC_XML :
				coder = new XMLCoder(true);
				break;
			case RPC_IDAT:
				IDataBinCoder idb = new IDataBinCoder();
				idb.setVersion(binVer);
				if(classloader!=null)
				{
					idb.setPriorityClassLoader(classloader);
				}
				coder = idb;
				break;
			default:
				coder = new RPCBinCoder2(rpc2Ver);
				break;
		}
		return coder;
	}
	private ClassLoader classloader;

	public void setClassLoader(ClassLoader cl)
	{
		this.classloader=cl;
	}

	/**
	 * Gets an URLConnection to be used by invoke to return a return VALUE.
	 * @param ifc name specified by the developer for a package.
	 * @param svc name of the service in the package.
	 * @return URLConnection for use to get a return value from the server.
	 */
	protected URLConnection getURLConnection(String ifc, String svc) throws ServiceException,
																																					IOException {
		URLConnection uc = null;
		// -- Get the directive
		String directive = com.wm.util.Config.getProperty("invoke", "watt.server.invokeDirective");

		try {
			StringBuffer bldr = new StringBuffer();
		
			bldr.append(secure ? "https://" : "http://");
			bldr.append(getHost(server));
			bldr.append(":");
			bldr.append(getPort(server, "5555"));
			// ifc and svc go into the path or query as given, so they must already be URL-safe.
			// With a fixedUri they become ifc= and svc= query parameters after it.
			if (fixedUri == null){
				bldr.append("/");
				bldr.append(directive);
				bldr.append("/");
				bldr.append(ifc);
				bldr.append("/");
				bldr.append(svc);
			}
			else {
				bldr.append(fixedUri);
				bldr.append("?ifc=");
				bldr.append(ifc);
				bldr.append("&svc=");
				bldr.append(svc);
				// Credentials go into the query only in fixedUri mode; the log line below masks
				// them.
				if ( basicAuth != null){
					bldr.append("&auth=");
					bldr.append(basicAuth);
				}
			}
			URL url  = new URL(bldr.toString());

			// The mask replaces exactly the appended text, so it must match the "&auth=" form
			// built above.
			String logUrl = url.toString();
			if ( fixedUri != null && basicAuth != null )
				// keep the credentials out of the log
				logUrl = logUrl.replace("&auth=" + basicAuth, "&auth=****");
			JournalLogger.logDebugPlus(1, 1, JournalLogger.FAC_CONTEXT, logUrl);

			uc = HttpURLConnection.getHttpURLConnection(url);
		
			// The HTTP/1.1 flag follows each response header's version; no header clears it.
			if (uc instanceof HttpURLConnection) {
				HttpHeader resp = ((HttpURLConnection)uc).getResponseHeader();
				if (resp != null && resp.getVersion().equals("HTTP/1.1")) {
					enableHttp1_1 = true;
				}
				else {
					enableHttp1_1 = false;
				}
			}
			// Lets the caller write the encoded request body to this connection.
			uc.setDoOutput(true);
		}
		catch (MalformedURLException mue) {
			JournalLogger.logError(2, JournalLogger.FAC_CONTEXT, mue);
											  

			// Only a malformed URL is wrapped; other IOExceptions propagate unchanged.
			throw new ServiceException(mue);
		}
		return uc;
	}

	/**
	 * Turns SSL on or off for this context.
	 *
	 * @param sec true to set ssl on,
	 *            false to turn it off
	 */
	public void setSecure(boolean sec) {
		secure = sec;
	}

	/**
	 * Whether SSL is on for this context.
	 *
	 * @return true indicates ssl is on
	 */
	public boolean isSecure() {
		return secure;
	}

	/**
	 * Whether the socket is connected or not
	 * @return Flag indicates the socket is connected to server or not
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 *
	 * @param uri set it to null to return to default
	 *            uri of /invoke/<ifcname >/<svcname>
	 */
	public void setFixedUri(String uri) {
		fixedUri = uri;
	}

	/**
	 * Sets the RPC type for this Context.
	 *
	 * @param type of this BaseContext must be RPC_BIN, RPC_XML, RPC_IDAT.
	 */
	public void setRPCType(int type) {
		rpc_type = type;
	}

	/**
	 * Sets the httpproxy name and port to be used.
	 * This needs to be set before you call login or connect.
	 * @param phost hostname and port of the proxy, e.g. host:8080 for a proxy
	 *              running on port 8080.
	 * @param puser user to logon as.
	 * @param ppass password to be used by the specified user.
	 */
	public void setProxy(String phost, String puser, String ppass) {
		// Make sure there's nothing wrong with the URL
		if (!isProxyValid(phost))
			return;

		// Parse out the host name and port number
		if ((phost == null) || (phost.length() == 0) || phost.equals(":")) {
			// System properties are shared by the whole JVM, so this clears the proxy for every
			// context; ":" counts as no proxy. An invalid port has already returned, keeping the
			// previous proxy.
			System.getProperties().put("watt.net.proxyHost","");
			System.getProperties().put("watt.net.proxyPort","");
			System.getProperties().put("watt.net.proxyUser","");
			System.getProperties().put("watt.net.proxyPass","");
		} else {
			System.getProperties().put("watt.net.proxyHost",getHost(phost));
			// "host" alone or "host:" gets port 80.
			System.getProperties().put("watt.net.proxyPort",getPort(phost, "80"));
			// A null user or password keeps the previous value of that property.
			if ( puser != null )
				System.getProperties().put("watt.net.proxyUser", puser);
			if ( ppass != null )
				System.getProperties().put("watt.net.proxyPass", ppass);
		}
	}

	/**
	 * Sets the secure httpproxy name and port to be used.
	 * This needs to be set before you call login or connect.
	 * @param phost hostname and port of the secure proxy
   * @param puser user to logon as.
   * @param ppass password to be used by the specified user.
	 */
	public void setSecureProxy(String phost, String puser, String ppass) {
		// Parse out the host name and port number
		if ((phost == null) || (phost.length() == 0) || phost.equals(":")) {
			// The secure proxy properties are removed rather than set to empty.
			System.getProperties().remove("watt.net.secureProxyHost");
			System.getProperties().remove("watt.net.secureProxyPort");
			System.getProperties().remove("watt.net.secureProxyUser");
			System.getProperties().remove("watt.net.secureProxyPass");
		} else {
			System.getProperties().put("watt.net.secureProxyHost",getHost(phost));
			// Same port parsing as setProxy: no port gives 80.
			System.getProperties().put("watt.net.secureProxyPort",getPort(phost, "80"));
      if ( puser != null )
        System.getProperties().put("watt.net.secureProxyUser", puser);
      if ( ppass != null )
        System.getProperties().put("watt.net.secureProxyPass", ppass);
		}
	}

	/**
   * Sets the user and password to be used as BASIC authorisation on the server.
   * This will be needed if you do not use the sub-classes that use the IS service
   * to login. If you used the sub-class that uses the IS service you do not
   * need to use this function. This function can be called before you connect and
   * will be used in as Authentication header in all invokes during the session.
   * @param user user to be sent via BASIC authentication
   * @param pass password to be sent via BASIC authentication
   */
  public void setAuthentication(String user, String pass){
	  // Encodes "user:pass", or "user:" when pass is null; a null or empty user clears basic
	  // authentication.
	  if ( user != null && user.length() > 0 ) {
		  if ( pass != null )
			  basicAuth = Base64.encode(Strings.cat(user, ":", pass), false);
		  else
			  basicAuth = Base64.encode(Strings.cat(user, ":"), false);
	  } else {
		  basicAuth = null;
	  }
  }

	public void setLocale(Locale locale) {
		// Stored in Locale.toString form, so Locale.US gives "en_US"; a null locale throws
		// NullPointerException.
		this.locale = locale.toString();
	}

	/**
	 * After retrieving a certificate from the server, install it for subsequent
	 * SSL-based invokes.  This function is not meant to be called directly.
	 * @param certPath set to null for the first call for any initial invoke
	 * @return byte[] encoded representation of the certificate
	 * @exception ServiceException if there's any problem
	 */
	public byte[] getCertificate(String certPath) throws ServiceException {
		// Subclasses that retrieve certificates must override this; here it always throws.
		throw new ServiceException(ServiceExceptionBundle.class,
															 ServiceExceptionBundle.SVC_NOT_IMPL, "");
	}

	public void setSSLCertificates(String cert, String privKey, String cacert) throws ServiceException {
    try {
      // Chain order is client certificate first, CA certificate second. A load failure is thrown
      // as a ServiceException, and the earlier credentials stay in effect.
      String[] certChain = new String[2];
      certChain[0] = cert;
      certChain[1] = cacert;
      
      setSSLCertificates(privKey, certChain);
    } 
    catch (Exception e) {
      throw new ServiceException(e);
    }
	}
	
	public void setSSLCertificates(String privKey, String[] certChainLoc)
  throws CertificateException, IOException, InvalidKeyException	{
		Object kac = null;
		kac = TrustManager.loadKeyAndChain(privKey, certChainLoc);
		_setSSLCertificates(kac);
	}

	public void setSSLCertificates(KeyAndCert kac) {
	  _setSSLCertificates(kac);
	}
	
	private void _setSSLCertificates(Object kac) {
		// A null key and chain is ignored, keeping the current credentials.
		if ( kac != null ) {
			gSSLCredentials = kac;
			TrustManager.setKeyAndChain(kac);
		}
	}
	
  /**
	 * Sets the location of a user-defined invoke directive
	 * this has to be done before connect/login is
	 * called or it will have no effect.
	 *
	 * Calling this function with valid directive String sets as
	 * the invoke directive ( eg http://server.example:5555/<directive>/ifc/svc)
	 * Calling this function with "" or null sets the invoke directive to default
	 * ( eg http://server.example:5555/invoke/ifc/svc)
	 *
	 * @param directive the directive to set.
	 */
   public void setInvokeDirective( String directive ){
   	 // Both null and "" restore the default "invoke" directive.
   	 if( directive != null && directive.length() != 0 )
	 		com.wm.util.Config.setProperty( "watt.server.invokeDirective", directive );
   	 else
	 		com.wm.util.Config.setProperty( "watt.server.invokeDirective", null );
   }


	/*
	 * Checks to see if pipe is broken.
	 */
	protected boolean isPipeBroken(String ifc, String svc) {
		URLConnection uc = null;
		// The probe opens a real connection to the service URL; any exception along the way counts
		// as a broken pipe.
		try {
			uc = getURLConnection(ifc, svc);
			uc.connect();
			if (uc != null && uc instanceof HttpURLConnection) {
				((HttpURLConnection)uc).disconnect();
				uc = null;
			}
			return false;
		}
		catch (Exception e) {
			return true;
		}
		finally {
		  if (uc != null && uc instanceof HttpURLConnection) {
			  ((HttpURLConnection)uc).close();
			  uc = null;
		  }
	  }
	}	

	/**
	 * based on list provided by the dispatch file
	 * and on current isSecure() state, return 
	 * server to invoke. Null is returned
	 * if this context / call is secure
	 *
	 * @return String representing server name to invoke
	 */
	protected final String getServerToInvoke() {
		String svr = null;
			
		// Redirection off, a secure context, no usable cluster list, or setServers never called
		// all yield null.
		if ( gAllowRedir == NO_REDIR || isSecure() || gNumHosts <= 0 || gServers == null )
			return null;
		
		int index;

		Values[] hosts;
		synchronized (gServers)	{
			// Taking and advancing the index under the gServers lock gives concurrent callers
			// different hosts; with 3 hosts the indices run 0, 1, 2, 0.
			index = gCurrentSvrIndex++;
			
			if ( index >= gNumHosts ){
				index = 0;
				gCurrentSvrIndex = 0;
			}
			
			// -- Get the hosts list
			hosts = (Values[]) gServers.get("hosts");
		}
	
		if ( hosts != null ) {
			Values vals = hosts[index];
			if ( vals != null ){
				svr = (String)vals.get("host");
				Integer prt;
				if ( isSecure() )
					prt = (Integer) vals.get("sport");
				else
					prt = (Integer) vals.get("port");
				
				// -- Build the string
				StringBuffer bldr = new StringBuffer(svr);
				// Each host gets its own port entry. A missing port entry leaves prt null and
				// throws NullPointerException.
				bldr.append(":").append(prt.toString());
				svr = bldr.toString();
			}
		}
		return svr;
	}

	/**
	 * Connect to the specified server, using login key if required.
	 * This function should not be called directly.
	 * @param host host name and port to connect to (e.g. host:5555)
	 * @param sessionKey session key obtained from a previous login call to another server in the cluster
	 * @param auth BASIC authentication string
	 * @param sessionID id of the current session
	 * @return return code indicating success or failure
	 */
	protected abstract int clusterConnect(String host, byte[] sessionKey, String auth, String sessionID);
	
	/**
	 * Invokes the service on the current server.
	 * This function should not be called by ends-user clients
	 * @param ifc IFC name of the service to invoke
	 * @param svc Name of the service to invoke
	 * @param inData Service inputs
	 * @return outputs of the invoke
	 */
	protected abstract Values clusterSvcInvoke(String ifc, String svc, Values inData) throws Exception;

	/**
	 * Invokes the service on the current server.
	 * This function should not be called directly.
	 * @param ifc IFC name of the service to invoke
	 * @param svc Name of the service to invoke
	 * @param inData Service inputs
	 * @return outputs of the invoke
	 */
	protected abstract IData clusterSvcInvoke(String ifc, String svc, IData inData) throws Exception;
	
	/**
	 * Cleans up the connection for a retry
	 * This function should not be called directly.
	 */
	protected abstract void clusterCleanupConnection();

  /**
   * disconnect the socket 
   * This function should not be called directly.
   */
  protected abstract void clusterDisconnect();

	/**
	 * Rolls back the service
	 * This function should not be called directly.
	 */
	protected abstract void clusterAbort() throws Exception;

	/**
	 * Invoke a top-level service in the specified module, connecting to a session
	 * and redirecting to other servers as necessary.  This function is not meant
	 * to be called directly.
	 * @param servers Values structure returned from the connect() request
   * @param sessionKey id of the current session
	 * @param curServer host name of the current server (may be null)
   * @param maxTries the maximum number of servers to try
	 * @param mdl module name of the service to invoke
	 * @param svc name of the service to invoke
	 * @param inData Values structure containing the service's input document
	 * @return Values structure containing the service's output document
	 */
	protected final Values clusterInvoke(Values servers, String sessionKey, String curServer,
											int maxTries, String mdl, String svc,
											Values inData) throws Exception {
		IData id = null;
		
		// -- Get an IData version of the input
		if ( inData != null )
			id = inData.getIData();
		
		// -- Invoke the service
		IData res = clusterInvoke(servers, sessionKey,curServer, maxTries, mdl, svc, id);

		// -- Return the value as a Values
		if ( res != null && !(res instanceof Values) ) {
			// An IData that is not already Values is wrapped; null passes through as null.
			return Values.use(res);
		}
		return (Values)res;
	}

	/**
	 * Invoke a top-level service in the specified module, connecting to a session
	 * and redirecting to other servers as necessary.  This function is not meant
	 * to be called directly.
	 * @param servers Values structure returned from the connect() request
	 * @param sessionKey id of the current session
	 * @param curServer host name of the current server (may be null)
   * @param maxTries the maximum number of servers to try
	 * @param mdl module name of the service to invoke
	 * @param svc name of the service to invoke
	 * @param inData IData structure containing the service's input document
	 * @return IData structure containing the service's output document
	 */
	protected final IData clusterInvoke(Values servers, String sessionKey, String curServer,
										 int maxTries, String mdl, String svc,
										 IData inData) throws Exception {
		Hashtable hRedirected = new Hashtable(10);
		String redirectedServer = null;
		boolean redirected = false;
		String curSrv = curServer;
		String curPort = null;
		String redirectingServer = null;
		boolean succeeded = false;
		IData outVal = null;
		
		// Each reconnect restores basicAuth from this copy, so every attempt starts from the
		// caller's credentials whatever clusterConnect did to it.
		String cbasicAuth = basicAuth;
		String host = null;
		int numHosts = gNumHosts;

		// a null value for curServer means use the server of the connect() request
		if ( curServer == null )
			curSrv = curServer = server;
		
		// The port is the text after the first ':', so "h:5555" gives "5555"; without ':' indexOf
		// is -1 and the whole string is taken. A null server throws NullPointerException here.
		curPort = curServer.substring(1 + curServer.indexOf(":"));
		
		String[] hosts = null;
		
		
		// Walks a copy, so a setServers call during the loop cannot change the list being tried.
		if ( gHosts != null )
			hosts = gHosts.clone();
		
		hRedirected.clear();

		// The starting server is recorded first so a redirect back to it counts as already
		// visited.
		if ( curSrv != null && curSrv.length() > 0 )
			hRedirected.put(curSrv, curSrv);

		// Pass 0 invokes on the current server without reconnecting; passes 1..numHosts try
		// hosts[i-1]. With numHosts -1 (setServers never ran) the body never runs, so clusterAbort
		// is called and null is returned; with 0 there is exactly one attempt.
		for ( int i = 0; i <= numHosts; i++){
			if ( i != 0 || redirected ) {
				// The starting server is already recorded, so it counts: with maxTries 2 the loop
				// stops once three distinct servers are recorded, the starting one included.
				if ( hRedirected.size() > maxTries )
					break;
				
				if (!redirected) {	
					clusterCleanupConnection();

					// An entry without ':' leaves host and curPort as an earlier entry set them;
					// if no earlier entry set host it is null and the entry is skipped.
					String hostPort = hosts[i-1];
					if (hostPort != null && hostPort.indexOf(":")!=-1){
						host = hostPort.substring(0,hostPort.indexOf(":"));
						curPort = hostPort.substring(hostPort.indexOf(":")+1, hostPort.length());
					}
					if ( host == null || curPort == null )
						continue;
					
					curSrv = Strings.cat(host, ":", curPort);
				}
				else {
					// clean up connection if we went SSL
					if ( isSecure() || !isConnected() ){
						clusterCleanupConnection();
					}
					redirectingServer = curSrv;
					curSrv = redirectedServer;
					redirected = false;
				}
				
				// When the redirect target was already tried and this is the last pass, fall back
				// to the server that issued the redirect and allow only one more redirect, so two
				// servers cannot keep bouncing the call.
				if (hRedirected.get(curSrv) != null  && redirectingServer != null && i == numHosts) {
					curSrv = redirectingServer;
					redirectingServer = null;
					setAllowRedir(ONE_REDIR);
				}
				
				hRedirected.put(curSrv, curSrv);
				
				basicAuth = cbasicAuth;
				int result;
				// if connected ( non-secure) just cycle through hosts by changing host name
				if ( isSecure() || !isConnected() ) {
          result = 
            clusterConnect(curSrv, null, basicAuth, sessionKey);
					// A host that cannot be connected is skipped and the loop moves to the next
					// entry.
					if ( result == CLUSTER_CONNECT_FAILED )
						continue;
				}
				else 
					server = curSrv;
			}

			outVal = clusterSvcInvoke(mdl, svc, inData);
			
			if ( outVal == null )
				throw new ServiceException(ServiceExceptionBundle.class,
						 	   ServiceExceptionBundle.SVC_FAILED_INVOKE,"");
			
			IDataCursor dc = outVal.getCursor();
			
			// -- Dig out the return code
			if ( dc.first(RESULT_KEY) == false ) {
				succeeded = true;
				break;
			}
			
		    // cmresult must be a decimal string; anything else throws NumberFormatException out of
		    // the call.
		    int result = Integer.parseInt((String)dc.getValue());
		
				// FAILED throws with the cmresultStr text. RETRY sleeps gStickyWait milliseconds
				// and lets the loop advance to the next host; any other code advances the same way
				// without waiting.
				if ( result == CLUSTER_INVOKE_FAILED )
				  throw new ServiceException(ValuesEmulator.getString(outVal,RESULT_MSG_KEY));
				else if ( result == CLUSTER_INVOKE_RETRY ) {
				  // Need to wait
				  if (gStickyWait > 0) Thread.sleep(gStickyWait);
					// return to the "for()"
				}
				else if ( result == CLUSTER_INVOKE_REDIRECT ) {
					redirectedServer = ValuesEmulator.getString(outVal,RESULT_MSG_KEY);
					redirected = true;
					// The ONE_REDIR level stays set on the context after this call returns.
					setAllowRedir(ONE_REDIR);
					// The redirected attempt must not use up a host slot, so i is stepped back
					// before the loop increments it; the next pass sees redirected and goes to
					// redirectedServer instead of hosts[i-1].
					i--;	// decrement so for() loop counts correctly
					continue;
				}
		}
		
		// Reached without success when the hosts ran out or maxTries was exceeded; the last
		// response, possibly null, is still returned after clusterAbort.
		if ( !succeeded )
			clusterAbort();
		
		return outVal;
	}
	
	/**
	 * Invoke a top-level service in the specified module, connecting to a session
	 * and redirecting to other servers as necessary.  This function is not meant
	 * to be called directly.
	 * @param servers Values structure returned from the connect() request
   * @param maxTries the maximum number of servers to try
	 * @param mdl module name of the service to invoke
	 * @param svc name of the service to invoke
	 * @param inData Values structure containing the service's input document
	 * @return Values structure containing the service's output document
	 */
	protected final Values clusterInvoke(Values servers, int maxTries, 
                                      String mdl, String svc, Values inData)
    throws Exception	{
		return clusterInvoke(servers, null, null, maxTries, mdl, svc, inData);
	}
	
	/**
	 * Invoke a top-level service in the specified module, connecting to a session
	 * and redirecting to other servers as necessary.  This function is not meant
	 * to be called directly.
	 * @param servers Values structure returned from the connect() request
	 * @param maxTries the maximum number of servers to try
	 * @param mdl module name of the service to invoke
	 * @param svc name of the service to invoke
	 * @param inData IData structure containing the service's input document
	 * @return IData structure containing the service's output document
	 */
	protected final IData clusterInvoke(Values servers, int maxTries, 
                                      String mdl, String svc, IData inData)
    throws Exception	{
		return clusterInvoke(servers, null, null, maxTries, mdl, svc, inData);
	}
	
	/**
	 * Throws if the return values contain an error
	 * @param data Values that potentially contain error info
	 */
	public static void throwIfError(Values data)	throws ServiceException {
		// A null Values throws NullPointerException before the IData form's null check is reached.
		throwIfError(data.getIData());
	}
	
	
	
	/**
	 * Throws if the return values contain an error
	 * @param data IData that potentially contains error info
	 */
	public static void throwIfError(IData data)	throws ServiceException {
		// A null result counts as no error.
		if ( data == null )
			return;
				
		// The cursor is destroyed on every path before throwing or returning.
		IDataCursor dc = data.getCursor();

		// $errorInfo takes precedence, and the whole document goes to ServiceException.
		if ( dc.first("$errorInfo") ) {
			dc.destroy();
			throw new ServiceException(Values.use(data));
		}
		else if ( dc.first("$errorType") ) {
			// Only $errorType is required; $error, $localizedError, $errorDump and $redirected
			// stay null when absent.
			String errorType = (String) dc.getValue();
			String error = null;
			
			if ( dc.first("$error") )
				error = (String) dc.getValue();
			String locError = null;
			
			if ( dc.first("$localizedError") )
				locError = (String) dc.getValue();
			String dump = null;
			
			if ( dc.first("$errorDump") )
				dump = (String) dc.getValue();
			String redir = null;
			
			if ( dc.first("$redirected") )
				redir = (String) dc.getValue();

			dc.destroy();
			throw new ServiceException(error, locError, errorType, dump, redir);
		}
		else
			dc.destroy();
	}

	/**
	 * Get SSL Strength supported by the JVM. Will be one of 
	 * BaseContext.SSL_128 or BaseContext.NO_SSL.
	 */
	public static int getSSLSupport()
	{
		return gSSLSupport;
	}
	


}
