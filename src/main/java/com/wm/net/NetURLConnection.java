/*
 * Client connection for HTTP and HTTPS built on pooled sockets. connect picks a route (a named
 * proxy alias, the proxy selector's list in order, or a direct socket), gets a socket through
 * getSocket and wraps its streams. getInputStream calls _getInputStream, which writes the request,
 * reads the response header and loops through 100-continue, 401/407 challenges and redirects,
 * disconnecting and reconnecting between rounds. If a reused pooled socket fails before any header
 * is read, getInputStream flushes the pool and retries once. For HTTPS through a proxy,
 * openProxyConnection first exchanges a tunnel request through sendConnectRequest and then starts
 * the TLS handshake on that socket.
 */
package com.wm.net;

import com.wm.net.resources.NetExceptionBundle;
import com.wm.net.socket.pool.SocketPoolManager;
import com.wm.net.socket.pool.StaleSocketException;
import com.wm.security.TrustManager;
import com.wm.security.keystore.ISKeyStoreAccessorUtil;
import com.wm.util.Base64;
import com.wm.util.Config;
import com.wm.util.ISProxyManager;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;
import com.wm.util.Values;
import com.wm.util.lifecycle.LifecycleListener;
import com.wm.util.lifecycle.LifecycleManager;

import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLSocket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Iterator;

/**
 * The default implementation of a URLConnection.
 */
public class NetURLConnection extends HttpURLConnection
{
	/**
	 * Message codes for JournalLogger. This class logs NETSVC0013 for redirects, NETSVC0014 for
	 * proxy connections, NETSVC0015 for direct connections, NETSVC0017 for the tunnel reply,
	 * NETSVC0021 for the connected host and port, and NETSVC0029 for a failed proxy.
	 */
	public static final int NETSVC0012 = 12;
	public static final int NETSVC0013 = 13;
	public static final int NETSVC0014 = 14;
	public static final int NETSVC0015 = 15;
	public static final int NETSVC0016 = 16;
	public static final int NETSVC0017 = 17;
	public static final int NETSVC0018 = 18;
	public static final int NETSVC0020 = 20;
	public static final int NETSVC0021 = 21;
	public static final int NETSVC0029 = 29;

    /**
     * Set to false whenever a fresh socket is connected and to true once a valid response header
     * has been read. getInputStream retries a failure only while this is still false.
     */
    private boolean responseHeaderRead = false;
    String gProxyId = "";

    /**
     * @param u the URL whose contents are being represented/requested.
     * @param config a set of values defining details of the connection.
     */
    public NetURLConnection(URL u, Values config)
    {
        super(u, config);
        initialize(u);
    }


    /**
     * @param u the URL whose contents are being represented/requested.
     */
    public NetURLConnection(URL u)
    {
        super(u);
        initialize(u);
    }


    /**
     * Runs from both constructors and only sets defaultPort. It calls equalsIgnoreCase on
     * protocol, so protocol must already be non-null when the superclass constructor returns.
     */
    private void initialize(URL u)
    {
        setPersonality();
    }

    /**
     * When watt.net.useURLFactory is "true" in any case, installs this package's
     * URLStreamHandlerFactory into java.net.URL. Any other value calls Config.setProtocolPath
     * instead.
     */
    public static void init()
    {
        String flag = null;

        // check to see if we're to use the URLStreamHandlerFactory
        flag = Config.getProperty("false", "watt.net.useURLFactory");

        if (flag.equalsIgnoreCase("true"))
        {
            // java.net.URL accepts a stream handler factory only once per JVM and throws an Error
            // on a second attempt. Catching Throwable turns a repeated init into a no-op.
            try
            {
                URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory());
            }
            catch (Throwable e)
            {

            }
        }
        else
        {
            Config.setProtocolPath();
        }
    }

    /**
     * HTTPS gets DEF_HTTPS_PORT and any other protocol gets DEF_HTTP_PORT. defaultPort fills in
     * whenever a URL has no explicit port: in openDirectConnection, in getValidPort and for the
     * tunnel target port.
     */
    private void setPersonality()
    {
        if (protocol.equalsIgnoreCase("https"))
        {
            defaultPort = DEF_HTTPS_PORT;
        }
        else
        {
            defaultPort = DEF_HTTP_PORT;
        }
    }

   /**
    * The target protocol chooses the credentials: HTTPS uses the gSecureProxy fields and anything
    * else uses proxyUser and proxyPass. Nothing is added when that user is null or empty. For user
    * "u" and password "p", the field value is "Basic " followed by the UTF-8 Base64 of "u:p".
    */
   private void setProxyAuthorizationHeader()  {
	  if (protocol.equalsIgnoreCase("https")) {
          if(gSecureProxyUser != null && gSecureProxyUser.length() > 0)
          {
              requestHeader.addField("Proxy-Authorization", Strings.cat("Basic ", Base64.encodeUTF8(Strings.cat(gSecureProxyUser, ":", gSecureProxyPass))));
          }
   	} else {

        if(proxyUser != null && proxyUser.length() > 0)
        {
            requestHeader.addField("Proxy-Authorization", Strings.cat("Basic ", Base64.encodeUTF8(Strings.cat(proxyUser, ":", proxyPass))));
        }
   	}

   }

    /**
     * Connect to the server.  If the connection is already connected (i.e. connected
     * field is true) do nothing.
     *
     * @exception IOException if the connection cannot be created
     */
    @Override
    public synchronized void connect() throws IOException
    {

       if (!connected)
       {
    	   URI uri = null;

           // The URI form is needed only by the proxy selector. A URL that cannot be turned into a
           // URI fails connect with an IOException that carries the syntax error's message.
           try {
        	   uri = url.toURI();
           } catch (URISyntaxException e) {
               throw new IOException(e.getMessage());
            }


        	   // no proxy alias: let the proxy selector choose, falling back
        	   // to a direct connection

        	   if (proxyAlias == null || proxyAlias.length() == 0) {
        		   // With no alias, the selector's proxies are tried in order. NO_PROXY opens a
        		   // direct socket. Any other entry fills the HTTP or HTTPS proxy fields and opens
        		   // through that proxy. The loop stops at the first entry that connects.
        		   ISProxySelector proxyselector = ISProxySelector.getDefault();
        		        Iterator<Proxy> iter = proxyselector.select(uri).iterator();
        	         while (iter.hasNext())
        	         {
                         Proxy proxy = iter.next();

                         // This is an identity comparison, so only the shared Proxy.NO_PROXY
                         // instance selects the direct route.
                         if (proxy==Proxy.NO_PROXY)
                      {
                        usingProxy = false;
               		    openDirectConnection();
                        break;
                      }
                         else
                         {
                           // Every entry other than NO_PROXY is cast to ISProxy, so the selector
                           // must return ISProxy instances for all real proxies.
                           ISProxy proxyIS = (ISProxy)proxy;
                           String handle = proxyIS.getPasswordHandle();
                           try
           	            {
           	               usingProxy = true;
           	               // Plain HTTP is sent to the proxy as an ordinary request. Every other
           	               // protocol takes the tunnelled path below and fills the gSecureProxy
           	               // fields instead.
           	               if (protocol.equalsIgnoreCase("http"))
           	               {
           			        proxyHost = proxyIS.getHostName();
           			        // The port is kept as a decimal string, for example 8080 becomes
           			        // "8080"; openProxyConnection parses it back with Integer.valueOf.
           			        proxyPort = new Integer(proxyIS.getPort()).toString();
           			        proxyUser = proxyIS.getUsername();
                               proxyPass = handle == null ? proxyIS.getPassword() : ISProxyManager.getProxyPassword(handle);
           			        openProxyConnection(true);
                               break;
           			    }

           	               gSecureProxyHost = proxyIS.getHostName();
           	               gSecureProxyPort = new Integer(proxyIS.getPort()).toString();
           	               gSecureProxyUser = proxyIS.getUsername();
                           // a password handle, if present, takes precedence over the plain password
                           gSecureProxyPass = handle == null ? proxyIS.getPassword() : ISProxyManager.getProxyPassword(handle);
           	               openProxyConnection(false);
           	               break;
           	            }
           	            catch (IOException ioe)
           	            {
           	            	 if (JournalLogger.isLogEnabledDebugPlus(5, NetURLConnection.NETSVC0029, JournalLogger.FAC_NETSVC)) {
           						Object args[] = {proxyIS.getHostName() + ":" + proxyIS.getPort(),
           								ioe};
           						JournalLogger.logDebugPlus(5, NetURLConnection.NETSVC0029, JournalLogger.FAC_NETSVC, args);
           					}

           	            	   // The failure is reported to the selector and the loop moves to the
           	            	   // next entry. When the failed proxy was the last one, a direct
           	            	   // connection is tried, so a proxy error reaches the caller only if
           	            	   // that direct attempt throws as well.
           	            	   proxyselector.connectFailed(uri, proxy.address(), ioe);

           	                   // try next proxy in the list

           	                   if (! iter.hasNext())  {
           	                       // if this was last proxy in list, try a direct connection
           	                       usingProxy = false;
           	                       openDirectConnection();
           	                   }

           	            }
                     }
        	         }
        	   } else {	  // using a proxy alias
        		   // A host on the bypass list connects directly even when an alias is configured,
        		   // and usingProxy reports false.
        		   if (ISProxySelector.bypassProxy(url.getHost()))  {  // host is on the proxy bypass list
      			        usingProxy = false;
      		            openDirectConnection();
            	   } else {
        		   usingProxy = true;
        		   // Throws an IOException when the alias is unknown, is not enabled, or was
        		   // configured for a different protocol, so connect never gets as far as opening
        		   // a socket.
        		   setupProxyAlias();   // gSecureProxyHost etc is set from ProxyAlias
    		       if (protocol.equalsIgnoreCase("http")) {
    		           openProxyConnection(true);
                    } else {
    		           openProxyConnection(false);
                    }
            	   }
        	   }

        	   // host and port are the values that getSocket recorded, which are the proxy's
        	   // address when a proxy was used.
        	   if(JournalLogger.isLogEnabledDebugPlus(5, NetURLConnection.NETSVC0021, JournalLogger.FAC_NETSVC))
         	  {
         	  		Object args[] = { host,
   	    		   new Integer(port) };
        		   JournalLogger.logDebugPlus(5, NETSVC0021, JournalLogger.FAC_NETSVC, args);
        	  }


      // The streams are wrapped here on every route. For the HTTPS tunnel, this replaces the pair
      // that openProxyConnection built for the tunnel exchange, over the same socket.
      inputStream = new HttpInputStream(socket.getInputStream(), responseHeader, this);
      outputStream = new HttpOutputStream(socket.getOutputStream(), requestHeader);
      // connected becomes true only after every step above succeeds. An exception leaves it false,
      // so the next call tries to connect again.
      connected = true;
    }
  }

  @Override
  public synchronized InputStream getInputStream() throws IOException
  {  
      // Allows at most one retry. The first attempt passes retryAvailable as true so
      // _getInputStream may raise StaleSocketException. After a flush, the second attempt passes
      // false, so an invalid response on the fresh socket is read instead of being raised.
      boolean retriedOnce = false;
      
      for (;;)
      {
          try
          {
              return _getInputStream(!retriedOnce);
          }
          catch (StaleSocketException sse)
          {
              // this is a rare case that we want to retry way down the stack
              if (SocketPoolManager.DEBUG)
                  SocketPoolManager.log("*** RETRY *** because we found this to be a stale socket while reading response header");
              
              flushPool();   // flush all sockets and let caller retry
              // The next pass of the loop runs the whole request again from connect, because
              // flushPool leaves it to the caller to reconnect.
              retriedOnce = true;
          }
          catch (IOException ioe)
          {
              // if remote server just closed the socket due to timeout, we won't  
              // know until somebody tries to do a read, which then fails with
              // an IOException (e.g. "connection reset by peer").
              //
              // the right thing to do anyway is to make sure all sockets for this
              // destination are flushed and try again, but only once and only for
              // a reused socket before the response header was read.
              //
              if (retriedOnce || responseHeaderRead || socketWrapper == null || socketWrapper.isNew())
              {
                  if (SocketPoolManager.DEBUG)
                      SocketPoolManager.log("*** <NetURLConn>.getInputStream() not retrying (case-2) - exception msg : " + ioe.getMessage());
                      
                  throw ioe;
              }
              
              // Only a reused pooled socket that failed before its header was read gets here.
              // isSocketFailure decides from the exception whether this is a broken connection
              // that deserves the single retry.
              if (isSocketFailure(ioe))
              {
                  if (SocketPoolManager.DEBUG)
                      SocketPoolManager.log("*** RETRY conn failure for msg(" + ioe.getMessage().toLowerCase() + ")");
                  
                  flushPool();   // flush all sockets and let caller retry                  
                  retriedOnce = true;
              }
              else
              {
                  if (SocketPoolManager.DEBUG)
                      SocketPoolManager.log("*** <NetURLConn>.getInputStream() not connection failure (case-1) - exception msg : " + ioe.getMessage());
                  
                  throw ioe;
              }
          }
      }
  }
    
    /**
     * Connect to the server.  If the connection is already connected (i.e. connected
     * field is true) do nothing.
     * Start sending data (perform a query).
     *
     * A response from the server is an array of bytes whose interpretation is based
     * on the return "Content-Type" field of the response header.
     *
     * @param retryAvailable whether a stale reused socket may be reported for a retry
     * @return an InputStream from which the data sent may be read
     * @exception IOException if a connection cannot be created
     */
    private InputStream _getInputStream(boolean retryAvailable) throws IOException
    {

        // Counts followed Location redirects for this call only. Going past maxRedirects throws
        // MAX_REDIRECTS.
        int redirectCount = 0;
        int code        = 0;
        String redir    = null;
        // Only the first 401 or 407 round in a call disconnects. Later rounds resend on the
        // connection that is already open, because connected stays true.
        boolean handshakeInProgress = false;

        LifecycleListener listener = null;
        try
        {
            while (true)
            {
                // True on the first pass and after every disconnect from a redirect or auth round,
                // so each new round opens its own socket here.
                if (!connected)
                {
                    connect();

                    if (connected) {
                        // The listener lets lifecycle shutdown reach this socket; it is removed in
                        // the finally block, or here when a redirect opens a new socket.
                        if (listener != null)
                            LifecycleManager.unregisterLifecycleListener(listener);
                        listener = new NetURLConnectionLifecycleListener(socket);
                        LifecycleManager.registerLifecycleListener(listener);
                    }

                    // Reset for each new socket, so a failure on that socket before its header is
                    // read can still be retried by getInputStream.
                    responseHeaderRead = false;
                }

                if (!outputOpen)
                {
                    int method = HttpHeader.getMethodValue(getRequestMethod());
                    // method value 2 gets the request header of method value 0
                    if(method == 2)
                    {
                        genQuery(0);
                    }
                    else
                    {
                        genQuery(method);
                    }
                    // This writes only the header. When output was opened, the else branch gives
                    // outputStream the current header and then writes the buffered postOutput
                    // through it.
                    requestHeader.write(outputStream);

                }
                else
                {
                    outputStream.setHeader(requestHeader);
                    postOutput.writeToStream(outputStream);
                }
                // The request must be flushed before the header read below, or the server may
                // never see it.
                outputStream.flush();

                // A new header object for each round keeps fields from an earlier response (a
                // challenge, a Location) from carrying over into this one.
                responseHeader = new HttpHeader(2, url);
                inputStream.setHeader(responseHeader);
                responseHeader.read(inputStream);

                // a reused socket that gave an invalid response is stale; let the caller retry
                if (retryAvailable && socketWrapper != null && ! socketWrapper.isNew() && ( !inputStream.isResponseValid()))
                    throw new StaleSocketException();
                
                // failures from here on are no longer retried as stale-socket failures
                responseHeaderRead = true;
                
                code = getResponseCode();

                // skip past HTTP continue
                if(code == 100)
                {
                    responseHeader = new HttpHeader(2, url);
                    inputStream.setHeader(responseHeader);
                    responseHeader.read(inputStream);

                    code = getResponseCode();
                }

                if(code == HTTP_UNAUTHORIZED)
                {
                    if (getAuthListener() == null)
                    {
                        String responseChallenge = null;
                        String s = null;
                        int i = 0;

                        // Takes the first WWW-Authenticate value that the current handler, or any
                        // registered handler, can process. If there is none, responseChallenge
                        // stays null.
                        while(responseChallenge == null && i < responseHeader.getNumFields())
                        {
                            if(responseHeader.getFieldAttribute(i).equals("WWW-Authenticate"))
                            {
                                s = responseHeader.getFieldValue(i);
                                if(authHandler != null && authHandler.canProcess(s))
                                {
                                    responseChallenge = s;
                                }
                                else if(HttpAuthManager.hasAuthHandler(s))
                                {
                                    responseChallenge = s;
                                }
                            }
                            i++;
                        }

                        // A handler that is already set is kept across rounds and redirects. Only
                        // a missing handler is looked up from the chosen challenge.
                        if(authHandler == null)
                        {
                            authHandler = HttpAuthManager.getAuthHandler(responseChallenge);
                        }

                        String newAuth = null;
                        if(authHandler != null) //handshake
                            newAuth = authHandler.getHttpAuth(responseChallenge);

                        // without a cookie to drop and without credentials there is nothing left to try
                        if(requestHeader.getFieldValue("Cookie") == null && newAuth == null)
                        {
                            throw new NetException(NetExceptionBundle.class, NetExceptionBundle.AUTH_REQUIRED, "", getResponseMessage());
                        }

                        if(newAuth != null)
                        {
                            requestHeader.setField("Authorization", newAuth);
                        }
                        else
                        {
                            // remove the invalid cookie from the cookie header
                            requestHeader.clearField("Cookie");
                            removeCookie(getURL());
                        }
                        
                        // Set only for handlers that report needing keep-alive, so the server
                        // keeps the connection open between steps of the handshake.
                        if(authHandler != null && authHandler.needKeepAlive())
                        {
                           requestHeader.setField("Connection", "Keep-Alive");
                        }

                        while(requestHeader.getRequestType() != 3 && inputStream.read() > 0) {};
                        // The loop above drains the rest of the response body unless the request
                        // type is 3. It stops at end of stream or at a zero byte.
                        if(handshakeInProgress == false)
                        {
                           handshakeInProgress = true;
                           disconnect();
                        }
                        
                        // Starts the next round with the new Authorization or without the cookie.
                        // After a disconnect, the top of the loop connects again.
                        continue;
                    }
                    else
                    {
                        // fetch credentials in terms of url, realm, and account
                        String newAuth = getAuthListener().getHttpAuth(responseHeader.getFieldValue("WWW-Authenticate"));
                        // With a listener, only the first WWW-Authenticate value is offered. A
                        // null answer ends the call with AUTH_REQUIRED.
                        if (newAuth == null)
                        {
                            throw new NetException(NetExceptionBundle.class, NetExceptionBundle.AUTH_REQUIRED, "", getResponseMessage());
                        }
                        else
                        {
                            // There is no continue here: the 401 drops through to the empty 401
                            // case after the redirect check. That path rebuilds the request header
                            // and disconnects before the next round.
                            requestHeader.setField("Authorization", newAuth);
                        }
                    }
                }
                else if(code == HTTP_PROXY_AUTH)
                {
                    if (getAuthListener() == null)
                    {
                        String responseChallenge = null;
                        String s = null;
                        int i = 0;

                        // Same selection as for 401, but it uses Proxy-Authenticate values and
                        // asks HttpAuthManager for an actual handler.
                        while(responseChallenge == null && i < responseHeader.getNumFields())
                        {
                            if(responseHeader.getFieldAttribute(i).equals("Proxy-Authenticate"))
                            {
                                s = responseHeader.getFieldValue(i);
                                if(authHandler != null && authHandler.canProcess(s))
                                {
                                    responseChallenge = s;
                                }
                                else if(HttpAuthManager.getAuthHandler(s) != null)
                                {
                                    responseChallenge = s;
                                }
                            }
                            i++;
                        }

                        if(authHandler == null)
                        {
                            authHandler = HttpAuthManager.getAuthHandler(responseChallenge);
                        }

                        String newAuth = null;
                        if(authHandler != null) //handshake
                        {
                            newAuth = authHandler.getHttpAuth(responseChallenge);
                        }

                        // Unlike the 401 path there is no cookie fallback. Without credentials,
                        // the call fails here with a logged IOException.
                        if(newAuth == null)
                        {
                            IOException ioe = new IOException("Proxy Authorization Required: " + getResponseMessage());
                            JournalLogger.log(JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, ioe);
                            throw ioe;
                        }

                        // authHandler cannot be null here, because newAuth can only have been set
                        // through it.
                        if(authHandler.needKeepAlive())
                        {
                            requestHeader.setField("Proxy-Connection", "Keep-Alive");
                        }

                        requestHeader.setField("Proxy-Authorization", newAuth);
                        while(requestHeader.getRequestType() != 3 && inputStream.read() > 0) {};
                        if(handshakeInProgress == false)
                        {
                            handshakeInProgress = true;
                            disconnect();
                        }
                        continue;
                    }
                    else
                    {
                        // fetch credentials in terms of url, realm, and account
                        String newAuth = getAuthListener().getHttpAuth(responseHeader.getFieldValue("Proxy-Authenticate"));
                        if (newAuth == null)
                        {
                            IOException ioe = new IOException("Proxy Authorization Required: " + getResponseMessage());
                            JournalLogger.logCritical(JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_NETSVC, ioe);
                            throw ioe;
                        }
                        requestHeader.setField("Proxy-Authorization", newAuth);
                        while(requestHeader.getRequestType() != 3 && inputStream.read() > 0) {};
                        // The listener path disconnects on every round, unlike the handler path,
                        // which disconnects only on its first round.
                        disconnect();
                        continue;
                    }


                } else {

                     // A 504 gets its own Net504Exception, and codes 501 to 599 become
                     // SERVER_ERROR. A 500 and every code below it go on to the cookie and
                     // redirect handling.
                     if ( code == HTTP_GATEWAY_TIMEOUT) {
                           throw new Net504Exception(NetExceptionBundle.class, NetExceptionBundle.SERVER_ERROR, "", getResponseMessage());
                      } else if ((code >= 501) && (code < 600))   {
                            throw new NetException(NetExceptionBundle.class, NetExceptionBundle.SERVER_ERROR, "", getResponseMessage());
                      }

                }


                //get cookies
                updateCookieList(cookies, responseHeader.getCookies(), getURL().getHost());

                // Taken from the response header of the current round, so after redirects it
                // reflects the last response.
                baseUrl = responseHeader.getBaseURL();

                // see if we have a non-content response:
                if (code == HTTP_NO_CONTENT)
                {
                    // proactively takedown:
                   disconnect();

                   // A 204 returns an empty stream after disconnecting. The finally block still
                   // tears down the handler and the listener.
                   ByteArrayInputStream emptyByte = new ByteArrayInputStream(new byte[0]);
                   return emptyByte;
                }

                // see if we need to redirect
                if (code >= 300 && code < 400)
                {
                   // Any 3xx response with a location field is followed. A 3xx without one leaves
                   // redir null, and its stream is returned as it is.
                   redir = responseHeader.getFieldValue("location");

                }
                else
                {
                   redir = null;
                }

                if (null != redir)
                {
                   JournalLogger.logDebugPlus(1, NetURLConnection.NETSVC0013, JournalLogger.FAC_NETSVC, redir);
                   // For example, with maxRedirects 5 the sixth Location in one call throws.
                   redirectCount++;

                   if (redirectCount > maxRedirects)
                   {
                       throw new NetException(NetExceptionBundle.class, NetExceptionBundle.MAX_REDIRECTS, "", String.valueOf(maxRedirects));
                   }

                   String previousHost = url.getHost();
                   url = new URL(url, redir);
                   if (!url.getHost().equalsIgnoreCase(previousHost))
                   {
                       // The hosts are compared without regard to case. A change of port alone
                       // keeps the Authorization field.
                       requestHeader.clearField("Authorization");
                   }
                }
                else if(code == HTTP_UNAUTHORIZED)
                {
                }
                else // or return the stream
                {
                    break;
                }

                // Gets the request ready for the next round. The body is not sent again, the proxy
                // credentials are added again, and Cookie and Content-Length are cleared.
                outputOpen = false;
                setProxyAuthorizationHeader();
                requestHeader.setRequestUrl(url);
                String h = url.getHost();
                int p = url.getPort();
                if(p > 0)
                {
                    h = h+ ":"+p;
                }
                requestHeader.setField("Host", h);
                requestHeader.clearField("Cookie");
                requestHeader.clearField("Content-Length");
                while(requestHeader.getRequestType() != 3 && inputStream.read() > 0) {};
                // Disconnects so that the top of the loop connects to the possibly new host.
                disconnect();

            } // while loop

        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            // Runs on a normal return and on every exception. It tears down the auth handler and
            // unregisters the lifecycle listener, so a shutdown no longer reaches this socket.
            if(authHandler != null)
            {
                authHandler.tearDown();
            }
            if (listener!= null) {
                LifecycleManager.unregisterLifecycleListener(listener);
            }
        }

        // Reached only through the break. The stream is positioned after the final response
        // header.
        return inputStream;
    }
    
    
    /**
     * Normalizes a port string: "0080" becomes "80". A null or non-numeric value such as "abc"
     * falls back to defaultPort.
     */
    private String getValidPort(String port) {
     	String validPort;
     	if(port!=null) {
     		try{
     			validPort = Integer.valueOf(port).toString();
     		}catch(NumberFormatException e) {
     			validPort = Integer.valueOf(defaultPort).toString();
     		}
		}else {
			validPort = Integer.valueOf(defaultPort).toString();
		}
     	return validPort;
     }

    /**
     * Loads the alias's settings and fills whichever proxy fields, HTTP or HTTPS, match this
     * connection's protocol. An unknown alias or a protocol mismatch gives PROXY_INVALID, and a
     * status other than "Enabled" gives PROXY_DISABLED. Each is thrown as a plain IOException that
     * carries the localized message.
     */
    private void setupProxyAlias() throws IOException  {
		Values proxyDetails = ISProxyManager.getProxyDetails(proxyAlias);
		Object[] errArgs = new Object[] { proxyAlias };
		if (proxyDetails != null) {
			String proxyProtocol = proxyDetails.getString("protocol");
			String proxyStatus = proxyDetails.getString("status");
			// The comparison ignores case, so an alias with protocol "HTTPS" serves an "https"
			// URL. Unlike the selector path, the password always comes from the alias's handle.
			if (protocol.equalsIgnoreCase(proxyProtocol)) {
				if ("Enabled".equalsIgnoreCase(proxyStatus) ) {
					String handle = ISProxyManager.getPasswordHandle(proxyAlias);
			        if (protocol.equalsIgnoreCase("http")) {
			            proxyHost = proxyDetails.getString("host");
			            proxyPort = this.getValidPort(proxyDetails.getString("port"));
			            proxyUser = proxyDetails.getString("username");
			            proxyPass = ISProxyManager.getProxyPassword(handle);
			        }  else {
					    gSecureProxyHost = proxyDetails.getString("host");
					    gSecureProxyPort = this.getValidPort(proxyDetails.getString("port"));
					    gSecureProxyUser = proxyDetails.getString("username");
					    gSecureProxyPass = ISProxyManager.getProxyPassword(handle);
					}
				}  else {
					throw new IOException(
							new NetException(NetExceptionBundle.class,
									NetExceptionBundle.PROXY_DISABLED, "", errArgs)
									.getLocalizedMessage());
				}
			} else {
				throw new IOException(
						new NetException(NetExceptionBundle.class,
								NetExceptionBundle.PROXY_INVALID, "", errArgs)
								.getLocalizedMessage());
			}

		} else {
			throw new IOException(
					new NetException(NetExceptionBundle.class,
							NetExceptionBundle.PROXY_INVALID, "", errArgs)
							.getLocalizedMessage());
		}
    }


    /**
     *
     * @param isHTTP true for a plain HTTP proxy, false to tunnel through the proxy
     * @throws IOException
     */
    private void openProxyConnection(boolean isHTTP) throws IOException
    {
        Object[] args = new Object[2];

        // Added before any request is written, so both the plain proxied request and the tunnel
        // request carry the proxy credentials.
        setProxyAuthorizationHeader();

        if (isHTTP)
        {
            if(JournalLogger.isLogEnabledDebugPlus(5, NETSVC0014, JournalLogger.FAC_NETSVC))
            {
                args[0] = url.toString();
                args[1] = proxyHost+":"+proxyPort;
                JournalLogger.logDebugPlus(5, NETSVC0014, JournalLogger.FAC_NETSVC, args);
            }

            // For plain HTTP, the pooled socket is opened to the proxy itself, and the full
            // request is written to it later.
            getSocket(proxyHost, Integer.valueOf(proxyPort).intValue(), new Values(), true);
        }
        else
        {
            // hit the proxy then initiate the protocol with the server
            if(JournalLogger.isLogEnabledDebugPlus(5, NETSVC0014, JournalLogger.FAC_NETSVC))

            {
                args[0] = url.toString();
                args[1] = this.gSecureProxyHost+":"+this.gSecureProxyPort;
                JournalLogger.logDebugPlus(5, NETSVC0014, JournalLogger.FAC_NETSVC, args);
            }

            // The handshake flag is false here; the TLS handshake starts only after the tunnel to
            // the target is established below.
            getSocket(this.gSecureProxyHost, Integer.valueOf(this.gSecureProxyPort).intValue(), new Values(), false);


            // This header and this stream pair exist only for the tunnel exchange. connect wraps
            // the same socket again afterwards.
            responseHeader = new HttpHeader(2, url);

            inputStream = new HttpInputStream(socket.getInputStream(), responseHeader, this);
            outputStream = new HttpOutputStream(socket.getOutputStream(), requestHeader);

            // send connect request to proxy server
            int targetPort = url.getPort();
            if(targetPort < 0)
                targetPort = defaultPort;

            // Throws when the proxy does not answer 200. In the selector loop, that moves on to
            // the next proxy.
            sendConnectRequest(targetPort);

            // start the handshake through the proxy tunnel
            ((SSLSocket)socket).setAutoHandshake(true);
            ((SSLSocket)socket).startHandshake();
        }
    }

    private void openDirectConnection() throws IOException
    {
        if(JournalLogger.isLogEnabledDebugPlus(5, NETSVC0015, JournalLogger.FAC_NETSVC))
        {
            Object[] args = new Object[1];
            args[0] = url.toString();
            JournalLogger.logDebugPlus(5, NETSVC0015, JournalLogger.FAC_NETSVC, args);
        }

        // A URL with no port (getPort returns -1) connects on defaultPort.
        getSocket(url.getHost(), ( (url.getPort() < 0) ? defaultPort : url.getPort() ), new Values(), true);
    }

    /**
     * Records host and port for logging and passes the keep-alive limits to the pool in context.
     * For HTTPS, the client certificate key is also passed, so a pooled socket is only reused with
     * the same certificate.
     */
    private void getSocket(String host, int port, Values context, boolean handshake) throws IOException
    {
        this.host = host;
        this.port = port;
        
        if (context == null)
            context = new Values();
        
        context.put("maxKeepAliveConns", maxKeepAliveConns);
        context.put("clientKeepAliveTimeout", clientKeepAliveTimeout);

        if ("https".equalsIgnoreCase(protocol))
            certKey = getCertKey();    
        
        // A reused socket whose SO_TIMEOUT cannot be set is closed and another one is requested. A
        // newly created socket that fails rethrows the error, so the loop cannot spin on new
        // sockets.
        for (;;)
        {
            if ("https".equalsIgnoreCase(protocol))
                socketWrapper = socketPoolMgr.getSocketWrapper(host, port, protocol, handshake, certKey, context);
            else
                socketWrapper = socketPoolMgr.getSocketWrapper(host, port, protocol, handshake, context);
            
            //
            // A socket picked from the pool may just have gone stale, in which
            // case setting the SO_TIMEOUT fails. Flush that socket from the pool
            // and retry with another one instead of failing the request.
            //
            try
            {
                socketWrapper.setSoTimeout(gTimeout);
            }
            catch (SocketException se)
            {
                if (!socketWrapper.isNew())
                {
                    close();
                    continue;
                }

                // newly created socket failed for reason other than it being
                // stale/void, throw back the exception to the caller.
                //
                else
                    throw se;
            }
            
            break;   // we are all good
        }
        
        socket = socketWrapper.getSocket();
        
        if (SocketPoolManager.DEBUG)
            SocketPoolManager.log("<NetURLConn> received socket " + socket.hashCode());
    }
    
    /**
     * Builds the pool key from the first certificate of the client chain: subject DN, then issuer
     * DN, then "*NULL_DN*", followed by "#" and the serial number. Subject "CN=c" with serial 42
     * gives "CN=c#42". Returns null when there is no KeyAndCert or the chain is empty.
     */
    private String getCertKey ()
    {
        StringBuilder certKey = null;
        X509Certificate[] chain;
        Object kac = TrustManager.getKeyAndChain();
        
        // The certificate from TrustManager comes first. The system-property keystore is consulted
        // only when TrustManager has none.
        if (kac == null)
            kac = getKeyAndCertFromSysProps();
        
        if (kac != null && kac instanceof KeyAndCert )
        {
            chain = ((KeyAndCert)kac).getCertificateChain();
            if (chain != null && chain.length > 0)
            {
                // the key identifies the client certificate by its DN and serial number,
                // so that pooled sockets are only reused with the same certificate.
                //
                X509Certificate cert = chain[0];

                certKey = new StringBuilder();
                if (cert.getSubjectDN() != null)
                    certKey.append(cert.getSubjectDN().toString());
                else
                if (cert.getIssuerDN() != null)
                    certKey.append(cert.getIssuerDN().toString());
                else
                    certKey.append("*NULL_DN*");

                certKey.append("#").append(cert.getSerialNumber()).toString();
            }
        }
        
        return (certKey == null) ? null : certKey.toString();
    }

    /**
     * Static cache shared by every connection: the KeyAndCert last loaded from the
     * watt.security.ssl properties and the keystore and alias it is compared against.
     */
    static Object sysKeyAndCert = null;
    static String propKeystore = null;
    static String propAlias = null;
    
    /**
     * Returns null when either watt.security.ssl.keyStoreAlias or watt.security.ssl.keyAlias is
     * unset. Otherwise it reuses the cached entry when both names match, or loads the key entry
     * again.
     */
    private synchronized Object getKeyAndCertFromSysProps ()
    {
        KeyStore.PrivateKeyEntry keyEntry;
        String keystore = Config.getProperty("watt.security.ssl.keyStoreAlias");
        String alias = Config.getProperty("watt.security.ssl.keyAlias");
  
        if (keystore == null || alias == null)
        {
            sysKeyAndCert = null;
        }
        else
        if (keystore.equals(propKeystore) && alias.equals(propAlias))
        {
            // use cached copy
            return sysKeyAndCert;
        }
        else
        {
            sysKeyAndCert = null;
            Object loaded = null;
            
            try
            {
                keyEntry = ISKeyStoreAccessorUtil.getPrivateKeyEntry(keystore, alias);
                // The key entry's chain is converted to IAIK certificates so that it can be paired
                // with the private key in a KeyAndCert.
                loaded = new KeyAndCert(ISKeyStoreAccessorUtil.getIaikCertificates(keyEntry.getCertificateChain()), keyEntry.getPrivateKey());
                sysKeyAndCert = loaded;
            }
            catch (Throwable t)
            {
                // without a loadable key no client certificate is used
            }

            // Any failure while loading leaves loaded null, so the connection goes ahead without a
            // client certificate.
            return loaded;
        }

        return null;
    }

    /**
     *
     * @param targetPort
     * @return
     * @throws IOException
     */
    public int sendConnectRequest(int targetPort) throws IOException
    {
        // Writes the header as request type 4 with the target port as its connect port. It then
        // restores the earlier type and port so the same header object can serve the tunnelled
        // request. With output open, postOutput is written instead.
        if (!outputOpen)
        {
            int currentReqType = requestHeader.getRequestType();
            int currentConPort = requestHeader.getConnectPort();

            requestHeader.setConnectPort(targetPort);
            requestHeader.setRequestType(4);
            requestHeader.setUsingProxy(usingProxy);
            requestHeader.write(outputStream);

            requestHeader.setRequestType(currentReqType);
            requestHeader.setConnectPort(currentConPort);
        }
        else
        {
            postOutput.writeToStream(outputStream);
        }


        outputStream.flush();
        // Reads the proxy's reply into the responseHeader that the caller set up before this call.
        responseHeader.read(inputStream);

        if(JournalLogger.isLogEnabledDebugPlus(5, NETSVC0017, JournalLogger.FAC_NETSVC))
        {
            JournalLogger.logDebugPlus(5, NETSVC0017, JournalLogger.FAC_NETSVC, responseHeader.getResponseMessage());
        }

        // Returns 0 on a 200 and otherwise throws an IOException such as "407 Proxy Authentication
        // Required". responseHeader is null after both exits.
        if (responseHeader.getResponseCode() == HTTP_OK)
        {
            // set the responseHeader to null to release the memory
            responseHeader = null;
            return 0;
        }
        else
        {
            String error = responseHeader.getResponseCode() + " " + responseHeader.getResponseMessage();

            // set the responseHeader to null to release the memory
            responseHeader = null;

            throw new IOException(error);
        }
    }

    /**
     * Returns whether this connection was made through a proxy.
     *
     * @return The status of whether this connection has used a proxy to connect
     *         or not.
     */
    @Override
    public boolean usingProxy()
    {
        // True only when the route actually used went through a proxy. A direct fallback or a
        // bypassed host sets it to false.
        return (usingProxy);
    }



}
