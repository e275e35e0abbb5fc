package com.wm.ext.iaik;

import com.wm.cert.CertManager;
import com.wm.cert.X509CertIf;
import com.wm.net.SocketProviderIf;
import com.wm.net.resources.ServerListenerExceptionBundle;
import com.wm.net.resources.ServerListenerExceptionBundle_en;
import com.wm.net.socket.ISocketFactory;
import com.wm.security.TrustDeciderManager;
import com.wm.security.TrustManager;
import com.wm.security.WmSecurityProvider;
import com.wm.security.keystore.ISKeyStoreAccessorUtil;
import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.security.keystore.ISTruststoreListenerIf;
import com.wm.security.ssl.wmChainVerifier;
import com.wm.security.wmTrustDecider;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.SecurityUtil;
import com.wm.util.ServerException;
import com.wm.util.Values;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.random.SecRandom;
import iaik.security.ssl.CipherSuite;
import iaik.security.ssl.CipherSuiteList;
import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLServerSocket;
import iaik.security.ssl.SSLSocket;
import iaik.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.StringTokenizer;

/****************************************************************
* Implementation of HTTPS socket provider (creates HTTPS Sockets)
*****************************************************************/
public class IaikSecureSocket implements SocketProviderIf, ISocketFactory, ISTruststoreListenerIf
{
	static final String CLIENT_TIMEOUT_PROPERTY = "watt.net.ssl.server.clientHandshakeTimeout";
	static	int	clientTimeout = 20000;

	static final int SSL_SETUP_ERROR	          = 4;
	static final int SSL_RESTRICTED               = 6;
	static final int SSL_CIPHER_INFO              = 7;
	static final int LOAD_CERT_FROM				  = 8;
	static final int LOAD_NOCERT_FROM			  = 9;
	static final int PORT_REQ_CERT		          = 10;
	static final int START_SSL_HANDSHAKE          = 11;
	static final int FINISHED_SSL_HANDSHAKE       = 12;
	static final int NULL_PEER_CERT_CHAIN		  = 13;
	static final int PEER_CERT_NOT_MAPPED         = 14;
	static final int PEER_CERT_CHAIN_NOT_TRUSTED  = 15;
	static final int SSL_HANDSHAKE_FAILED         = 16;
	static final int SSL_NOT_STRONG_CIPHER        = 19;
	static final int SSL_CIPHER_NOT_FOUND         = 20;


	/**
	 * This is the RSA modulus length in bits above which setupServer also creates a 512-bit
	 * temporary key pair.
	 */
	static final int ASYMMETRIC_EXPORT_GRADE = 512; // export asymmetric key strength.

	protected Values		_context;
	protected boolean		_usingServerDefaults = false;
	protected boolean		_requestCerts = false; // whether SSL listeners will request client certs
	protected boolean		_requireCerts = false; // whether SSL listeners will require client certs
	protected String		_alias;
	protected String		_keyStore; // 1# key, all private keys
	protected String		_trustStore; // not just CAs, but specific client certs to accept
	protected wmChainVerifier _verifier; // the client cert verifier/trust mgr

        // Needed to integrate IAIK with different protocol versions
        static final String MIN_VERSION_PROP = "watt.net.ssl.client.handshake.minVersion";
        static final String MAX_VERSION_PROP = "watt.net.ssl.client.handshake.maxVersion";
        static final int MIN_VERSION_DEFAULT = 0x02;
        static final int MAX_VERSION_DEFAULT = 0x0301;

		/**
		 * This cache is shared by all instances and filled at most once per value.
		 */
		private static CipherSuite[] reallyStrongCiphers = null;
		private static boolean useReallyStrongCiphers = false;

        static final String CLIENT_STRONG_CIPHERS_PROP = "watt.net.ssl.client.strongcipheronly";
        static final String SERVER_STRONG_CIPHERS_PROP = "watt.net.ssl.server.strongcipheronly";
        static final String CLIENT_CIPHERS_PROP = "watt.net.ssl.client.cipherSuiteList";
        static final String SERVER_CIPHERS_PROP = "watt.net.ssl.server.cipherSuiteList";

        /**
         * These hold the last property value processed, so an unchanged value does not trigger
         * parsing again.
         */
        static String prevClientCiphersProp = "default";
        static String prevServerCiphersProp = "default";

        static CipherSuiteList defaultClientCiphers = null;
        static CipherSuiteList defaultServerCiphers = null;
        static CipherSuiteList customClientCiphers = null;
        static CipherSuiteList customServerCiphers = null;

        static boolean useCustomClientCiphers = false;
        static boolean useCustomServerCiphers = false;
        
        static boolean isUnlimitedPolicyFound = false;
        
        public static void setUnlimitedPolicyFound(boolean unlimitedPolicyFound) {
        	IaikSecureSocket.isUnlimitedPolicyFound = unlimitedPolicyFound;
        }

        
        static boolean runningInFipsMode = false;
        
        public static void setRunningInFipsMode(boolean runningInFipsMode) {
        	IaikSecureSocket.runningInFipsMode = runningInFipsMode;
        }
        
        static
        {
            // If the property is missing or not an integer, the handshake timeout stays at 20000
            // ms.
            try { clientTimeout = Integer.parseInt(System.getProperty(CLIENT_TIMEOUT_PROPERTY,
                                                                      "20000")); }
            catch (Throwable t) { clientTimeout = 20000; }
        }

        static int MinVersion;
        static int MaxVersion;

	protected SSLServerContext gServerContext = null;   // SslServerContext instance
	protected SSLClientContext gClientContext = null;   // SslClientContext instance
	protected SSLSocket gSocket = null;                 // SSLSocket used for connection
	protected boolean gAutoHandshake;           // For client mode

	/**
	 * This is the candidate pool for the default client list when strong-only is off. Despite its
	 * name, it also includes export, anonymous and NULL suites, which the key-length filter then
	 * weeds out.
	 */
	CipherSuite[] strongCiphers = {
		CipherSuite.SSL_RSA_WITH_RC4_MD5, CipherSuite.SSL_RSA_WITH_RC4_SHA,
		CipherSuite.SSL_RSA_WITH_IDEA_CBC_SHA, CipherSuite.SSL_RSA_WITH_DES_CBC_SHA,
		CipherSuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA, CipherSuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5,
		CipherSuite.SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5, CipherSuite.SSL_RSA_EXPORT_WITH_DES40_CBC_SHA,
		CipherSuite.SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA, CipherSuite.SSL_DH_DSS_WITH_DES_CBC_SHA,
		CipherSuite.SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA, CipherSuite.SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA,
		CipherSuite.SSL_DH_RSA_WITH_DES_CBC_SHA, CipherSuite.SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA,
		CipherSuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA, CipherSuite.SSL_DHE_DSS_WITH_DES_CBC_SHA,
		CipherSuite.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA, CipherSuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA,
		CipherSuite.SSL_DHE_RSA_WITH_DES_CBC_SHA, CipherSuite.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA,
		CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5, CipherSuite.SSL_DH_anon_WITH_RC4_MD5,
		CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5, CipherSuite.SSL_DH_anon_WITH_DES_CBC_SHA,
		CipherSuite.SSL_DH_anon_WITH_3DES_EDE_CBC_SHA, CipherSuite.SSL_RSA_WITH_NULL_MD5,
		CipherSuite.SSL_RSA_WITH_NULL_SHA
	};

	CipherSuite[] exportCiphers = {
		CipherSuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5,
		CipherSuite.SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5, CipherSuite.SSL_RSA_EXPORT_WITH_DES40_CBC_SHA,
		CipherSuite.SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA, CipherSuite.SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA,
		CipherSuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA, CipherSuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA,
		CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5, CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5
	};

	static boolean sslDebug = false;

    static
    {
        try
        {
            // initialize static globals

            // For the SHA1RSA signatures...
            Util.setEncoding("ISO8859_1");
            new AlgorithmID("1.2.840.113549.1.1.5", "sha1WithRSAEncryption", "SHA/RSA");
			wmSessionManager.init();
			TrustManager.init();

			sslDebug = Boolean.getBoolean("watt.ssl.iaik.debug");

			Util.setEncoding("ISO8859_1");

                        // Initialize the version values..
                        if(Config.getProperty(MIN_VERSION_PROP) == null){
                           MinVersion = MIN_VERSION_DEFAULT;
                        }else{
                           String ver = Config.getProperty(MIN_VERSION_PROP);
                           if(ver.equals("sslv3")){
                              MinVersion = 0x0300;
                           }else if(ver.equals("tls")){
                              MinVersion = 0x0301;
                           }else{
                              MinVersion = MIN_VERSION_DEFAULT;
                           }
                        }

                        if(Config.getProperty(MAX_VERSION_PROP) == null){
                           MaxVersion = MAX_VERSION_DEFAULT;
                }else{
                           String ver = Config.getProperty(MAX_VERSION_PROP);
                           if(ver.equals("sslv3")){
                              MaxVersion = 0x0300;
                           }else if(ver.equals("tls")){
                              MaxVersion = 0x0301;
                           }else{
                              MaxVersion = MAX_VERSION_DEFAULT;
                }
                        }
                // If the configured minimum is above the maximum, the maximum is raised to match,
                // so the allowed range is never empty.
                if(MinVersion > MaxVersion)
                    MaxVersion = MinVersion;
        }
        catch (Exception e)
        {
            // Errors are printed but not rethrown, so the class still loads. Any version not yet
            // assigned stays 0.
            e.printStackTrace();
        }
    }

    /************************************************************************
     * Constructor Method uninitialized
     ************************************************************************/
    public IaikSecureSocket()
    {
        // The client context stays null until setup() runs, so the socket methods need setup()
        // first.
        gAutoHandshake = true;
    }


    /************************************************************************
     * Constructor
     * @param context Values parameters like protocol and auth info
     ************************************************************************/
    public IaikSecureSocket(Values context)
    {
        this();
	    _context = context;
	    // Properties are read before setup() so the credentials and client-auth flags are
	    // available.
	    initProperties(_context);
        setup();
    }

    public void setup()
    {
			gClientContext = new SSLClientContext();

			String clientCiphersProp = Config.getProperty("default", CLIENT_CIPHERS_PROP);
            if ((clientCiphersProp != null) && !"default".equalsIgnoreCase(clientCiphersProp))
            {
				// The cipher list is parsed again only when the property value differs from the
				// last one processed. An unchanged value keeps the cached custom list. The literal
				// "default", in any case, selects the built-in list.
				if (!prevClientCiphersProp.equals(clientCiphersProp))
					processClientCiphersProp(clientCiphersProp);
            }
            else
			{
                useCustomClientCiphers = false;
			}

            if (useCustomClientCiphers)
                gClientContext.setEnabledCipherSuiteList(customClientCiphers);
            else
                gClientContext.setEnabledCipherSuiteList(getDefaultClientCiphers());

			// This version range applies only to client contexts. Server contexts are always fixed
			// to 0x0300 through 0x0301.
			gClientContext.setAllowedProtocolVersions(MinVersion, MaxVersion);

			if (sslDebug)
				gClientContext.setDebugStream(System.out);
    }


    private static synchronized void processClientCiphersProp(String clientCiphersProp)
    {
		// The caller checks the previous value without holding the lock. Checking again here stops
		// a second thread from rebuilding the same list after the first thread has already done
		// it.
		if (prevClientCiphersProp.equals(clientCiphersProp))
			return;

        boolean strongCiphersOnly = Config.getProperty("false", CLIENT_STRONG_CIPHERS_PROP).equals("true");
		customClientCiphers = new CipherSuiteList(getCipherSuiteList(clientCiphersProp, strongCiphersOnly));
		prevClientCiphersProp = clientCiphersProp;
		useCustomClientCiphers = true;
	}


	private static synchronized void processServerCiphersProp(String serverCiphersProp)
	{
		if (prevServerCiphersProp.equals(serverCiphersProp))
			return;

		boolean strongCiphersOnly = Config.getProperty("false", SERVER_STRONG_CIPHERS_PROP).equals("true");
		customServerCiphers = new CipherSuiteList(getCipherSuiteList(serverCiphersProp, strongCiphersOnly));
		prevServerCiphersProp = serverCiphersProp;
		useCustomServerCiphers = true;
	}


	private static CipherSuiteList getCipherSuiteList(String propertyValue, boolean strongCiphersOnly)
	{
		CipherSuiteList selectedCiphers = new CipherSuiteList();

        StringTokenizer tokens = new StringTokenizer(propertyValue, ",");
        Class csc = CipherSuite.class;
		String token = null;

        while (tokens.hasMoreTokens())
        {
            try
            {
				token = tokens.nextToken();
                // Each token must exactly match a public static field name of CipherSuite, for
                // example "SSL_RSA_WITH_RC4_MD5,SSL_RSA_WITH_3DES_EDE_CBC_SHA". Tokens are not
                // trimmed, so a space after a comma makes the lookup fail and logs a warning. If
                // no token matches, the result is an empty list.
                Field f = csc.getField(token);
                if (f != null)
                {
                    CipherSuite cipher = (CipherSuite)f.get(null);
					if (strongCiphersOnly)
					{
						// Key length is counted in bytes, as the times-8 bit count logged for
						// server ciphers shows. So 16 means 128 bits is the lowest strength
						// accepted.
						if (cipher.getKeyLength() >= 16)
						{
							selectedCiphers.add(cipher);
						}
						else
						{
							JournalLogger.logWarning(SSL_NOT_STRONG_CIPHER, SSL_RESTRICTED, token);
						}
					}
					else
					{
						selectedCiphers.add(cipher);
					}
                }
				else
				{
					JournalLogger.logWarning(SSL_CIPHER_NOT_FOUND, SSL_RESTRICTED, token);
				}
            }
            catch (NoSuchFieldException e)
            {
                //Ex - property value contains an unknown ciphersuite.

				JournalLogger.logWarning(SSL_CIPHER_NOT_FOUND, SSL_RESTRICTED, token);
            }
            catch (IllegalArgumentException e)
            {
               //Ex - property value contains an non-static field.
            }
            catch (IllegalAccessException e)
            {
               //Ex - the field's value is not accessible.
            }
        }

        return selectedCiphers;
	}

    private CipherSuiteList getDefaultClientCiphers()
	{
		// The default list is built once and cached in a static field. Later changes to the
		// strong-cipher property or to the policy and FIPS flags do not affect it.
		if (defaultClientCiphers != null)
			return defaultClientCiphers;

		defaultClientCiphers = new CipherSuiteList();
		CipherSuiteList allciphers = new CipherSuiteList(CipherSuiteList.L_ALL);
		
		//fips mode enforces strong ciphers only.
		if(runningInFipsMode){
			for (int ci = 0; ci < allciphers.size(); ci++)
			{
				if (allciphers.elementAt(ci).getKeyLength() >= 16){
					defaultClientCiphers.add(allciphers.elementAt(ci));
				}
			}
			return defaultClientCiphers;
		}

		boolean strongCiphersOnly = Config.getProperty("false", CLIENT_STRONG_CIPHERS_PROP).equals("true");

		if (strongCiphersOnly)
		{
			// create a list of strong ciphers from the all ciphers list
			// depending on the jurisdictional restrictions enabled
			if (isUnlimitedPolicyFound)
			{
				for (int ci = 0; ci < allciphers.size(); ci++)
                {
					if (allciphers.elementAt(ci).getKeyLength() >= 16)
                    {
						defaultClientCiphers.add(allciphers.elementAt(ci));
					}
				}
			}
			else
			{
				// Without the unlimited policy, suites of 256 bytes or more are also left out.
				for (int ci = 0; ci < allciphers.size(); ci++)
				{
					if ((allciphers.elementAt(ci).getKeyLength() >= 16) && (allciphers.elementAt(ci).getKeyLength() < 256))
					{
						defaultClientCiphers.add(allciphers.elementAt(ci));
					}
				}
			}
		}
		else
		{
			// With strong-only off, candidates come from strongCiphers, not from the full list,
			// and are still filtered by key length. Anonymous suites are dropped only under the
			// unlimited policy.
			if (isUnlimitedPolicyFound)
			{
				for (int ci = 0; ci < strongCiphers.length; ci++)
				{
					if ((strongCiphers[ci].getKeyLength() >= 16) && (strongCiphers[ci].toString().indexOf("_anon_") < 0))
					{
						defaultClientCiphers.add(strongCiphers[ci]);
					}
				}
			}
			else
			{
				for (int ci = 0; ci < strongCiphers.length; ci++)
				{
					if ((strongCiphers[ci].getKeyLength() >= 16) && (strongCiphers[ci].getKeyLength() < 256))
					{
						defaultClientCiphers.add(strongCiphers[ci]);
					}
				}
			}
		}

		return defaultClientCiphers;
	}

    /************************************************************************
     * Creates a new Random Generator used by the SSL Stream.
     *
     * @return Returns a new Random Generator efficient for SSL use.
     ************************************************************************/
    public Object newRandomGenerator()
    {
        return SecRandom.getDefault();
    }


    /************************************************************************
     * Set the Random Generator used by the SSL Stream.
     *
     * @param randomgenerator Previously created Random Generator efficient
     *                        for SSL use.
     ************************************************************************/
	public void setRandomGenerator(Object randomgenerator)
	{
		// The generator must be a SecureRandom, or the cast fails. Before a client context exists,
		// this call does nothing.
		if(gClientContext!=null)
			gClientContext.setRandomGenerator((SecureRandom)randomgenerator);
	}

	public void setAutoHandshake(boolean flag)
	{
		gAutoHandshake = flag;
		// The flag applies to the current socket and to all sockets created later.
		if(gSocket!=null)
			gSocket.setAutoHandshake(gAutoHandshake);
	}

    /************************************************************************
     * creates a TCP based socket for transport layer
     *
     * @return -  a secured SSL socket to communicate.
     * @exception IOException indicates a protocol failure O/S failure
     ************************************************************************/
    public Socket newSocket(Socket sock) throws IOException {
		TrustDeciderManager tdm = TrustManager.getManager();

		if(tdm!=null) {
			// A new trust decider is installed on the shared client context for every socket. It
			// replaces the one used by earlier sockets for any later handshakes on this context.
			wmTrustDecider wmtd =(wmTrustDecider)tdm.createTrustDecider();
			if(wmtd!=null){
				wmtd.init();
				gClientContext.setTrustDecider(wmtd);
			}
		}

		// This wraps an already connected socket. Unlike the host and port variants, it does not
		// set gSocket, so startHandshake() and the stream getters do not see it.
		SSLSocket sslsock = new SSLSocket(sock, gClientContext);
        sslsock.setAutoHandshake( gAutoHandshake );
        return sslsock;
	}


    /************************************************************************
     * Creates an SSL ServerSocket on the given port.
     *
     * @return the SSL server socket
     ************************************************************************/
        public ServerSocket newServerSocket(int port) throws IOException {
                        SSLServerContext context = new SSLServerContext();
                        context.setDebugStream(gClientContext.getDebugStream());
                        // The server socket copies the client context's debug stream and cipher
                        // suites. No server credentials are added here.
                        context.setEnabledCipherSuites(gClientContext.getEnabledCipherSuites());
                        context.setAllowedProtocolVersions(0x0300,0x0301);

			TrustDeciderManager tdm = TrustManager.getManager();

			if(tdm!=null) {
				wmTrustDecider wmtd =(wmTrustDecider)tdm.createTrustDecider();
				if(wmtd!=null){
					wmtd.init();
					context.setTrustDecider(wmtd);
				}
			}
	        SSLServerSocket sss = new SSLServerSocket(port, context);
            return sss;
        }


        public Socket newSecureSocket(Socket s, boolean clientMode, boolean autoAuth) throws IOException
        {
                        // The server context is built lazily on first use and then reused. Setup
                        // errors reach the caller as an IOException that carries only the message.
                        if(gServerContext == null){
                           try{
                              setupServer();
                              setupClientCert();
                           }catch(Exception e){
                              throw new IOException(e.getMessage());
                           }
                        }

                        gServerContext.setDebugStream(gClientContext.getDebugStream());
                        gServerContext.setEnabledCipherSuites(gClientContext.getEnabledCipherSuites());
                        gServerContext.setAllowedProtocolVersions(0x0300,0x0301);

			TrustDeciderManager tdm = TrustManager.getManager();

			if(tdm!=null){
				wmTrustDecider wmtd =(wmTrustDecider)tdm.createTrustDecider();
				if(wmtd!=null){
					wmtd.init();
					gServerContext.setTrustDecider(wmtd);
					// The decider is given the server's RSA credentials from the context, after it
					// has been initialised.
					wmtd.setKeyAndCert(gServerContext.getServerCredentials(SSLServerContext.RSA));
				}
			}

			SSLSocket sock = new SSLSocket(s, gServerContext);
            sock.setUseClientMode(clientMode);
            sock.setAutoHandshake(autoAuth);

            return sock;
        }

    /************************************************************************
     * creates a TCP based socket for transport layer
     *
     * @return -  a secured SSL socket to communicate.
     * @exception IOException indicates a protocol failure O/S failure
     ************************************************************************/
    public Socket newSocket(String host, int port) throws IOException
    {
		TrustDeciderManager tdm = TrustManager.getManager();
		if(tdm!=null){
			wmTrustDecider wmtd =(wmTrustDecider)tdm.createTrustDecider();
			if(wmtd!=null){
				wmtd.init();
				gClientContext.setTrustDecider(wmtd);
			}
		}

		gSocket = new SSLSocket(host, port, gClientContext);
		gSocket.setAutoHandshake(gAutoHandshake);
        return gSocket;
    }

    public Socket newSocket(String host, int port, KeyAndCert keyAndCert) throws IOException
    {
		TrustDeciderManager tdm = TrustManager.getManager();
		if(tdm!=null){
			wmTrustDecider wmtd =(wmTrustDecider)tdm.createTrustDecider();
			if(wmtd!=null){
				// If setting the key and certificate fails, the error is logged and the socket is
				// still created, just without client credentials. A null keyAndCert also results
				// in no credentials.
				try {
					if(keyAndCert!=null)
						wmtd.setKeyAndCert(keyAndCert);
				}
				catch (Exception e){
                    JournalLogger.logError(JournalLogger.LOG_EXCEPTION, SSL_RESTRICTED, e);
				}
				wmtd.init();
				gClientContext.setTrustDecider(wmtd);
			}
		}

		gSocket = new SSLSocket(host, port, gClientContext);
		gSocket.setAutoHandshake(gAutoHandshake);

        return gSocket;
    }

    /************************************************************************
     * starts or handles the final handshake with the SSL based
     * client or server.
     *
     * @return - boolean indication if handshake was done
     ************************************************************************/
    public boolean startHandshake() throws IOException
    {
	// Only the host and port socket methods set gSocket. Otherwise there is nothing to handshake.
	if (gSocket != null)
	{
                        // The handshake runs under clientTimeout, 20000 ms unless configured. The
                        // caller's previous timeout is put back only after a successful handshake.
                        int oldTimeout = gSocket.getSoTimeout();

			gSocket.setSoTimeout(clientTimeout);
			gSocket.startHandshake();
		gSocket.setSoTimeout(oldTimeout);

		return true;
	}

	return false;
    }


	/* Static.  Acting upon whatever is passed in */
	public static void startHandshake(Socket conn) throws IOException
	{
		// A null or non-SSL socket is silently ignored, so callers can pass any connection.
		if (conn == null || !(conn instanceof SSLSocket))
			return;

                int oldTimeout = conn.getSoTimeout();

		conn.setSoTimeout(clientTimeout);
		JournalLogger.logDebugPlus(5, START_SSL_HANDSHAKE, SSL_RESTRICTED, "");
                try
                {
                        ((SSLSocket)conn).startHandshake();
                }
                catch (IOException ioe)
                {
                        // The failure is logged and then rethrown unchanged to the caller.
                        JournalLogger.logError(JournalLogger.LOG_EXCEPTION, SSL_RESTRICTED, ioe);
                        JournalLogger.logError(SSL_HANDSHAKE_FAILED, SSL_RESTRICTED, "");
                        throw ioe;
                }
		JournalLogger.logDebugPlus(5, FINISHED_SSL_HANDSHAKE, SSL_RESTRICTED, "");
        conn.setSoTimeout(oldTimeout);
	}


    /************************************************************************
     * allow the SSL provider to handle any provider specific exceptions
     * from all code.
     ************************************************************************/
    public boolean handleIOException(IOException e)
	{
        // No exceptions are handled by this provider, so callers always do their own handling.
        return false;
	}




    /************************************************************************
     * Gets the Input Stream
     * @return Inputstream to stream the protocol's data
     * @exception IOException indicates a protocol failure O/S failure
     ************************************************************************/
    public InputStream getSocketInputStream() throws IOException
    {
		// This reads the most recent socket made by a host and port method.
		return gSocket.getInputStream();
    }


    /************************************************************************
     * Gets the Output Stream to output data to the output stream
     * @return Outputstream to stream the protocol's data
     * @exception IOException indicates a protocol failure O/S failure
     ************************************************************************/
    public OutputStream getSocketOutputStream() throws IOException
    {
        return gSocket.getOutputStream();
    }

                private KeyAndCert getKeyAndCert(Values context) throws ServerException
                {
                        // A blank key store or alias falls back to the server-wide configuration.
                        // The flag records this so setupServer can reset the field afterwards.
                        if (_keyStore == null || _keyStore.trim().length() == 0)
                        {
                                _keyStore = Config.getProperty("watt.security.ssl.keyStoreAlias");
                                useDefKS = true;
                        }
                        if (_alias == null || _alias.trim().length() == 0)
                        {
                                _alias = Config.getProperty("watt.security.ssl.keyAlias");
                                 useDefAlias = true;
                        }
                        _keyStore = (_keyStore == null ? "" : _keyStore.trim());
                        _alias = (_alias == null ? "" : _alias.trim());

                        // An internal listener with no key store and no alias sends no client
                        // credentials. Every other case needs both values.
                        if ("regularinternal".equals(context.getString("listenerType")) &&
                                _keyStore.length() == 0  && _alias.length() == 0)
                        {
                                return null;
                        }

                        if (_keyStore.length() == 0)
                                throw new ServerException(ServerListenerExceptionBundle.class,
                                                                                  ServerListenerExceptionBundle.KEY_STORE_EMPTY,
                                                                                  null);

                        if (_alias.length() == 0)
                                throw new ServerException(ServerListenerExceptionBundle.class,
                                                                                  ServerListenerExceptionBundle.KEY_ALIAS_EMPTY,
                                                                                  null);

                        KeyStore.PrivateKeyEntry keyEntry = ISKeyStoreAccessorUtil.getPrivateKeyEntry(_keyStore, _alias);
                                KeyAndCert kac = new KeyAndCert(ISKeyStoreAccessorUtil.getIaikCertificates((X509Certificate[])keyEntry.getCertificateChain()),
                                                                keyEntry.getPrivateKey());

                        return kac;
                }

    /************************************************************************
     * get credentials at transport layer provided by the client
     *
     * @return X509CertIf[] chain of certificates
     ************************************************************************/
    public static Object[] getClientCredentials(Socket socket)
    {
        if (socket == null || !(socket instanceof SSLSocket))
            return null;

        iaik.x509.X509Certificate[] chain = null;
        try
        {
			// The peer chain is converted to IAIK certificates and wrapped in the same order. A
			// null is returned when the socket is not SSL, when conversion fails, or when the
			// chain is empty.
			chain = Util.convertCertificateChain(((SSLSocket)socket).getPeerCertificateChain());
        }
        catch (Exception e)
        {
	    return null;
        }

        if (chain == null || chain.length == 0)
        {
	    return null;
        }

        X509CertIf[] certList = CertManager.newInstanceArray(chain.length);
		for(int i=0;i<certList.length;i++)
        {
			certList[i].setCertificate(chain[i]);
		}
        return certList;
	}

  public static void setupCipherSuiteList(SSLServerContext serverContext)
  {
      String serverCiphersProp = Config.getProperty("default", SERVER_CIPHERS_PROP);
      if ((serverCiphersProp != null) && !"default".equalsIgnoreCase(serverCiphersProp))
      {
		  // This uses the same change-detection and caching rules as the client cipher property in
		  // setup().
		  if (!prevServerCiphersProp.equals(serverCiphersProp))
			  processServerCiphersProp(serverCiphersProp);
      }
      else
	  {
          useCustomServerCiphers = false;
	  }

      if (useCustomServerCiphers)
          serverContext.setEnabledCipherSuiteList(customServerCiphers);
      else
          serverContext.setEnabledCipherSuiteList(getDefaultServerCiphers());
  }

	private static CipherSuiteList getDefaultServerCiphers()
	{
		// Like the client list, this is built once and cached for all server contexts.
		if (defaultServerCiphers != null)
			return defaultServerCiphers;

		defaultServerCiphers = new CipherSuiteList();

		boolean strongCiphersOnly = Config.getProperty("false", SERVER_STRONG_CIPHERS_PROP).equals("true");

		if (strongCiphersOnly)
		{
			// Strong-only server defaults are picked from the RSA suites only, with the same
			// byte-length limits as the client defaults.
			CipherSuiteList allciphers = 
                new CipherSuiteList(CipherSuite.CS_RSA);
				
				// create a list of strong ciphers from the all ciphers list
				// depending on the jurisdictional restrictions enabled
				if (isUnlimitedPolicyFound)
				{
					for (int ci = 0; ci < allciphers.size(); ci++)
                    {
						if (allciphers.elementAt(ci).getKeyLength() >= 16)
                        {
							defaultServerCiphers.add(allciphers.elementAt(ci));
						}

					}
				}
				else
				{
					for (int ci = 0; ci < allciphers.size(); ci++)
					{
						if ((allciphers.elementAt(ci).getKeyLength() >= 16) && (allciphers.elementAt(ci).getKeyLength() < 256))
						{
							defaultServerCiphers.add(allciphers.elementAt(ci));
						}
					}
				}

			JournalLogger.logCritical(SSL_RESTRICTED, SSL_RESTRICTED);

			for (int j = 0; j < defaultServerCiphers.size(); j++)
			{
				// The bit count logged is bytes times 8; for example, 16 bytes is logged as 128.
				Object[] o = {String.valueOf(j), defaultServerCiphers.elementAt(j).toString(), String.valueOf(8 * defaultServerCiphers.elementAt(j).getKeyLength())};
				JournalLogger.logCritical(SSL_CIPHER_INFO, SSL_RESTRICTED, o);
			}
		}
		else
		{
			// Without strong-only, every RSA suite is enabled. IDEA is then removed in both
			// branches.
			defaultServerCiphers.add(CipherSuite.CS_RSA);
		}
			//default server should not have Idea enabled.
			defaultServerCiphers.remove(CipherSuite.SSL_RSA_WITH_IDEA_CBC_SHA);

			defaultServerCiphers.ensureAvailable();

		return defaultServerCiphers;
	}  

    /************************************************************************
     * Creates a SSL ServerSocket.
     * @param port The port to listen on for connections
     * @param backlog The maximum number of client requests that can be queued
     *        on the socket
     * @param address The address to listen on for clients. An address of null
     *        listens on all interfaces.
     * @return ServerSocket The SSL ServerSocket that communicates with the
     * protocol specific client
     * @exception IOException is thrown if their are network problems or
     * the SSL setup fails.
     ********************************************************************/
	public ServerSocket createServerSocket(int port, int backlog, InetAddress address, Values context)
											throws IOException
    {
		SSLServerSocket socket = null;

		// Listener properties are read only from the first context given. Contexts passed on later
		// calls are ignored.
		if (_context == null)
		{
			_context = context;
			initProperties(_context);
		}

                try{
                    // Unlike newSecureSocket, every call builds a new server context and reloads
                    // the credentials and trust store.
                    setupServer();
                    setupClientCert();
                }catch(Exception e){
                   throw new IOException(e.getMessage());
                }


		if (address != null)
		{
			socket = new SSLServerSocket(port, backlog, address, gServerContext);
		}
		else
		{
			socket = new SSLServerSocket(port, backlog, gServerContext);
		}

		return socket;
    }


    /************************************************************************
     * Creates a SSL ServerSocket which listens to any interface.
     * @param port The port to listen on for connections
     * @param backlog The maximum number of client requests that can be queued
     *        on the socket
     * @param context The properties specified when the listener was created
     * @return ServerSocket The SSL ServerSocket that communicates with the
     * protocol specific client
     * @exception IOException is thrown if their are network problems or
     * the SSL setup fails.
     ********************************************************************/
	public ServerSocket createServerSocket(int port, int backlog, Values context)
											throws IOException
    {
		return createServerSocket(port, backlog, null,  context);
	}


    /*************************************************************************
     * Creates a client socket that does not forward client credentials
     *
     * @param localAddress ignored
     * @param localPort ignored
     * @param remoteAddress The destination host
     * @param port The destination port
     * @param context properties used for this socket
     * @returns socket
     ************************************************************************/
	public Socket createSocket(InetAddress localAddress, int localPort, InetAddress remoteAddress, int port, Values context)
					throws IOException
    {
		// The local address and port are not used. The remote host is passed as its literal IP
		// string.
		return newSocket(remoteAddress.getHostAddress(),port);
	}


    /*************************************************************************
     * Creates a client SSL socket bound to the given local address and port
     *
     * @param host The destination host
     * @param port The destination port
     * @param clientaddr The socket's local address
     * @param clientport The socket's local port
     * @param context ignored
     * @returns socket
     ************************************************************************/
	public Socket createSocket(String host, int port, InetAddress clientaddr, int clientport, Values context)
					throws IOException
    {
	TrustDeciderManager tdm = TrustManager.getManager();

	if(tdm!=null){
		wmTrustDecider wmtd =(wmTrustDecider)tdm.createTrustDecider();
		if(wmtd!=null){
			wmtd.init();
			gClientContext.setTrustDecider(wmtd);
		}
	}

	gSocket = new SSLSocket(host, port, clientaddr, clientport, gClientContext);
	gSocket.setAutoHandshake(gAutoHandshake);
        return gSocket;
	}


    	/*************************************************************************
    	 * Creates a client socket; for internal listeners the configured
    	 * key and certificate are presented.
     	 *
     	 * @param hostAddress The destination host
     	 * @param port The destination port
	 * @param context properties used for this socket
     	 * @returns socket
     	 ************************************************************************/
	public Socket createSocket(InetAddress hostAddress, int port, Values context) throws IOException
	{
		// Internal listeners present the configured key and certificate. Other exceptions become
		// an IOException that keeps the original stack trace.
		if ("regularinternal".equals(context.getString("listenerType")))
		{
			try
			{
				return newSocket(hostAddress.getHostAddress(), port, getKeyAndCert(context));
			}
			catch (Exception e)
			{
				if (e instanceof IOException)
				{
					throw (IOException) e;
				}
				else
				{
					IOException ioe = new IOException(e.getLocalizedMessage());
					ioe.setStackTrace(e.getStackTrace());
					throw ioe;
				}
			}
		}

		return newSocket(hostAddress.getHostAddress(), port);
	}


    	/*************************************************************************
     	* Creates a client socket.
     	*
     	* @param context the context that contains properties specified in the
	* URL of an internal request
     	* @returns socket
     	* @exception IOException is thrown if the socket cannot be created
     	************************************************************************/
	public Socket createSocket(String host, int port, Values context) throws IOException
    {
		if (_context == null)
        {
            _context = context;
            initProperties(_context);
        }

		return newSocket(host, port);
	}


    	/*************************************************************************
     	* Creates a client socket.
     	*
     	* @returns socket
     	* @exception IOException is thrown if the socket cannot be created
     	************************************************************************/
	public Socket createSocket(String host, int port) throws IOException
	{
		return newSocket(host, port);
	}


    	/*************************************************************************
         * Gets the current security properties being used by this ServerSocketFactory.
         *
         * @param props  the values to fill with the currently active security properties.
         * @returns The values active in this ServerSocketFactory
         ************************************************************************/
	public Values getProperties(Values props)
    	{
		String s = "none";
		// "require" takes precedence over "request". Null fields are stored as they are.
		if (_requireCerts)
			s = "require";
		else
		if (_requestCerts)
			s = "request";

		props.put("ssl", "true");
		props.put("clientAuth", s);
		props.put("alias", _alias);
		props.put("keyStore", _keyStore);
		props.put("trustStore", _trustStore);

		return props;
	}

    	/*************************************************************************
         * Gets the protocol that this factory creates.
         * @returns The protocol that this factory creates
         ************************************************************************/
	public String getProtocol()
    	{
		return "ssl";
	}


  	/************************************************************************
   	 * Initializes protocol specific properties specific to SSL protocol.
 	 * @param properties Attribute list of name and value pairs.
   	 ************************************************************************/
	private void initProperties(Values properties)
	{
		String s = properties.getString("clientAuth");
		if (s != null && s.length() > 0)
		{
			if (s.equalsIgnoreCase("request"))
				_requestCerts = true;
			// "require" also turns on request. These flags are only ever set, never cleared.
			if (s.equalsIgnoreCase("require"))
			{
				_requestCerts = true;
				_requireCerts = true;
			}
		}

		_alias = properties.getString("alias");
		_keyStore = properties.getString("keyStore");
		_trustStore = properties.getString("trustStore");
	}

	private void setupCipherSuiteList()
	{
            setupCipherSuiteList(gServerContext);
	}

    private void validatePvtPubModulus(KeyAndCert kac) throws ServerException
    {
        PrivateKey privateKey = kac.getPrivateKey(); 
        java.security.cert.Certificate[] certs = kac.getCertificateChain(); 
        // The leaf certificate is the first entry in the chain. Only RSA pairs are compared, and
        // other key types pass unchecked.
        PublicKey publicKey = certs[0].getPublicKey();

        if (privateKey instanceof RSAKey && publicKey instanceof RSAKey)
        {
            BigInteger privateMod = ((RSAPrivateKey)privateKey).getModulus();
            BigInteger publicMod = ((RSAPublicKey)publicKey).getModulus();

            // A modulus that does not match means the private key does not belong to the
            // certificate, so the listener is refused.
            if (!privateMod.equals(publicMod))
                throw new ServerException(ServerListenerExceptionBundle.class,
                                          ServerListenerExceptionBundle.INVALID_KEYPAIR, null);
        }

    }

	/************************************************************************
         * Constructs the server context.
         ************************************************************************/
        private void setupServer() throws ServerException
        {
                try
                {
                        // An empty Values is passed, so the internal-listener shortcut in
                        // getKeyAndCert is not taken here.
                        KeyAndCert kac = getKeyAndCert(new Values());
                        validatePvtPubModulus(kac);

                        boolean isHsm          = ISKeyStoreAccessorUtil.isHsm(_keyStore);
                        String  keyStoreType   = ISKeyStoreAccessorUtil.getKeyStoreType(_keyStore, true);
                        // An HSM key store whose type is not PKCS11 needs its provider registered
                        // for the private key's class, so the SSL layer can route operations on
                        // that key to the HSM provider.
                        if (isHsm && keyStoreType != null && ! keyStoreType.trim().toUpperCase().contains("PKCS11")) {

                            String hsmProviderName = ISKeyStoreAccessorUtil.getProviderName(_keyStore, true);
                            WmSecurityProvider.getInstance(hsmProviderName);
                            WmSecurityProvider.setDebug(sslDebug);

                            WmSecurityProvider.registerProviderForKey(kac.getPrivateKey().getClass().getName(), hsmProviderName);
                        }

						gServerContext = new SSLServerContext();

			if (sslDebug)
				gServerContext.setDebugStream(System.err);

                        gServerContext.setAllowedProtocolVersions(0x0300,0x0301);

						// This relies on gServerContext having just been created.
						setupCipherSuiteList();

			if (kac != null)
			{
        			gServerContext.addServerCredentials(kac);

				// Create a temporary key pair.
				PrivateKey privateKey = kac.getPrivateKey();
				if (privateKey instanceof RSAPrivateKey) {
					// check whether this key exceeds the export key strength
					int keyStrength =
						((RSAPrivateKey)privateKey).getModulus().bitLength();
					// The temporary pair is made only when the server RSA key is longer than the
					// 512-bit export limit. For example, a 2048-bit key gets an extra 512-bit
					// temporary pair, while a 512-bit key gets none. If generation fails, this is
					// logged at debug level only and setup continues without the pair.
					if (keyStrength > ASYMMETRIC_EXPORT_GRADE) // 512 is the export key strength
					{
						try
						{
			                     KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", SecurityUtil.getFipsProvider());
                                                     gen.initialize(512, SecRandom.getDefault());
			                     KeyPair keyPair;
			                     keyPair = gen.generateKeyPair(); // temporary

				     gServerContext.addTemporaryParameter(keyPair);
						}
						catch (Exception e)
						{
							JournalLogger.logDebug(SSL_SETUP_ERROR, SSL_RESTRICTED, e);
						}
					}
				}
			}

			// This runs after the credentials and temporary parameters are added, so the enabled
			// suites reflect what those keys can support.
			gServerContext.updateCipherSuites();
                }
                catch (ServerException se)
                {
                        JournalLogger.logCritical(JournalLogger.LOG_EXCEPTION, SSL_RESTRICTED, se);
                        throw se;
                }
                catch (Throwable t)
                {
                        JournalLogger.logCritical(JournalLogger.LOG_EXCEPTION, SSL_RESTRICTED, t);
                        // Only the message is kept when other throwables are wrapped as
                        // ServerException.
                        throw new ServerException(t.getMessage());
                }
                finally
                {
			// getKeyAndCert sets useDefKS and useDefAlias when it falls back to the configured
			// defaults. Resetting the fields to null here means the next setup reads the
			// configuration again instead of reusing an old default. Because this runs in finally,
			// it also happens when setup fails.
			if(useDefKS)
						_keyStore=null;
			if(useDefAlias)
                                        _alias=null;
                }

        }

	/************************************************************************
	* Section for Client Cert handshake
	************************************************************************/

    /************************************************************************
     * Constructs the client cert context.
     ************************************************************************/
	private void setupClientCert() throws ServerException
	{
		boolean useDefTS = false;
		try {
			_trustStore = _trustStore == null ? "" : _trustStore.trim();
			if (_trustStore.length() == 0)
				useDefTS = true;

			if (useDefTS)
			{
				_verifier = wmChainVerifier.getDefault();
			}
			else
			{
				// A named trust store gets its own verifier. The listener registration lets
				// trustStoreRefreshed reload it when the store changes.
				_verifier = new wmChainVerifier();
				ISKeyStoreManager.getInstance().registerTruststoreListener(this, _trustStore);
			    Certificate[] authorities = ISKeyStoreAccessorUtil.getTrustedCertifcates(_trustStore);

			    if (authorities != null)
			    {
				   JournalLogger.logDebug(LOAD_CERT_FROM, SSL_RESTRICTED, _trustStore, "");
			    }
			    else
			    {
				   JournalLogger.logDebug(LOAD_NOCERT_FROM, SSL_RESTRICTED, _trustStore, "");
			    }
			    if (authorities != null)
			    {
	    			   JournalLogger.logDebugPlus(5, PORT_REQ_CERT, SSL_RESTRICTED, "");
			    }
			    if (authorities != null && authorities.length > 0)
			    {
					for (int i = 0;i < authorities.length; i++)
					{
						_verifier.addTrustedCertificate((X509Certificate)authorities[i]);
                                        }
			    }
			}

			// set some flags in the server context for client certs
			if (_requestCerts)
				gServerContext.setRequestClientCertificate(true);

			// If not required, add a null entry so we won't get a null pointer
			// exception if the other end doesn't send a client cert chain
    			if (!_requireCerts)
	    			_verifier.addTrustedCertificate(null);

    			gServerContext.setChainVerifier(_verifier);
		}
		catch (ServerException e)
		{
                        JournalLogger.logCritical(JournalLogger.LOG_EXCEPTION, SSL_RESTRICTED, e);
			throw e;
		}
		catch (Throwable t)
		{
                        JournalLogger.logCritical(JournalLogger.LOG_EXCEPTION, SSL_RESTRICTED, t);
			throw new ServerException(t.getMessage());
		}
		finally
		{
			// A blank trust store means the shared default verifier is used. Resetting _trustStore
			// to null keeps trustStoreRefreshed and cleanup from acting on it, since this instance
			// registered no listener for it.
			if(useDefTS)
				_trustStore=null;
		}
	}


    	/************************************************************************
    	 * Called after connection re-established, checks client certificate
	 * Does several things:
	 * 1) Fetch client cert/chain from SSLSocket
	 * 2) Reject a missing chain if client certs are required
	 * 3) Reject a chain that is not trusted
	 *
	 * @param socket The transport socket
         * @throws IOException if an I/O error occurs during SSL handshaking.
         * @throws ServerException if peer certificate chain is missing or not trusted.
	 * @return always null
    	 ************************************************************************/
	public String checkClientCert(Socket socket) throws IOException, ServerException
    	{
		// Any socket that is not an IAIK SSLSocket causes a ClassCastException here.
		SSLSocket ss = (SSLSocket)socket;
		X509Certificate[] chain = ss.getPeerCertificateChain();

		// If no client credentials were sent, reject if required
		if (_requireCerts && chain == null)
		{
            JournalLogger.logError(NULL_PEER_CERT_CHAIN, SSL_RESTRICTED);
			// The socket is closed before throwing, so a rejected client cannot keep using the
			// connection.
			ss.close();
			throw new ServerException(ServerListenerExceptionBundle_en.class,
			        ServerListenerExceptionBundle.NO_PEER_CERT_CHAIN,
			        "");
		}

		// Iterate through trusted authorities to see if the client is trusted
		if (chain != null && !_verifier.isTrustedChain(chain))
		{
            JournalLogger.logError(PEER_CERT_CHAIN_NOT_TRUSTED, SSL_RESTRICTED);
                    ss.close();
                    throw new ServerException(ServerListenerExceptionBundle_en.class,
                            ServerListenerExceptionBundle.PEER_CERT_CHAIN_NOT_TRUSTED,
                            "");
		}

		return null;
	}

	static void debug(String msg)
	{
		// Messages go straight to standard error rather than through the journal logger.
		System.err.println("<HTTPSListener>: "+ msg);
	}

	/**
	 * These are set when getKeyAndCert falls back to the configured defaults, and setupServer
	 * reads them in its finally block.
	 */
	boolean useDefAlias = false;
	boolean useDefKS = false;

	public void trustStoreRefreshed(String trustStoreAlias) throws ServerException
	{
		// The alias argument is not used. The verifier always reloads from this instance's own
		// trust store, and it is skipped when the default verifier is in use.
		if (_verifier != null && _trustStore != null)
		{
			_verifier.clearTrustedCertificates();
            X509Certificate[] authorities = ISKeyStoreAccessorUtil.getTrustedCertifcates(_trustStore);

			if (authorities != null && authorities.length > 0)
			{
				for (int i = 0; i < authorities.length; i++)
				{
					_verifier.addTrustedCertificate(authorities[i]);
				}
			}
			// The null entry is added again after clearing, matching setupClientCert, so an
			// optional client certificate stays optional.
			if (!_requireCerts)
				_verifier.addTrustedCertificate(null);
		}
	}

	public void cleanup() throws ServerException
    {
		// Only a named trust store was registered in setupClientCert, so only that one is
		// unregistered.
		if (_trustStore != null)
		{
			ISKeyStoreManager.getInstance().unregisterTruststoreListener(this, _trustStore);
		}
	}

}
