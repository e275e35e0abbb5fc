package com.wm.net;

import com.wm.ext.iaik.IaikSecureSocket;
import com.wm.net.resources.FtpExceptionBundle;
import com.wm.security.wmTrustDecider;
import com.wm.util.Config;
import com.wm.util.JournalLogger;

import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLSocket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * FTPSSession extends FTPSession and implements the interface
 * necessary for creating >>>Secure<<< FTP sessions. The control channel is
 * secured with the AUTH command before login, and the data channel is
 * secured or left clear through PBSZ/PROT before data transfers.
 *
 */
public final class FTPSSession extends FTPSession
{
    /**
     * Mechanism names are sent verbatim as the AUTH argument, so the server must accept the exact
     * spelling.
     */
    public static final String AUTH_SSL       = "SSL";
    public static final String AUTH_TLS       = "TLS";

    /**
     * With TLS-P the constructor forces the data channel to be secured, overriding the caller's
     * flag.
     */
    public static final String AUTH_TLSP     = "TLS-P";	// Implicitly protected

    /** Default public constructor
     */
    public FTPSSession(String serverhost, int serverport, String username, 
        String passwd, int dport, boolean active, int timeout, boolean secureDataChannel) 
        throws ftpCException, IOException
    {
        // Convenience constructors default to TLS, no account and no server encoding.
        this(serverhost, serverport, username, passwd, null, dport, active, timeout, null, null, secureDataChannel, "TLS");
    }

    /** Constructor
     */
    public FTPSSession(String serverhost, int serverport, String username, 
        String passwd, int dport, boolean active, int timeout, String enc,boolean secureDataChannel) 
        throws ftpCException, IOException
    {
        this(serverhost, serverport, username, passwd, null, dport, active, timeout, enc, null, secureDataChannel, "TLS");
    }

    /** Constructor
     */
    public FTPSSession(String serverhost, int serverport, String username, 
        String passwd, String acct, int dport, boolean active, int timeout, String enc, boolean secureDataChannel) 
        throws ftpCException, IOException
    {
        this(serverhost, serverport, username, passwd, acct, dport, active, timeout, enc, null, secureDataChannel, "TLS");
    }

    /** Constructor that takes the authentication mechanism
     */
    public FTPSSession(String serverhost, int serverport, String username, 
        String passwd, String acct, int dport, boolean active, int timeout, String enc, String svrEnc, boolean secureDataChannel, String authMechanism) 
        throws ftpCException, IOException
    {
        // authMechanism and secureDataChannel must be set before init, since init may connect and
        // log in, which calls the preLogin hook.
        this.authMechanism = authMechanism;
        if (AUTH_TLSP.equals(authMechanism))
        {
            // We need to negotiate a secure data channel under this protocol
            this.secureDataChannel = true;
        }
        else
        {
            this.secureDataChannel = secureDataChannel;
        }

        // Setup the required SSL related info
        setupSSL();

        // Now initialize the FTPSession
        init(serverhost,serverport,username,passwd,acct,dport,active,timeout,enc,svrEnc,null);
    }

    // === Members needed by the Secure FTP session ===
    boolean controlSecured = false; // Is the connection secure? (control)
    boolean secureDataChannel = false; // Is the data connection to be secured?
    /**
     * dataSecured tracks what the server last accepted through PROT; secureDataChannel is only
     * what the caller asked for.
     */
    boolean dataSecured = false;   // dynamic flag to reflect if the current data 
                     // channel is secure or not 
    boolean sentProtCmdOnce = false;
    
    /** String identifying the mechanism for authentication.
        Can be SSL, TLS or TLS-P
     */
    String authMechanism = AUTH_SSL;
    
    // === Members for SSL related functionality ===

    SSLServerContext    context       = null;

    /** Certificate base Trust decider for SSL Server Auth.
     */
    wmTrustDecider trustDecider     = null;

    /** Our provider of creating SSLSocket & SSLServerSocket
     */
    IaikSecureSocket   clientSockProv = null;

    static boolean sslDebug;

    static
    {
        sslDebug = false;
        // Reads a JVM system property; absent or any value other than "true" leaves debugging off.
        sslDebug = Boolean.getBoolean("watt.ssl.iaik.debug");
    }

    /* FTPS Related. */
    
    protected void connect() throws ftpCException
    {
        try
        {
            // This is a direct connection
            usingProxy = false;
            connect(hostName, port);
        }
        catch (Exception e)
        {
            // rc is set to -1 so callers see a failed reply code as well as the exception.
            rc = -1;
            throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_CONNECT_ERROR,"",e.toString());
        }        
    }

    /** This method is used to create the control socket under FTP
     *  <code>super</code> FTPSession code. The rule is to call methods that
     *  create sockets directly and not encapsulate these to place
     *  security related code in it. All securing of connections
     *  should be done BEFORE or AFTER the socket creation. 
     */
    Socket createSocket(String server, int port) throws IOException
    {
            // Every control socket comes from the SSL provider with auto handshake off, so it
            // stays plain until secureControlChannel starts the handshake after AUTH.
            return clientSockProv.newSocket(server, port);
    }
    
    ServerSocket createServerSocket(int port)
        throws IOException
    {
        ServerSocket s ;
        // Passive-listen sockets are SSL server sockets only once PROT P has been accepted; before
        // that, or after PROT C, the plain socket from the superclass is used.
        if (!dataSecured)
        {
            return (super.createServerSocket(port));
        }
        else
        {
            s = clientSockProv.newServerSocket(port);
        }   
        
        return s;
    }
    
    Socket createClientSocket(String host, int port)
        throws IOException
    {
        try
        {
            if (!dataSecured)
            {
                return (super.createClientSocket(host, port));
            }
            else
            {
                // The data connection handshakes as the client side, even though the server opened
                // the control session, matching what acceptDataConnection does for active mode.
                Socket sslsock = clientSockProv.newSocket(host, port);

                ((SSLSocket)sslsock).setUseClientMode(true);
                ((SSLSocket)sslsock).setAutoHandshake(true);
            
                return sslsock;
            }
        }
        catch (IOException ioe)
        {
            JournalLogger.logDebugPlus(5,  JournalLogger.LOG_EXCEPTION,
                                    JournalLogger.FAC_NETSVC, ioe);
            throw ioe;
        }
    }

    private void setupSSL()
    {
        clientSockProv = new IaikSecureSocket();
        clientSockProv.setup();
        // Auto handshake is off so AUTH can be sent in clear text on the new socket before
        // negotiation.
        clientSockProv.setAutoHandshake(false);
        
        // === Create SSLServerContext ===
        context = new SSLServerContext();

        if (sslDebug) 
        {
            context.setDebugStream(System.out); // for debugging only!
        }
    }

    // === Initialization methods ===
    
    /** Sends AUTH and performs the SSL handshake on the control socket.
     */
    public void secureControlChannel() throws ftpCException
    {
        try
        {
            // get auth repsonse and if it is "234" (i.e., ready for negotiation)
            // then go on !
            int returnCode;
            
            // Only reply 234 allows the handshake; any other code, including other 2xx replies,
            // fails with that code in the message.
            if ((returnCode = ftpCmd("AUTH " + authMechanism) ) != 234)
            {
                throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_AUTH_CMD_ERR,"",Integer.toString(returnCode));
            }
            ( (SSLSocket)sock).startHandshake();
        }
        catch (IOException e)
        {
            throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_SSL_SETUP_ERR,"", " : " + e.getMessage());
        }
        // Set only after a successful handshake; every failure path throws before reaching it.
        controlSecured = true;
    }
    
    public void secureDataChannel() throws ftpCException 
    {

        // If nothing needs to be done, then dont do anything
        if (dataSecured == secureDataChannel && sentProtCmdOnce)
        {
            return ;
        }

        String protCmd = "PROT P"; // For setting PROT to Private
        if (!secureDataChannel)
            protCmd = "PROT C";                                                    
        try
        {
            int returnCode;
            
            // send PBSZ 0 (Since we are treating the communication as a
            // non buffered stream, it does not apply - but we need to go through
            // this)
            if ((returnCode = ftpCmd("PBSZ 0")) >= 300) {
                throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_PBSZ_CMD_ERROR,"",Integer.toString(returnCode));
            }

            // Send PROT C|P

            if ((returnCode = ftpCmd(protCmd)) >= 300) {
                throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_PROT_CMD_ERROR,"",Integer.toString(returnCode));
            }

            // Everything went fine - so we set the secure data channel value
            // correctly - that of the caller.
            dataSecured = secureDataChannel;

            sentProtCmdOnce = true; // So that we dont send it for not changing channel
        }       
        catch (IOException e)
        {
            // I/O failures during PBSZ/PROT are reported under the login-failed key, with a
            // "[PROT]" prefix.
            throw new ftpCException(FtpExceptionBundle.class, FtpExceptionBundle.FTP_LOGIN_FAILED,"", "[PROT] " + e.getMessage());
        }
    }
    
    public void disconnect() throws IOException
    {
        super.disconnect();
        // The protection flags reset on disconnect, but sentProtCmdOnce does not.
        dataSecured = false;
        controlSecured = false;
    }
    
    // == Hook for securing Control Channel
    
    protected void preLogin() throws ftpCException
    {
        secureControlChannel();
    }
    
    // == Hooks for securing DATA Channel
    protected void acceptDataConnection() throws IOException
    {
        try
        {
            int tmout = 30000;
            try  
            {
                // Config.getProperty takes the default first and the key second; a value that
                // cannot be parsed falls back to 30000 ms.
                tmout = Long.valueOf( Config.getProperty("30000", "watt.net.ftpClientDataConnTimeout") ).intValue();
            }
            catch (Exception ex){ tmout = 30000; }
            ssock.setSoTimeout(tmout);

            // The server connects to us in active mode, but the accepted socket is told to act as
            // the TLS client.
            sk = ssock.accept();
            // SSL/TLS is specified it should the part of ftpC - it
            // MUST NOT be included in the base FTPSession Class.
            if (dataSecured)
            {
                // The ftp server should be a server to us
                ((SSLSocket)sk).setUseClientMode(true);
                ((SSLSocket)sk).setAutoHandshake(true);
                
                ((SSLSocket)sk).startHandshake();
            }
        }
        catch (IOException ioe)
        {
            JournalLogger.logDebugPlus(5,  JournalLogger.LOG_EXCEPTION,
                                    JournalLogger.FAC_NETSVC, ioe);
            throw ioe;
        }
    }

    /** Sends PBSZ/PROT as needed before a data connection is set up.
    */
    protected void preDataChannelSetup() throws ftpCException 
    {
        secureDataChannel();
    }
    
    protected void forceDisconnect()
    {
        super.forceDisconnect();
        controlSecured = false;
        dataSecured = false;
    }
}
