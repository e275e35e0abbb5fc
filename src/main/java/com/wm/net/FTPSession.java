package com.wm.net;

import com.wm.net.resources.FtpExceptionBundle;
import com.wm.net.resources.NetExceptionBundle;
import com.wm.util.Config;
import com.wm.util.EncUtil;
import com.wm.util.EncodingNames;
import com.wm.util.ISProxyManager;
import com.wm.util.JournalLogger;
import com.wm.util.StringMatcher;
import com.wm.util.Values;
import com.wm.util.tspace.InsufficientSpaceException;
import com.wm.util.tspace.Reservation;
import com.wm.util.tspace.ReservationAgent;
import com.wm.util.tspace.ReservationException;
import com.wm.util.tspace.ReservationInitException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 *
 * This is the basic client API for FTP services.
 *
 */
public class FTPSession {
    /*
     *  Log message ids
     */
    public static final int NETSVC0020 = 20;
    public static final int NETSVC0021 = 21;
    public static final int NETSVC0022 = 22;
    public static final int NETSVC0023 = 23;
    public static final int NETSVC0024 = 24;
    public static final int NETSVC0025 = 25;
    public static final int NETSVC0026 = 26;
    public static final int NETSVC0028 = 28;

    /**
     * default idle timeout in milliseconds (5 minutes)
     */
    public static final long DEFAULT_IDLE_TIMEOUT = 5 * 60 * 1000;
    public static final int DEFAULT_FTP_CMD_PORT = 21;  // the default port used for creating control connection

    /** The new line separator for the system */
    protected static final String lineSeparator = System.getProperty("line.separator");
    public String encoding = null;
    public String svrEncoding = null;

    //client related params
    String sessionname, message=null;
    public String hostName=null;
    public int port=0;
    int type=0; // firewall
    public String userName=null; // user name for login
    public String password=null; // password for login
    public String account=null; // account for login
    String[] Cmd=null; //command buffers
    boolean connected=false, signon=false; //connection flags
    Socket sock= null; //client socket used to connect to server
    InputStream socketInputStream = null;
    OutputStream socketOutputStream = null;
    PrintWriter ftpOut;
    InputStreamReader ftpIn;
    Object usrData=null; //data to be sent
    Object rcvData=null; //received data
    char mode='A'; //ascii mode A, binary mode B
    StringBuffer log; // record the tranmission process
    String filename; // file name to store incoming data
    int rc=0; // return status code from server
    int dataport=0; // local data port for PORT
    public boolean activemode=true; // active data connection mode
    ServerSocket ssock=null; // data socket for carrying data
    Socket sk = null;
    String localfile; // file name for received data
    int gTimeout = 0; // global timeout value
    boolean aborted = false; // for command timeout
    String lastCmd; // last command string

    String id = "";  // id associated with the session
    int loginReturnCode = -1; // the return code from the first login attempt
    String loginReturnMsg = null; // the return message of the first login attempt
    String loginLogMsg = null;  // the log for the first login attempt
    String proxyAlias = null;  //proxy alias used to connect the client to the FTP server
    
    boolean multiline = false;

    // This boolean variable tells us to obey the FTP standard, and clean the line feeds.
    boolean cleanLineFeeds = true;

    private boolean skipLF;

    protected String proxyHost;
    protected String proxyPort;
    protected String proxyUser;
    protected String proxyPass;
    protected String proxyType;
    protected boolean usingProxy = false;
    
    /**
     * this flag is used to indicate, from the client point of view
     * if the session is busy or not to avoid concurrency
     */
    private boolean busy = false;

    /**
     * The length of time in ms when the idle thread indicates that this guy
     * should be killed
     */
    private long idleTimeout = DEFAULT_IDLE_TIMEOUT;

    /**
     * The last time that this session was updated
     */
    private long lastCall;

    /**
     * The creation time for this session
     */
    private Date start;

    /**
     * The total number of calls that this session has made
     */
    private int calls;

    protected FTPSession() {
    }


    /**
     * session constructor
     */
    public FTPSession(
    String serverhost,
    int serverport,
    String username,
    String passwd,
    int dport,
    boolean active,
    int timeout
    )throws ftpCException, IOException {
	this(serverhost, serverport, username, passwd, null, dport, active, timeout, null, null, null);
    }



    /**
     * session constructor (timeout is in milliseconds)
     */
    public FTPSession(
    String serverhost,
    int serverport,
    String username,
    String passwd,
    int dport,
    boolean active,
    int timeout,
    String enc
    )throws ftpCException, IOException {
	this(serverhost, serverport, username, passwd, null, dport, active, timeout, enc, null, null);
    }

    /**
     * session constructor (timeout is in milliseconds)
     */
    public FTPSession(
    String serverhost,
    int serverport,
    String username,
    String passwd,
    String acct,
    int dport,
    boolean active,
    int timeout,
    String enc)throws ftpCException, IOException {
	this(serverhost, serverport, username, passwd, acct, dport, active, timeout, enc, null, null);
    }

    /**
     * session constructor (timeout is in milliseconds)
     */
    public FTPSession(
    String serverhost,
    int serverport,
    String username,
    String passwd,
    String acct,
    int dport,
    boolean active,
    int timeout,
    String enc,
    String svrEnc
    )throws ftpCException, IOException {
	this(serverhost, serverport, username, passwd, acct, dport, active, timeout, enc, svrEnc, null);
    }

    /**
     * session constructor (timeout is in milliseconds)
     */
    public FTPSession(
    String serverhost,
    int serverport,
    String username,
    String passwd,
    String acct,
    int dport,
    boolean active,
    int timeout,
    String enc,
    String svrEnc,
    String proxyAlias) throws ftpCException, IOException {
        init(serverhost, serverport, username, passwd, acct, dport, active, timeout, enc, svrEnc, proxyAlias);
    }

    void init(
	String serverhost,
	int serverport,
	String username,
	String passwd,
	String acct,
	int dport,
	boolean active,
	int timeout,
	String enc,
	String svrEnc,
        String proxyAlias
	)throws ftpCException, IOException {
	hostName=serverhost;
	port=serverport;
	userName=username;
	password=passwd;
	account=acct;
	dataport=dport;
	activemode=active;
        encoding = EncodingNames.getJavaName(enc);
    svrEncoding = EncodingNames.getJavaName(svrEnc);
	gTimeout = timeout;
	log = new StringBuffer(1024);
	// type is reset here and set again by the next connect.
	type = 0;
	Date now = new Date();
	    start = now;
	    lastCall = now.getTime();
    calls = 0;

        this.proxyAlias = proxyAlias;
	// Construction logs in straight away, so the constructors throw on any connect or login
	// failure.
	login();
	update(false);
    }

    /**
     * set user data for ftp
     */
    public void setUsrData(Object data) {
        usrData = data;
    }
    
    /**
     * set id associated with the ftp session
     */
    public void setID(String key) {
        id = key;
    }
    
    /**
     * return id associated with the ftp session
     */
    public String getID() {
        return id;
    }

    /**
     * Validate the port
     */
    private String getValidPort(String port) {
        // A port that is missing or not numeric becomes 21. A numeric string is normalised, so
        // "0021" gives "21".
        String validPort;
        if (port != null) {
            try {
                validPort = Integer.valueOf(port).toString();
            }
            catch (NumberFormatException e) {
                validPort = Integer.valueOf(DEFAULT_FTP_CMD_PORT).toString();
            }
        }
        else {
            validPort = Integer.valueOf(DEFAULT_FTP_CMD_PORT).toString();
        }
        
        return validPort;
    }
    
    
    /**
     * Setup proxy alias settings
     */
    private void setupProxyAlias() throws IOException {
        Values proxyDetails =  ISProxyManager.getProxyDetails(proxyAlias);
        Object[]  errArgs = new Object[] {proxyAlias};
        if(proxyDetails != null){
            String proxyProtocol = proxyDetails.getString("protocol");
            String proxyStatus = proxyDetails.getString("status");
            // An alias is accepted only if it exists, uses the ftp protocol and is Enabled. Every
            // other case throws an IOException naming the alias.
            if("ftp".equalsIgnoreCase(proxyProtocol)){
            	if("Enabled".equalsIgnoreCase(proxyStatus)){
            		proxyHost = proxyDetails.getString("host");
            		proxyPort = getValidPort(proxyDetails.getString("port"));
            		proxyUser = proxyDetails.getString("username");
            		proxyType = proxyDetails.getString("ftpType");
            		// ftpType must be numeric, otherwise NumberFormatException is thrown. 0 means
            		// direct and 1 to 6 select the login sequences in ProxyInputs.
            		type = Integer.valueOf(proxyType).intValue();
            		proxyPass = ISProxyManager.getProxyPassword(ISProxyManager.getPasswordHandle(proxyAlias));
            	} else {
            		throw new IOException(new NetException(NetExceptionBundle.class,
                                                       NetExceptionBundle.PROXY_DISABLED,
                                                       "",
                                                       errArgs).getLocalizedMessage());
            	}
            } else {
        		throw new IOException(new NetException(NetExceptionBundle.class,
                        NetExceptionBundle.PROXY_INVALID,
                        "",
                        errArgs).getLocalizedMessage());
            }
        } else {
    		throw new IOException(new NetException(NetExceptionBundle.class,
                    NetExceptionBundle.PROXY_INVALID,
                    "",
                    errArgs).getLocalizedMessage());
        }
       
    }

    /**
     * connect to server
     */
    protected void connect() throws ftpCException {
    	try {
        
    		boolean isProxyAllowed = isProxyAllowed(hostName);
            if(proxyAlias != null && proxyAlias.length() != 0) {
                if(isProxyAllowed) {
                	setupProxyAlias();
                	// type, proxyHost, proxyPort, proxyUser, proxyPass and usingProxy belong to
                	// this session. The most recent connect decides how its later logins behave.
                	if(type != 0){
                		usingProxy = true;
                		connect(proxyHost,Integer.valueOf(proxyPort).intValue());
                    } else {
                    	usingProxy = false;
                    	connect(hostName,port);
                    }
                } else {
                    usingProxy = false;
                    connect(hostName,port);
                } 
            }    
            else {
                if(isProxyAllowed){
                    // The URI is built only so the proxy selector can pick proxies for this host
                    // and scheme. The credentials play no part in that, so they are left out.
                    URI uri = new URI("ftp://"+hostName+":"+port);
                    ProxySelector proxyselector = ISProxySelector.getDefault();
                    for(Iterator<Proxy> iter = proxyselector.select(uri).iterator(); iter.hasNext();){
                        Proxy proxy = iter.next();
                        // NO_PROXY connects directly, but the loop carries on to any remaining
                        // entries.
                        if(proxy == Proxy.NO_PROXY){
                            usingProxy = false;
                            connect(hostName,port);
                            continue;
                        }
                        ISProxy proxyIS = (ISProxy)proxy;
                        try{
                            usingProxy = true;
                            proxyHost = proxyIS.getHostName();
                            proxyPort = new Integer(proxyIS.getPort()).toString();
                            proxyUser = proxyIS.getUsername();
                            proxyPass = ISProxyManager.getProxyPassword(proxyIS.getPasswordHandle());
                            proxyType = proxyIS.getFTPType();
                            type = Integer.valueOf(proxyType).intValue();
                        	  // A proxy whose FTP type is 0 is treated as "connect directly" even
                        	  // though the selector returned it.
                        	  if(type != 0){
                        		usingProxy = true;
                        		connect(proxyHost,Integer.valueOf(proxyPort).intValue());
                        		return;
                            } else {
                            	usingProxy = false;
                            	connect(hostName,port);
                            	return;
                            }
                        }
                        catch (IOException ioe){
                            if(JournalLogger.isLogEnabledDebugPlus(5, NetURLConnection.NETSVC0029, JournalLogger.FAC_NETSVC)){
                                Object args[] = { proxyHost + ":" + proxyPort, ioe };
                                JournalLogger.logDebugPlus(5, NetURLConnection.NETSVC0029, JournalLogger.FAC_NETSVC, args);
                            }
                            // The failure is reported to the selector. Once the last proxy has
                            // failed, the session connects directly.
                            proxyselector.connectFailed(uri, proxy.address(), ioe);
                            if(!iter.hasNext()){
                                usingProxy = false;
                                connect(hostName,port);
                            }
                        }
                    } 
                } else {
                    usingProxy = false;
                    connect(hostName,port);
                }
            }
        } catch (Exception e) {
            // Every connect failure, whatever its cause, is wrapped as FTP_CONNECT_ERROR with rc
            // set to -1.
            rc = -1;
            throw new ftpCException(FtpExceptionBundle.class,
                                    FtpExceptionBundle.FTP_CONNECT_ERROR,
                                    "",
                                    e.toString());
        }
    }
    
    protected void connect(String hName, int hPort) throws Exception {
        try {
            // update(true)/update(false) bracket every network step so that lastCall and busy
            // reflect activity. The idle-timeout logic reads those values through getLast and
            // isBusy.
            update(true); 

            rcvData=null;
            rc = 0; // set success code
            if (hName == null || hPort == 0) {
                throw new ftpCException(FtpExceptionBundle.class,
                                        FtpExceptionBundle.FTP_INVALID_HOST_PORT,
                                        "");
            }

                Object[] args={hName, new Integer(port), userName };
                JournalLogger.logDebugPlus(5, NETSVC0020, JournalLogger.FAC_NETSVC, args );

            sock = createSocket(hName, hPort);

            if( sock == null ) {
                Object params[] = { hName, new Integer(hPort) };
                throw new ftpCException(FtpExceptionBundle.class,
                                        FtpExceptionBundle.FTP_SERVER_CONNECT_ERR,
                                        "",
                                        params);
            }

            // Set the socket read timeout
            if ( gTimeout > 0 )
                sock.setSoTimeout(gTimeout);

         socketInputStream = new BufferedInputStream(sock.getInputStream());
         socketOutputStream= sock.getOutputStream();

            Object[] args2={hName, new Integer(hPort)};
            JournalLogger.logDebugPlus(5, NETSVC0021, JournalLogger.FAC_NETSVC, args2 );
            int cd = getPrompt(); // get welcome mesage

            // Any welcome code of 300 or above (for example 421 or 120) is a connection failure.
            if( cd >= 300 )
                throw new ftpCException(FtpExceptionBundle.class,
                                        FtpExceptionBundle.FTP_WELCOME_MSG_ERR,
                                        "",
                                        message);

            // Both directions of the control channel use the server encoding when one is given,
            // and otherwise the network encoding from EncUtil.
            ftpOut = new PrintWriter(new OutputStreamWriter(socketOutputStream, (svrEncoding == null) ? EncUtil.getNetEncoding():svrEncoding), true);
            ftpIn = new InputStreamReader(socketInputStream, (svrEncoding == null) ? EncUtil.getNetEncoding():svrEncoding);
            connected = true;
        } finally {
            update(false);
        }
    }

    /**
     * Creates a Socket connected to the given host and port.  This is intended
     * to be used as a convenience by subclasses.
     *
     * @param server the host to connect to
     * @param port   the port on the host to connect to
     *
     * @return the Socket.
     * @exception IOException If an I/O error occurs.
     */
    Socket createSocket(String server, int port) throws IOException
    {
	    Socket s = new Socket();
	    InetSocketAddress sa = new InetSocketAddress(server, port);
	    // A gTimeout of 0 makes Socket.connect wait without limit. The same value also becomes the
	    // read timeout in connect(String, int).
	    s.connect(sa, gTimeout);
	    return s;
    }

    /**
     * Creates a ServerSocket bound to the given port.  This is intended
     * to be used as a convenience by subclasses.
     *
     * @param port   the port on the server to connect to
     *
     * @return the Server Socket
     * @exception IOException If an I/O error occurs.
     */
    ServerSocket createServerSocket(int port) throws IOException
    {
        return new ServerSocket(port);
    }

   /**
     * Creates a Socket connected to the given host and port.  This is intended
     * to be used as a convenience by subclasses.
     *
     * @param host the host to connect to
     * @param port   the port on the host to connect to
     *
     * @return the Socket.
     * @exception IOException If an I/O error occurs.
     */
    Socket createClientSocket(String host, int port) throws IOException
    {
        return new Socket(host, port);
    }


    /**
     * hosts we always avoid
     */
    private static Hashtable noProxyHosts = new Hashtable();

    /**
     * wildcarded hosts we always avoid
     */
    private static Hashtable noProxyWildcardHosts = new Hashtable();

    private static String lastSkipList = null;

    static {
        noProxyHosts.put("localhost","localhost");
    }


    /**
     * init proxy configuration (util)
     */
    static final void setupProxyRules() {
        final String skipList = Config.getProperty("localhost", "watt.net.proxySkipList");

        // fast (not guaranteed) test...
        if (skipList == lastSkipList) {
            return;
        }

        lastSkipList = skipList;

        // The tables are cleared before being rebuilt from the skip list. Entries added through
        // setUseProxy therefore last only until the skip list changes.
        noProxyHosts.clear();
        noProxyWildcardHosts.clear();

        StringTokenizer st = new StringTokenizer(skipList, ", ");
        while( st.hasMoreTokens() ) {
            setUseProxy(st.nextToken(), false);
        }
    }

    /**
     * determine whether proxy usage is possible with specified host (util)
     */
    public static final boolean isProxyAllowed(String aHost) {
        // An empty or null host always allows a proxy. Hosts are lowercased, so matching ignores
        // case.
        if (aHost == null || aHost.length() == 0) {
            return true;
        }

        final String host = aHost.toLowerCase();

        setupProxyRules();

        for (Enumeration e=noProxyWildcardHosts.elements(); e.hasMoreElements();) {
            if (new StringMatcher((String) e.nextElement()).match(host)) {
                return false;
            }
        }

        return noProxyHosts.get(host) == null;
    }

    /**
     * allow or disallow proxy usage to a host, or group of hosts (util)
     */
    public static final void setUseProxy(String aHost, boolean use) {
        if (aHost == null || aHost.length() == 0) {
            return;
        }

        String host = aHost.toLowerCase();

        if (use) {
            noProxyHosts.remove(host);
            noProxyWildcardHosts.remove(host);
        }
        else {
            // An entry containing '*' is matched as a pattern and any other entry must match
            // exactly. "localhost" starts in the exact table.
            if (host.indexOf('*') >= 0) {
                noProxyWildcardHosts.put(host, host);
            }
            else {
                noProxyHosts.put(host, host);
            }
        }
    }

    ////////////////////////////////
    //
    //  session methods
    //
    ////////////////////////////////

    /**
     * disconnect
     */
    public void disconnect() throws IOException {
        // QUIT is sent only when signed on. The control socket is closed only if connected was
        // set.
        if( signon ) {
            ftpCmd("QUIT");
        }

    signon = false;
        if( connected ) {
            sock.close();
        }
        if (ssock != null) {
            ssock.close();
            ssock = null;
        }
        connected = false;
    }

    /**
     * pre-login hook
     */
    protected void preLogin() throws ftpCException {
        /* do nothing! */
    }

    /**
     * login
     */
    public void login() throws ftpCException, IOException {
    if (!connected && (hostName != null) && (port > 0)) {
      connect();
    }

    // The proxy login sequence is used only when a proxy was actually chosen and its type is
    // non-zero.
    if (usingProxy && type != 0) {
        proxyLogin();
    } else {
        directLogin();
    }
    }

    /**
     * direct login
     * <p>
     * Sends USER, then PASS (and ACCT when the server asks for an account)
     * unless the server already accepts the user after USER.
     *
     */
    void directLogin() throws ftpCException, IOException {

        int result = 0;

        if( connected && !signon) {

            preLogin();

            result = ftpCmd("USER "+userName);

            if ( result >=400 )
                throw new ftpCException(FtpExceptionBundle.class,
                                        FtpExceptionBundle.FTP_LOGIN_FAILED,
                                        "",
                                        message);
            else if ( result == 230 ) {
                signon = true;
                // Every successful login ends with TYPE A, so a new session always starts in ASCII
                // mode.
                result = ftpCmd("TYPE A");
            }
            else {
                result = ftpCmd("PASS "+password);
                // 332 (account needed) is the only code of 300 or above that does not fail the
                // login. If no account is set, the session is still marked signed on.
                if ( result >= 300 && result != 332) {
                    throw new ftpCException(FtpExceptionBundle.class,
                                            FtpExceptionBundle.FTP_LOGIN_FAILED,
                                            "",
                                            message);
                } else if ( result == 332 && account != null ) {
                    result = ftpCmd("ACCT "+account);
                    if ( result >= 300 ) {
                        throw new ftpCException(FtpExceptionBundle.class,
                                                FtpExceptionBundle.FTP_LOGIN_FAILED,
                                                "",
                                                message);
                    }
                }

                signon = true;
                result = ftpCmd("TYPE A");
            }
        }

    // cache the login results for resetLoginCache
    loginReturnCode = getReturnCode();
    loginReturnMsg = getMessage();
    loginLogMsg = log.toString();
    }

    /**
     * login via a firewall proxy
     */
    void proxyLogin() throws ftpCException, IOException {

    ProxyInputs pi = new ProxyInputs();

        pi.setupProxyInputs();

        int result = 0;

        if( connected && !signon) {
            // do the proxy login
        
        if (ftpCmd("USER "+pi.username1) >=400 
                || (result = ftpCmd("PASS "+pi.password1)) >= 230 ) {

                if ( result >= 400 ) {
                    throw new ftpCException(FtpExceptionBundle.class,
                                            FtpExceptionBundle.FTP_LOGIN_FAILED,
                                            "",
                                            message);
                }
                if ( result == 332 && account != null ) {
                    result = ftpCmd("ACCT "+account);
                    if ( result >= 300 ) {
                        throw new ftpCException(FtpExceptionBundle.class,
                                                FtpExceptionBundle.FTP_LOGIN_FAILED,
                                                "",
                                                message);
                    }
                }
                else {
                    if ( pi.site!= null ) {
                    // send the SITE command
                        if (ftpCmd("SITE "+pi.site) >= 400 ) {
                            throw new ftpCException(FtpExceptionBundle.class,
                                                    FtpExceptionBundle.FTP_SITE_FAILED,
                                                    "",
                                                    message);
                        }
                    }
                    else if ( pi.open != null ) {
                    // send the OPEN command
                        if (ftpCmd("OPEN "+pi.open) >= 400 ) {
                            throw new ftpCException(FtpExceptionBundle.class,
                                                    FtpExceptionBundle.FTP_OPEN_FAILED,
                                                    "",
                                                    message);
                        }
                    }
                    // The second USER/PASS pair is sent only for proxy types that set both
                    // username2 and password2 (types 2, 3, 4 and 6).
                    if( pi.username2 != null && pi.password2 != null ) {
                        if (ftpCmd("USER "+pi.username2) >= 400 
                                || (result = ftpCmd("PASS "+pi.password2)) >= 300 ) {
                            if ( result == 332 && account != null ) {
                                // goody, we have an account, let's try it...
                                if ( ftpCmd("ACCT "+account) >= 300 ) {
                                    // didnt work, throw an exception...
                                    throw new ftpCException(FtpExceptionBundle.class,
                                                FtpExceptionBundle.FTP_LOGIN_FAILED,
                                                "",
                                                message);
                                }
                                else {
                                    // it worked, so clear the result code
                                    result = 0;
                                }
                            }
                            else {
                                throw new ftpCException(FtpExceptionBundle.class,
                                                        FtpExceptionBundle.FTP_LOGIN_FAILED,
                                                        "",
                                                        message);
                            }
                        }
                    }
                }
            }

            signon = true;
            result = ftpCmd("TYPE A");
        }
    }

    ////////////////////////////////
    //
    //  SvrConn method ...
    //
    ////////////////////////////////

    /**
     * determine if server socket exists for transfering data between...
     */
    boolean hasServerSocket() throws ftpCException, IOException {
        // tell server the data port...

        if (ssock != null) {
            ssock.close();
            ssock = null;

        }

        // dataport 0 lets the system choose a free port, and the port actually bound is the one
        // sent in PORT. Any earlier listener is closed first so it is not leaked.
        ssock = createServerSocket(dataport);

        // PORT advertises the local address of the control connection, so the server connects back
        // on the same interface the session already uses.
        InetAddress localhost = sock.getLocalAddress();

        String portCmd = buildPortCmd(localhost, (short) ssock.getLocalPort());

        JournalLogger.logDebugPlus(5, NETSVC0022, JournalLogger.FAC_NETSVC, portCmd );
        log.append("--> "+portCmd+"\n");
        if( ftpCmd(portCmd) > 300 ) {
            throw new ftpCException(FtpExceptionBundle.class,
                                    FtpExceptionBundle.FTP_PORT_FAILED,
                                    "",
                                    message);
        }
        else {
            return true;
        }
    }

    /**
     * Accept data connection from server
     */
    protected void acceptDataConnection() throws IOException {
        int tmout = 30000;
        try {
            // Waits at most this long for the server to connect back. A missing or non-numeric
            // property value falls back to 30000 ms.
            tmout = Long.valueOf(Config.getProperty("30000", "watt.net.ftpClientDataConnTimeout")).intValue();
        }
        catch (Exception ex) {
            tmout = 30000;
        }
        ssock.setSoTimeout(tmout);
        // After a timeout here accept throws, and SvrConn reports that as an accept error.
        sk = ssock.accept();
    }

    /**
     * Hook method called before the data channel setup involved PORT/PASV
     */
    protected void preDataChannelSetup() throws ftpCException {
        /* do nothing! */
    }

    /**
     * opens a data connection and transfers data for the given command
     * (STOR, STOU and APPE send, everything else receives)
     */
    public boolean SvrConn(String cmd, String parm1, String parm2, long parm3) throws ftpCException,
    IOException {

    if ( !activemode ) {
        return SvrConnPassive(cmd,parm1,parm2,parm3);
    }

    if( !connected ) {
        connect();
    }

    if( !signon ) {
        login();
    }

    sk=null;

    // hook for subclasses
    preDataChannelSetup();

    if( !hasServerSocket() ) {
        throw new ftpCException(FtpExceptionBundle.class,
                                FtpExceptionBundle.FTP_INVALID_DATA_CH,
                                "");
    }

        // A non-blank parm2 takes precedence over parm1 as the command argument.
        String parm = (parm2 != null && parm2.trim().length() != 0) ? parm2 : parm1;

    // In active mode PORT has already been accepted. The transfer command makes the server connect
    // back to ssock.
    int cod = ftpCmd(cmd+" "+ parm);

        // the command was aborted
        if(aborted) {
            return false;
        }

    if ( cod > 300 ) {
        if (ssock != null) {
            ssock.close();
            ssock = null;
        }
        return false;
    }

    // 202 means the command was not implemented.
    if ( cod == 202 ) {
        rc = 202;
            if (ssock != null) {
                ssock.close();
                ssock = null;
            }

        return false;
    }

    try {
        acceptDataConnection();

        // Set read timeout
        if ( gTimeout > 0 )
            sk.setSoTimeout(gTimeout);
    }
    catch (Exception se) {
        if (ssock != null) {
            ssock.close();
        }
        ssock = null;
        throw new ftpCException(FtpExceptionBundle.class,
                                FtpExceptionBundle.FTP_ACCEPT_ERR,
                                "",
                                se.toString());
    }
    try {
        if( cmd.compareTo("STOR") == 0 || cmd.compareTo("STOU") == 0
        || cmd.compareTo("APPE") == 0 ) {
        ftpSend();
        }
        else {
        ftpReceive("RETR".equals(cmd), parm3);
        }
    }

    finally {
        // Both data sockets are closed even if the transfer throws. The control channel then still
        // has to read the completion reply below.
        sk.close();
        ssock.close();
    }

        if ( aborted ) {
            message = "Command timed out";
            return false;
        }

    // The preliminary reply was read by ftpCmd. This reads the completion reply that follows the
    // end of the data transfer.
    rc=getPrompt();
    if( rc > 300 ) {
        return false;
    } else {
            return true;
    }
    }

    boolean SvrConnPassive(String cmd,String parm1,String parm2,long parm3) throws ftpCException,IOException {
    String pasvCmd = "PASV";
    if (!connected ) connect();
    if( !signon ) login();

    JournalLogger.logDebugPlus(5, NETSVC0022, JournalLogger.FAC_NETSVC, pasvCmd );
    log.append("--> "+pasvCmd+"\n");

    // hook for subclasses
    preDataChannelSetup();

    if( ftpCmd(pasvCmd) > 300 ) {
        return false;
    }
    else {
        // Only the last parenthesised group in the reply is parsed, so text before it that
        // contains brackets does not shift the fields. A reply without brackets makes lastIndexOf
        // return -1 and substring throw.
        int indexe = message.lastIndexOf(')');
        int indexs = message.lastIndexOf('(', indexe);
        String str = message.substring(indexs+1, indexe);
        StringTokenizer strTok = new StringTokenizer(str, ",");
        String strServerIP = strTok.nextToken() +"."+ strTok.nextToken() +"." + strTok.nextToken() + "." + strTok.nextToken();
        // The PASV reply carries six numbers "h1,h2,h3,h4,p1,p2". The data port is p1*256+p2, so
        // "…,19,137" gives 19*256+137 = 5001.
        int listenPort = Integer.parseInt(strTok.nextToken().trim())*256 + Integer.parseInt(strTok.nextToken().trim());

        try{
            boolean retry = true;
            try{
            // When watt.server.ftp.usecommandip is "true", the address in the PASV reply is
            // ignored and the control host is used, with no retry.
            if("true".equals(Config.getProperty("false", "watt.server.ftp.usecommandip"))){
                JournalLogger.logDebugPlus(5, NETSVC0028, JournalLogger.FAC_NETSVC, new Object[]{strServerIP, hostName});
                retry = false;
                sk = createClientSocket(hostName, listenPort);
            } else {
                    sk = createClientSocket(strServerIP, listenPort);
                }
            }
            catch(IOException originalException){
                if(retry == false){
                    throw originalException;
                }
                try{
                    JournalLogger.logDebugPlus(5, NETSVC0028, JournalLogger.FAC_NETSVC, new Object[]{strServerIP, hostName});
                    sk = createClientSocket(hostName, listenPort);
                }
                catch(IOException ioe){
                    throw originalException;
                }
            }

            // Set the socket read timeout
            if ( gTimeout > 0 )
                sk.setSoTimeout(gTimeout);
        }
        catch(IOException ioe){
            throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_CONNECT_ERROR, "",ioe.getMessage());
        }

        String parm = (parm2 != null && parm2.trim().length() != 0) ? parm2 : parm1;
    int cod = ftpCmd(cmd+" "+ parm);

        if( cod > 300) {
        try {
            sk.close();
            return false;
        }
        catch (IOException ioe) {
            throw new ftpCException(FtpExceptionBundle.class,
                                FtpExceptionBundle.FTP_SOCKET_CLOSE_ERR,
                                "",
                                ioe.getMessage());
        }
    }

        // 202 means the command was not implemented.
        if ( cod == 202 ) {
          rc = 202;
          try {
            sk.close();
          }
          catch (IOException e) {
            throw new ftpCException(FtpExceptionBundle.class,
                        FtpExceptionBundle.FTP_SOCKET_CLOSE_ERR,
                        "",
                        e.getMessage());
          }
          return false;
        }

        if( cmd.compareTo("STOR") == 0 || cmd.compareTo("STOU") ==0
        || cmd.compareTo("APPE") == 0 )
        ftpSend();
    else
        ftpReceive("RETR".equals(cmd), parm3);


    if( (rc=getPrompt()) > 300) {
        return false;
    }
    else{
        return true;
    }
    }
    }

    ///////////////////////////////////
    //
    //  Client network IO routines
    //
    //////////////////////////////////

    /**
     * send data
     */
    private void ftpSend() throws IOException, ftpCException {
        try {
            update(true);
            OutputStream outs = new BufferedOutputStream(
                        sk.getOutputStream(), 1024);

            // check type, and invoke corresponding method to transfer data, which
            // should be an array of bytes, a String, or an InputStream.
            if(usrData instanceof byte[])
                sendBytes(outs, (byte[]) usrData);
            else if(usrData instanceof String) {
                // With no encoding set, strings are converted with the network encoding from
                // EncUtil. Otherwise the configured Java encoding name is used.
                if(encoding == null)
                    sendBytes(outs, EncUtil.getNetBytes((String) usrData));
                else
                    sendBytes(outs, ((String) usrData).getBytes(encoding));
            } else if(usrData instanceof InputStream){
                // send the data stream; in ASCII mode a bare LF is sent as CRLF

                InputStream instream=(InputStream)usrData;

                int c=-1, prev=0;

                if ( mode=='A' ) {

                    try {
                        c = instream.read();
                    }
                    catch (EOFException eofe) {
                        JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                        c = -1;
                    }
                    while(c >= 0) {

                        // check to see if we have to bind a CR to a LF
                        if ( c == (int) '\n' && prev != (int) '\r' ) {
                            // write the CR
                            outs.write((int)'\r');
                        }
                        prev = c;

                        // write the char
                        outs.write(c);
                        try {
                            c = instream.read();
                        }
                        catch (EOFException eofe) {
                            JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                            c = -1;
                        }
                    }
                }
                else {
                    try {
                        byte[] buffer = new byte[1024];
                        int length = instream.read(buffer);
                        while (length > 0) {
                            outs.write(buffer, 0, length);
                            length = instream.read(buffer);
                        }
                    }
                    catch (EOFException eofe) {
                        JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                    }
                }
                instream.close();
            } else
                throw new ftpCException(FtpExceptionBundle.class,
                                    FtpExceptionBundle.FTP_FTP_SEND_ERR,
                                    "" );
            outs.close();
        }
        finally {
            // mark the session as not busy
            update(false); 
        }
    }

    /** <code>sendBytes</code> will send an array of bytes using
     *  the given output stream. */
    private void sendBytes(OutputStream outstream, byte[] data) throws IOException {
        if(mode=='A') {
            for(int i=0; i < data.length; i++ ) {
                // The i == 0 check treats an LF at the start of the array as bare, because there
                // is no earlier byte that could be a CR.
                if ( data[i]==(int)'\n' && (i==0 || data[i-1]!=(int)'\r') ) {
                    // write the CR
                    outstream.write((int)'\r');
                }
                // write the char
                outstream.write(data[i]);
            }
        }
        else {
            outstream.write( data );
        }
    }


    /**
     * Receive data
     */
    private void ftpReceive(boolean handleLargeFile, long largeFileThreshold) throws IOException {
        try {
            update(true);
            InputStream ins = sk.getInputStream();

            // rcvData is cleared first, so a transfer written to a file leaves getRcvData
            // returning null.
            rcvData=null;

            // if mode is ascii and the cleanLineFeeds flag is true, then
            // convert the line ends while receiving.
          if ( mode =='A' && cleanLineFeeds) {
            ftpReceiveAscii(ins, localfile, handleLargeFile, largeFileThreshold);
            localfile=null; // reset file name
          }
          else {
            if (localfile != null && localfile.length() > 0) {
                BufferedOutputStream outstream = new BufferedOutputStream(
                                                 new FileOutputStream(localfile), 1024);

                byte[] buffer = new byte[1024];

                try {
                    int length = ins.read(buffer);
                    while (length > 0) {
                        outstream.write(buffer, 0, length);
                        length = ins.read(buffer);
                    }
                }
                catch (EOFException eofe) {
                    JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                }
                catch (InterruptedIOException timedout) {
                    abort();
                }

                outstream.close();
                // localfile is cleared after a binary file transfer, so the next receive goes to
                // memory unless setLocalFile is called again.
                localfile=null; // reset file name

            } else if (handleLargeFile && largeFileThreshold > -1) {
                rcvData = streamToBytesOrReservationStream(ins, largeFileThreshold);
            } else {
                rcvData = streamToBytes(ins);
            }

            ins.close();
          }
        }
        finally {
            update(false); // mark the session as not busy
        }
    }

    
    /**
     * Receive data for the ASCII mode
     */
    private void ftpReceiveAscii(InputStream ins, String localPath, boolean handleLargeFile, long largeFileThreshold) throws IOException {
        
        try {
            if ( localPath != null && localPath.length() > 0 ) {

                File localFile = new File(localPath);
                FileOutputStream out = new FileOutputStream(localFile);
                // ISO-8859-1 maps each byte to one char from 0 to 255, so out.write(ch) writes
                // back the original byte. Only line ends are rewritten.
                BufferedReader in = new BufferedReader(new InputStreamReader(ins, "ISO-8859-1"));

                try {
                    int ch =-1;
                    while( (ch = read(in)) != -1) {
                        if( ch == (int)'\n' ) {
                            // Each received line end becomes the platform line separator, so the
                            // saved file's size depends on the operating system. "a\r\nb" becomes
                            // 3 bytes on Unix and 4 on Windows.
                            byte[] bytes = lineSeparator.getBytes();
                            out.write(bytes,0,bytes.length);
                        }
                        else
                            out.write(ch);
                    }
                }    
                catch (EOFException eofe) {
                    JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                }
                catch (IOException ex) {
                    // A failed read deletes the partly written file, so a truncated file is not
                    // left behind under the requested name.
                    if (localFile != null) localFile.delete();
                    throw ex;
                }
                finally {
                    if (out != null) try{ out.close(); } catch (Exception e) {}
                }
                
            }
            else if (handleLargeFile && largeFileThreshold > -1) {
                rcvData = streamToBytesOrReservationStreamAscii(ins, largeFileThreshold);
            }
            else {
                rcvData = streamToBytesAscii(ins);
            }
            
        }
        finally {
            // The data stream is closed here for every ASCII path, including the file path and
            // both in-memory paths.
            if (ins != null) try { ins.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * Read the character stream
     */
    protected int read(BufferedReader in) throws IOException {
        int c = -1;
        try {
            c = in.read();
        }
        catch (EOFException eofe) {
            JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
            c = -1;
        }
        
        // skipLF lives on the instance, so a CR read by one call is paired with the LF read by the
        // next. A CRLF pair therefore yields a single '\n'.
        if (skipLF) {
            try {
                // since we just got a CR, we'll assume that the next one (LF) is part of that line break we just encountered.
                if (c == '\n') c = in.read();
                skipLF = false;
            }
            catch (EOFException eofe) {
                // Hitting end of stream right after a CR ends the data. The flag is cleared so the
                // next transfer does not start by dropping a leading LF.
                skipLF = false;
                JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                c = -1;
                try {
                    Thread.currentThread().sleep(500);
                }
                catch (Exception ex) {
                }
            }
        }
        // A CR always comes back as '\n', so a bare CR, a bare LF and a CRLF pair each produce
        // exactly one line end.
        switch(c) {
            case '\r':
                // on a CR, tag it and return NL
                skipLF = true;
                return '\n';
            case '\n':
                // on an NL, return the NL, no tagging!
                return '\n';
            default:
                return c;
        }
        
    }

    /**
     * setter for the Encoding
     */
    public void setEncoding(String enc) {
        encoding = EncodingNames.getJavaName(enc);
    }

    /**
     * getter for the Encoding
     */
    public String getEncoding(){
	return encoding;    
    }

    /**
     * enable or disable line end conversion for ASCII transfers
     */
    
    public void setCleanLineFeeds(boolean val) {
        cleanLineFeeds = val;
    }
    
    
    /**
     * check server reply and return status code
     */
    int getPrompt() throws IOException {
        String msg = null;
        int code = -1;

        message=null; // initialize message first

        try {
            update(true);
            do {
                try {
                if ( ftpIn!= null )
                        // To set locale properly we have to use ftpIn.getEncoding() as charset in method readLine
                        msg = readLine(ftpIn.getEncoding());
                else
                		msg = readLine("8859_1");

                        if (!multiline)
                    checkMultiline(msg);
            }
            catch (EOFException eofe) {
                    JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
            }
            catch (InterruptedIOException timedout) {
                abort();
            }
            catch (SocketException se) {
                message = "Lost connection to FTP Server";
                msg = null;
            }
            catch (IOException eofe) {
                JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
            }

            // the command was aborted
            if( aborted ) return 600;

            // force disconnection since errors on server - client connection occured
            if (msg == null) {
                // A null line means end of stream or a lost connection. Every socket is closed and
                // the session is marked disconnected before 600 is returned.
                forceDisconnect();
                return 600;
            }

            if( msg.length() == 0 )
                continue; // if return empty line, get next response

                // if we haven't established a response code, then we should test to see
                // if this line contains one.  If so, use it.
            if( code == -1 )
            {
                    try {

                        // A line shorter than three characters throws
                        // StringIndexOutOfBoundsException. That exception, like a non-numeric
                        // code, ends with a forced disconnect and code 600.
                        String str_code = msg.substring(0, 3);
                        if (str_code.trim().length() < 3) {
                            forceDisconnect();
                            message = "Invalid code returned from FTP server " + str_code.trim();
                            code = 600;
                            break;
                        }
                        code = Integer.parseInt(str_code.trim());
                    }
                    catch (NumberFormatException nfe) {
                        JournalLogger.logDebugPlus(1, NETSVC0023, JournalLogger.FAC_NETSVC, nfe.toString() );
                        forceDisconnect();
                        code = 600;
                        break;
                    }
                    catch (StringIndexOutOfBoundsException obe) {
                        JournalLogger.logDebugPlus(1, NETSVC0023, JournalLogger.FAC_NETSVC, obe.toString() );
                        forceDisconnect();
                        code = 600;
                        break;
                    }
                }

            if( message == null )
                    message = msg;
                else
                message += "\n" + msg;

                JournalLogger.logDebugPlus(5, NETSVC0024, JournalLogger.FAC_NETSVC, msg );
            // loop until the end-of-reply line
        } while (!endOfReply(msg,code));

            this.multiline = false;
            log.append("<-- "+message+"\n");
            return code;
        }
        finally {
            update(false);
        }
    }

    private String readLine(String charset) throws IOException {
        String ret = null;

        // read one line from the control connection
        if (socketInputStream != null) {
            boolean loop = true;
            boolean text = false;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int c = 0;

            while (loop) {

                try {
                    c = socketInputStream.read();
                }
                catch (EOFException eofe) {
                    JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                    c = -1;
                }

                if (c == '\n') {
                    text = true;
                    loop = false;
                }
                else if (c == '\r') {
                    // A CR ends the line whether or not an LF follows it. mark(1)/reset pushes
                    // back a byte that is not LF, which only works because socketInputStream is a
                    // BufferedInputStream and so supports mark.
                    text = true;

                    // mark position so that we can reset if the next byte is not \n
                    socketInputStream.mark(1);
                    try {
                        c = socketInputStream.read();
                    }
                    catch (EOFException eofe) {
                        JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
                        c = -1;
                    }

                    // get the next byte to see if it is a \n,
                    // if not just reset the input stream.
                    if(c != '\n') socketInputStream.reset();

                    loop = false;
                }
                else if (c == -1) {
                    loop = false;
                }
                else {
                    text = true;
                    bos.write(c);
                }
            }

            // An empty line and end of stream both come back as null, and getPrompt treats null as
            // a lost connection. The multiline check below is the only way an empty line survives.
            if(bos.size() == 0) {
                ret =  null;
            }
            else {
                ret = bos.toString(charset);
                if (ret != null && ret.length() == 0 && !text) {
                    ret = null;
                }
            }

        // Inside a multiline reply an empty line comes back as " " so getPrompt keeps reading. At
        // end of stream (c == -1) null is still returned.
        if (multiline && (ret==null || ret.length()==0) && c != -1) ret = " ";

        } else {
            // With no control stream the result is an empty string rather than null, so getPrompt
            // skips it instead of disconnecting.
            ret = new String();
        }
        return ret;
    }

    /**
     * This only records that a "ddd-" line was seen. The flag makes readLine keep empty lines and
     * is cleared when the reply ends.
     */
    private void checkMultiline( String ret ) {
        if (ret != null &&
        ret.trim().length() >= 4 &&
            Character.isDigit( ret.trim().charAt(0)) &&
            Character.isDigit( ret.trim().charAt(1)) &&
            Character.isDigit( ret.trim().charAt(2)) &&
            ret.trim().charAt(3) == '-') {
        multiline = true;
    }
    }

    /**
     * force disconnection (after unexpected termination from server)
     */
    protected void forceDisconnect() {
        // Close errors are ignored because the connection is already considered dead.
        try{ ftpIn.close(); }
        catch (Exception e) {}

        try{ ftpOut.close(); }
        catch (Exception e) {}

        ftpIn = null;
        ftpOut = null;

        if (sock != null) {
            try{ sock.close(); }
            catch (Exception e) {}
            sock = null;
        }

        if (ssock != null) {
            try{ ssock.close(); }
            catch (Exception e) {}
            ssock = null;
        }

        signon = false;
        connected = false;
    }


    /**
     * determine if reply numeric code indicates the end of reply
     */
    private boolean endOfReply(String reply, int code) {
        boolean result = false;

        // Any line that is not three digits followed by a space is a continuation line, including
        // text lines inside a multiline reply.
        if( reply == null ||
            reply.length() < 4 ||
            !Character.isDigit( reply.charAt(0)) ||
            !Character.isDigit( reply.charAt(1)) ||
            !Character.isDigit( reply.charAt(2)) ||
            reply.charAt(3) != ' ' ) {

        }
        else {
            int reply_code = Integer.parseInt( reply.substring(0,3) );
            if( code == reply_code ) result = true;
        }
        return result;
    }


    /**
     * submit command
     */
    public int ftpCmd(String cmd) throws IOException {

     try {
            update(true);
            // The first four characters (all of a shorter command) are kept as lastCmd, which
            // abort() compares.
            lastCmd = cmd.substring(0, Math.min(4, cmd.length())); // get cmd
            // aborted stays set while ABOR itself runs, so the transfer code that triggered the
            // abort still sees it after the ABOR reply.
            if( !lastCmd.equals("ABOR") ) {
                aborted = false;
            }

            // The transfer mode is taken from the sixth character of "TYPE x". 'A' turns on
            // line-end conversion and any other letter means raw bytes. "TYPE" with nothing after
            // it throws.
            if (cmd.indexOf("TYPE") == 0) {
                mode = cmd.charAt(5);
            }
            cmd = cmd.trim()+"\r\n";
            ftpOut.print(cmd);
            ftpOut.flush();

            // The password is masked in the session log and the journal. Every other command is
            // logged as sent.
            if( cmd.substring(0,4).toUpperCase().compareTo("PASS") == 0 ) {
                log.append("--> PASS XXXXXXXX\n");
                JournalLogger.logDebugPlus(5, NETSVC0025, JournalLogger.FAC_NETSVC );
            }
            else {
                log.append("--> "+cmd+"\n");
                JournalLogger.logDebugPlus(5, NETSVC0026, JournalLogger.FAC_NETSVC, cmd );
            }
            rc=getPrompt();
        }

        finally {
            update(false);
        }

        return rc;

    }


    /**
     * Send quote command to server
     * @param cmd a textual command to pass straight to the server.
     */
    public int quoteCmd(String cmd) throws IOException {
        // Unlike ftpCmd, this sends the text as given. It does not update lastCmd, mode, aborted
        // or the log, so a raw "TYPE I" here leaves the client side in its previous mode.
        cmd = cmd.trim()+"\r\n";
        ftpOut.print(cmd );
        ftpOut.flush( );

        rc=getPrompt();
        return rc;
    }


    ///////////////////////////////////////////
    // reset values for next request while using
    // same FTP connection
    ///////////////////////////////////////////
    void resetFTPC() throws IOException {
        disconnect();
    }

    /**
     * Reset log, return code, and message to their login cached value.  Allows for ftpConnector
     * objects to be reused by calling login after the previous command, then calling reset before
     * executing the next command.
     */
    public void resetLoginCache() {
    // This replaces the log with the cached login log. Anything logged since then is dropped.
    log = new StringBuffer(1024);
    log.append(loginLogMsg);
    message = loginReturnMsg;
    rc = loginReturnCode;
    }

    ///////////////////////////////////////////
    //  Getter and setter methods
    ///////////////////////////////////////////
    public Object getRcvData() {
        return rcvData;
    }

    /**
     * Reading the log also clears it, so each call returns only what was logged since the previous
     * call.
     */
    public String getLog() {
        String logString = log.toString();
        log = new StringBuffer(1024);
        return logString;
    }

    public int getReturnCode() {
        return rc;
    }

    public String getMessage() {
        return message;
    }

    public boolean isConnected() {
    if ( ! "1.3.0".equals(System.getProperty("java.version")) ) {
        if (connected) {
        try {
            // Data waiting on an idle control channel is read as a reply. 421 (service closing)
            // and any read error mark the session disconnected.
            if (ftpIn.ready()) {
            if ( getPrompt() == 421 ) {
                // reset the connected & signon status
                connected = false;
                signon = false;
            }
            }
        }
        catch (IOException e) {
            // reset the connected & signon status
            connected = false;
            signon = false;
        }
        }
    }
        return connected;
    }

    public boolean isSignedOn() {
        return signon;
    }

    public void setLocalFile(String fname){
        localfile = fname;
    }

    /**
     * read the InputStream, storing the output in an array of byte, and
     * return that array as an object.
     */
    private static byte[] streamToBytes(InputStream ins) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];

        // read in the buffer
        int n = -1;
        // get the return value
        try {
            n = ins.read(buffer);
            while ( n > 0 ) {
                bo.write(buffer, 0, n);
                n = ins.read(buffer);
            }
        }
        catch (EOFException eofe) {
            JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
        }
        byte[] content = bo.toByteArray();
        bo.close();

        return content;
    }


    /**
     * The result is a byte[] when the data fits within the threshold and an InputStream over
     * reserved storage when it does not. Callers of getRcvData must check which type they got.
     */
    private static Object streamToBytesOrReservationStream(InputStream ins, long largeFileThreshold) throws IOException {
        byte[] bytes  = new byte[1024];
        long totalBytes = 0;
        int bytesRead = -1;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            bytesRead = ins.read(bytes);
            // An empty read of 0 bytes does not stop this loop, unlike streamToBytes, which stops
            // at a read of 0.
            while(bytesRead >= 0){
                totalBytes += bytesRead;
                bos.write(bytes, 0, bytesRead);
                // Buffering stops as soon as the total passes the threshold. With a threshold of
                // 1000 and one 1024-byte read, 1024 bytes are already held and are copied into the
                // reservation first.
                if(totalBytes > largeFileThreshold){
                    break;
                }
                bytesRead = ins.read(bytes);
            }
        } catch (EOFException eofe) {
            JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
        }

        if(!(totalBytes > largeFileThreshold)){
            return bos.toByteArray();
        }

        OutputStream os = null;
        try {
            totalBytes = bos.size();
            ReservationAgent ra = ReservationAgent.current();
            // The reservation starts at the size already buffered and grows before each further
            // chunk is written, so its size always covers what has been written.
            Reservation r = ra.createReservation(totalBytes);
            os = r.getOutputStream();
            os.write(bos.toByteArray(), 0, bos.size());

            // read in the buffer
            bytesRead = -1;
            try {
                // get the return value
                bytesRead = ins.read(bytes);
                while(bytesRead >= 0){
                    totalBytes += bytesRead;
                    ra.resizeReservation(r, totalBytes);
                    os.write(bytes, 0, bytesRead);
                    bytesRead = ins.read(bytes);
                }
            } catch (EOFException eofe) {
                    JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
            }

            return r.getInputStream();
        }  catch (ReservationException e) {
    	    	if( e instanceof InsufficientSpaceException )
    	    		throw new IOException("Not enough storage space in tspace.");
    	    	else if( e instanceof ReservationInitException )
    	    		throw new IOException("Not able to initialize tspace.");
    	    	else throw new IOException( e.getMessage() );
        } finally {
            // The network stream is always closed, and the reservation stream is flushed and
            // closed whenever it was opened.
            ins.close();
            if(os != null){
                os.flush();
                os.close();
            }
        }
    }

    /**
     * similar to @see streamToBytes but this define to work in ascii mode and
     * transform all line ends to the system line separator.
     */
    private byte[] streamToBytesAscii(InputStream ins) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        BufferedReader in = new BufferedReader(new InputStreamReader(ins, "ISO-8859-1"));
        int ch =-1;

        // convert all line-feeds to the system default.
        try {
            while( (ch = read(in)) != -1) {
                if( ch == (int)'\n' ) {
                    byte[] bytes = lineSeparator.getBytes();
                    out.write(bytes,0,bytes.length);
                }
                else
                    out.write(ch);
            }
        }
        catch (EOFException eofe) {
            JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
        }

        byte[] content = out.toByteArray();
        out.close();

        return content;
    }


    private Object streamToBytesOrReservationStreamAscii(InputStream ins, long largeFileThreshold) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        // "iso8859_1" is the historical Java alias of ISO-8859-1, so this behaves the same as the
        // file path.
        BufferedReader in = new BufferedReader(new InputStreamReader(ins, "iso8859_1"));
        long totalBytes = 0;
        int ch =-1;

        try {
        // convert all line-feeds to the system default.
            while ( (ch = read(in)) != -1) {
                if( ch == (int)'\n' ) {
                    byte[] bytes = lineSeparator.getBytes();
                    out.write(bytes,0,bytes.length);
                    // The count is taken after line-end conversion, so the threshold applies to
                    // converted bytes. On Windows each line end counts as 2.
                    totalBytes += bytes.length;
                } else {
                    out.write(ch);
                    totalBytes++;
                }

                if(totalBytes > largeFileThreshold){
                    break;
                }
            }
        } catch (EOFException eofe) {
            JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
        }

        if(!(totalBytes > largeFileThreshold)){
            return out.toByteArray();
        }

        OutputStream os = null;
        try {
            totalBytes = out.size();
            ReservationAgent ra = ReservationAgent.current();
            Reservation r = ra.createReservation(totalBytes);
            os = r.getOutputStream();
            os.write(out.toByteArray(), 0, out.size());

            try {
                // convert all line-feeds to the system default.
                while ( (ch = read(in)) != -1) {
                    if( ch == (int)'\n' ) {
                        byte[] bytes = lineSeparator.getBytes();
                        totalBytes += bytes.length;
                        ra.resizeReservation(r, totalBytes);
                        os.write(bytes,0,bytes.length);
                    } else {
                        totalBytes++;
                        ra.resizeReservation(r, totalBytes);
                        os.write(ch);
                    }
                }
            } catch (EOFException eofe) {
                JournalLogger.logDebugPlus(5, JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, eofe);
            }

            // These streams are closed only on success. A ReservationException leaves them to the
            // caller's finally in ftpReceiveAscii.
            ins.close();
            out.close();
            os.flush();
            os.close();

            return r.getInputStream();
            
        }catch (ReservationException e) {
    	    	if( e instanceof InsufficientSpaceException )
    	    		throw new IOException("Not enough storage space in tspace.");
    	    	else if( e instanceof ReservationInitException )
    	    		throw new IOException("Not able to initialize tspace.");
    	    	else throw new IOException( e.getMessage() );
        }
    }

    /**
     * return true if abortion occurred during transfer
     */
    public boolean cmdAborted()
    {
        return aborted;
    }

    /**
     * Helper methods
     */

    /**
     * set the busy flag in order to refuse concurrent access
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * get the busy flag in order to refuse concurrent access
     */
    public boolean isBusy() {
        return this.busy;
    }

    /**
     * get the idleTimeout value
     */
    public long getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * set the idleTimeout value
     */
    public void setIdleTimeout(long tmout) {
        idleTimeout = tmout;
    }

    /**
     * return the last time value this session was updated
     */
    public long getLast() {
        return lastCall;
    }

    /**
     * set the last time value this session was updated
     */
    public void setLast(long val) {
        // Assigns only when the value differs. The result is the same as an unconditional set.
        if (val != lastCall) {
            lastCall = val;
        }
    }

    /**
     * return the number of updates that this session had
     */
    public int getCalls() {
        return calls;
    }

    /**
     * set the number of updates that this session had
     */
    public void setCalls(int val) {
        if (calls != val) {
            calls = val;
        }
    }

    /**
     * update the session values
     * @param _busy - Flag indicating whether the session is busy executing
     * some method
     */
    public synchronized void update(boolean _busy) {
        // synchronized, so concurrent updates do not lose counts. Each network step bumps calls
        // twice, once when it starts and once when it ends.
        calls++;
        lastCall = System.currentTimeMillis();
        busy = _busy;
    }
    
    /**
     * Abort the current operation
     */
    private void abort() {
        // abort() sends ABOR through ftpCmd, whose reply read can time out and call abort() again.
        // This check stops that recursion.
        if( lastCmd.equals("ABOR") ) return;
        if( isConnected() ) {
            aborted = true;
            try {
                ftpCmd("ABOR");
            } catch (IOException e) {}
        }
    }
    
    /**
     * Java bytes are signed, and adding 256 restores the unsigned range 0..255. Byte -64 prints as
     * 192.
     */
    private short toUnsignedShort(byte value) {
        return (value < 0) ? (short) (value + 256) : (short) value;
    }

    /**
     * The high byte comes from an arithmetic shift, so a port above 32767 still splits correctly
     * after the cast to short. Port 50000 becomes short -15536, whose bytes print as 195 and 80,
     * and 195*256+80 = 50000.
     */
    private byte[] toByteArray(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) (value & 0xff);
        return bytes;
    }

    /**
     * Create a PORT command based on the host and port number
     *
     * @param host the Local IP address.
     * @param portNo the open port number
     */
    private String buildPortCmd(InetAddress host, short portNo) throws IOException {
        byte[] hostBytes = host.getAddress();
        byte[] portBytes = toByteArray(portNo);

        String cmd = new StringBuffer("PORT ")
            .append(toUnsignedShort(hostBytes[0])).append(",")
            .append(toUnsignedShort(hostBytes[1])).append(",")
            .append(toUnsignedShort(hostBytes[2])).append(",")
            .append(toUnsignedShort(hostBytes[3])).append(",")
            .append(toUnsignedShort(portBytes[0])).append(",")
            .append(toUnsignedShort(portBytes[1]))
            .toString();

        return cmd;
    }

    public int getDataport()
    {
        return dataport;
    }

    class ProxyInputs {
        String username1;
        String password1;
        String username2;
        String password2;
        String site;
        String open;

        /**
         * Every field is reset first, so a type that sets only some fields does not reuse values
         * from an earlier call.
         */
        private void setupProxyInputs() {
        open = null;
        site = null;
        password2 = null;
        password1 = null;
        username2 = null;
        username1 = null;

            // type selects the proxy dialogue. Types 1 and 5 log in once, and types 2, 3, 4 and 6
            // authenticate to the proxy before logging in to the target.
            switch (type) {
            case 1:
                // USER user@host then password
                username1 = userName+"@"+hostName;
                // A port other than 21 is appended to the target, so user "u" at host "h" on port
                // 2121 becomes "u@h:2121".
                if( port != DEFAULT_FTP_CMD_PORT || port == 0 ) {
                    username1 += ":"+port;
                }
                password1 = password;
            break;
            case 2: // USER proxy proxypass then USER user@host password
                username1 = proxyUser;
            password1 = proxyPass;
                username2 = userName+"@"+hostName;
            password2 = password;
            break;
            case 3: // USER proxy proxypass SITE hostname then user password
                username1 = proxyUser;
            password1 = proxyPass;
                site = hostName;
                username2 = userName;
            password2 = password;
            break;
            case 4:  // USER proxy proxypass OPEN hostname then user password
                username1 = proxyUser;
            password1 = proxyPass;
                open = hostName;
                username2 = userName;
            password2 = password;
            break;
            case 5:  // USER user@proxy@host then password@proxypass
                username1 = userName+"@"+proxyUser+"@"+hostName;
                password1 = password+"@"+proxyPass;
            break;
            case 6:   // USER proxy@host proxypass then user password
                username1 = proxyUser+"@"+hostName;
                password1 = proxyPass;
                username2 = userName;
            password2 = password;
            break;
            }
        }
    }
}
