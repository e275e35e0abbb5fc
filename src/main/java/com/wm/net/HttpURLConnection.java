/*
 * Abstract base for HTTP connections that extends the JDK HttpURLConnection and adds cookie
 * handling, proxy fields and socket pooling. The constructors fill the request header from the
 * context map and server config, and response getters read the parsed response header, returning
 * null or -1 until one exists. Subclasses supply connect and getInputStream. getOutputStream
 * creates the post buffer, calls connect, then genQuery sets the request type and Cookie header.
 * disconnect either closes the socket or returns its wrapper to the SocketPoolManager, keyed by
 * host, port, protocol and certKey.
 */
package com.wm.net;

import com.wm.net.resources.NetExceptionBundle;
import com.wm.net.socket.pool.SocketPoolManager;
import com.wm.net.socket.pool.SocketWrapper;
import com.wm.util.Base64;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;
import com.wm.util.Values;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

public abstract class HttpURLConnection
  extends java.net.HttpURLConnection
{
  /**
   * Message ids for JournalLogger: 11 is logged when a numeric setting fails to parse, and 19 is
   * logged in debug when the Cookie header is written.
   */
  public static final int NETSVC0011 = 11;
  public static final int NETSVC0019 = 19;
  
  public static final int DEF_HTTP_PORT = 80;
  public static final int DEF_HTTPS_PORT = 443;
  /**
   * Static, so every instance shares it, and each init call overwrites it when
   * watt.net.maxRedirects is set.
   */
  protected static int maxRedirects = 5;
  /**
   * Milliseconds. A context "timeout" is used as given, while the config value is in seconds, so
   * "30" becomes 30000. It stays 0 when neither source is set.
   */
  protected int gTimeout = 0;
  /**
   * Together with clientKeepAliveTimeout, this is handed to the socket pool when disconnect keeps
   * a connection alive.
   */
  protected int maxKeepAliveConns = 5;
  protected int clientKeepAliveTimeout = 180;
  
  /**
   * Cookies to send with the request, set through setCookies. getCookies does not return this
   * list; it returns the cookies from the response header.
   */
  protected Vector cookies = null;
  protected boolean outputOpen = false;
  protected String baseUrl = null;
  protected HttpHeader requestHeader;
  protected HttpHeader responseHeader;
  protected int defaultPort;
  protected String host;
  protected int port;
  protected HttpPostBufferStream postOutput;
  protected HttpInputStream inputStream;
  protected HttpOutputStream outputStream;
  protected Socket socket;
  protected SocketWrapper socketWrapper;
  protected SocketPoolManager socketPoolMgr;
  protected String certKey;
  protected String username;
  protected String proxyAlias;
  protected String protocol;
  protected String proxyHost;
  protected String proxyPort;
  protected String proxyUser;
  protected String proxyPass;
  protected String gSecureProxyHost;
  protected String gSecureProxyPort;
  protected String gSecureProxyUser;
  protected String gSecureProxyPass;
  protected boolean usingProxy = false;
  
  protected boolean proxyInfoGiven = false;
  
  /**
   * Static, so one listener is shared by all connections in the JVM.
   */
  private static HttpAuthListener authTarget = null;
  protected AuthenticationHandler authHandler = null;
  
  public static final HttpAuthListener getAuthListener()
  {
    return authTarget;
  }
  
  public static final void setAuthListener(HttpAuthListener newTarget)
  {
    authTarget = newTarget;
  }
  
  /**
   * Both factories always build a NetURLConnection; without a context, an empty Values is used.
   */
  public static final HttpURLConnection getHttpURLConnection(URL u, Values context)
  {
    return new NetURLConnection(u, context);
  }
  
  public static final HttpURLConnection getHttpURLConnection(URL u)
  {
    return new NetURLConnection(u);
  }
  
  protected HttpURLConnection(URL u, Values context)
  {
    super(u);
    init(u, context);
  }
  
  protected HttpURLConnection(URL u)
  {
    super(u);
    init(u, new Values());
  }
  
  /**
   * Each setting checks the context first and falls back to config only when the context value is
   * missing or negative (-1 is the sentinel). A NumberFormatException is logged and leaves the
   * field at its earlier value.
   */
  private void init(URL u, Values context)
  {
    connected = false;
    
    socketPoolMgr = SocketPoolManager.getCurrent();
    
    proxyAlias = context.getString("proxyAlias");
    
    protocol = u.getProtocol();
    
    try {
      String r = Config.getProperty("watt.net.maxRedirects");
      if (r != null) {
        maxRedirects = Integer.valueOf(r).intValue();
      }
    }
    catch (NumberFormatException e) {
      JournalLogger.logWarning(NETSVC0011, JournalLogger.FAC_NETSVC, e);
    }
    
    try
    {
      int timeout = context.getInt("timeout", -1);
      if (timeout < 0) {
        String t = Config.getProperty("watt.net.timeout");
        if (t != null) {
          gTimeout = (Integer.valueOf(t).intValue() * 1000);
        }
      } else {
        gTimeout = timeout;
      }
    }
    catch (NumberFormatException e) {
      JournalLogger.logWarning(NETSVC0011, JournalLogger.FAC_NETSVC, e);
    }
    
    try
    {
      int kpconns = context.getInt("keepalive", -1);
      if (kpconns < 0) {
        String t = Config.getProperty("5", "watt.net.maxClientKeepaliveConns");
        if (t != null) {
          maxKeepAliveConns = Integer.parseInt(t);
        }
      } else {
        maxKeepAliveConns = kpconns;
      }
    }
    catch (NumberFormatException e) {
      JournalLogger.logWarning(NETSVC0011, JournalLogger.FAC_NETSVC, e);
    }
    
    try {
      int kptimeout = context.getInt("keepAliveTimeout", -1);
      if (kptimeout < 0) {
        String t = Config.getProperty("180", "watt.net.clientKeepaliveTimeout");
        if (t != null) {
          clientKeepAliveTimeout = Integer.parseInt(t);
        }
      } else {
        clientKeepAliveTimeout = kptimeout;
      }
    }
    catch (NumberFormatException e) {
      JournalLogger.logWarning(NETSVC0011, JournalLogger.FAC_NETSVC, e);
    }
    
    // The headers are added in this order: User-Agent (config value or a fixed fallback), Accept,
    // then Host.
    requestHeader = new HttpHeader(1, u);
    String s = Config.getProperty("watt.net.userAgent");
    if (s != null) {
      requestHeader.addField("User-Agent", s);
    } else {
      requestHeader.addField("User-Agent", "webMethods");
    }
    
    requestHeader.addField("Accept", "image/gif, */*");
    String h = u.getHost();
    int p = u.getPort();
    if (p > 0) h = h + ":" + p;
    requestHeader.addField("Host", h);
  }
  
  public abstract void connect()
    throws IOException;
  
  public abstract InputStream getInputStream()
    throws IOException;
  
  public Vector getCookies()
  {
    // Until a response header has been read, every response getter here returns null, or -1 for
    // the code.
    return responseHeader == null ? null : responseHeader.getCookies();
  }
  
  public void setCookies(Vector cookies)
  {
    this.cookies = cookies;
  }
  
  public void setUserName(String username)
  {
    this.username = username;
  }
  
  /**
   * certKey wins over username. The result filters cookies in genQuery, and certKey alone is part
   * of the pool key in disconnect.
   */
  public String getClientId() {
    if (certKey != null) {
      return certKey;
    }
    return username;
  }
  
  public String getContentType()
  {
    return responseHeader == null ? null : responseHeader.getFieldValue("Content-Type");
  }
  
  public String getContentEncoding()
  {
    return responseHeader == null ? null : responseHeader.getFieldValue("Content-Encoding");
  }
  
  public int getResponseCode()
  {
    return responseHeader == null ? -1 : responseHeader.getResponseCode();
  }
  
  public String getResponseMessage()
  {
    return responseHeader == null ? null : responseHeader.getResponseMessage();
  }
  
  public void setRequestProperty(String attr, String value)
  {
    requestHeader.setField(attr, value);
  }
  
  public String getHeaderField(String attr)
  {
    return responseHeader == null ? null : responseHeader.getFieldValue(attr);
  }
  
  /**
   * Adds "Basic " plus the Base64 of "user:password". A null user adds no header.
   */
  public void setHttpAuth(String user, String password)
  {
    if (user != null) {
      requestHeader.addField("Authorization", Strings.cat("Basic ", Base64.encode(Strings.cat(user, ":", password))));
    }
  }
  

  public String getHeaderField(int idx)
  {
    return responseHeader == null ? null : responseHeader.getFieldValue(idx);
  }
  
  public String getHeaderFieldKey(int idx)
  {
    return responseHeader == null ? null : responseHeader.getFieldAttribute(idx);
  }
  
  public HttpHeader getResponseHeader()
  {
    return responseHeader;
  }
  
  public HttpHeader getRequestHeader()
  {
    return requestHeader;
  }
  
  public void setRequestHeader(HttpHeader requestHeader)
  {
    this.requestHeader = requestHeader;
  }
  
  public String getBaseURL()
  {
    return baseUrl;
  }
  
  /**
   * Sets the request type and proxy flag on the header. A Cookie header is set only when at least
   * one stored cookie matches this URL and client id.
   */
  void genQuery(int type)
  {
    requestHeader.setRequestType(type);
    requestHeader.setUsingProxy(usingProxy);
    
    if (cookies != null) {
      String cookieOut = buildCookieMatch(cookies, getURL(), getClientId());
      if (cookieOut != null) {
        JournalLogger.logDebugPlus(3, NETSVC0019, JournalLogger.FAC_NETSVC, cookieOut);
        setRequestProperty("Cookie", cookieOut);
      }
    }
  }
  
  public synchronized OutputStream getOutputStream()
    throws IOException
  {
    return getOutputStream(null);
  }
  
  /**
   * Fails if already connected. postOutput is created before connect() runs. A method equal to
   * reqStrType[1] gives query type 1, and every other method gives type 2.
   */
  public synchronized OutputStream getOutputStream(InputStream is) throws IOException
  {
    if (connected) {
      throw new NetException(NetExceptionBundle.class, NetExceptionBundle.CANNOT_WRITE, "");
    }
    try
    {
      postOutput = new HttpPostBufferStream(requestHeader, is);
      connect();
      
      if (getRequestMethod().equals(HttpHeader.reqStrType[2]))
        genQuery(2);
      else if (getRequestMethod().equals(HttpHeader.reqStrType[1]))
        genQuery(1);
      else
        genQuery(2);
      outputOpen = true;
    }
    finally
    {
      // If connect threw or did not mark the connection connected, the buffer is dropped and
      // outputOpen is reset, so the method then returns null or propagates the exception.
      if (!connected) {
        postOutput = null;
        outputOpen = false;
      }
    }
    return postOutput;
  }
  

  public void setDoOutput(boolean b)
  {
    super.setDoOutput(b);
  }
  
  /**
   * Pools the socket only if keep-alive holds. An explicit "Connection: close" always closes it.
   * Otherwise HTTP/1.1 keeps it alive, and HTTP/1.0 keeps it alive only with "Connection:
   * Keep-Alive". A null or other version closes it.
   */
  public void disconnect()
  {
    if ((socket == null) || (socketWrapper == null)) {
      return;
    }
    if (responseHeader == null) {
      close();
      return;
    }
    String connectionHeader = responseHeader.getFieldValue("Connection");
    if ((connectionHeader != null) && (connectionHeader.equalsIgnoreCase("close")))
    {
      if (SocketPoolManager.DEBUG) {
        SocketPoolManager.log("<HttpURLConn> Found Close header in response; closing socket " + socket.hashCode());
      }
      close();
      return;
    }
    boolean keepAlive = false;
    String version = responseHeader.getVersion();
    if (version != null) {
      if (version.equals("HTTP/1.1")) {
        keepAlive = true;
      } else if ((version.equals("HTTP/1.0")) && (connectionHeader != null) && (connectionHeader.equalsIgnoreCase("Keep-Alive")))
      {
        keepAlive = true;
      } else {
        keepAlive = false;
      }
    }
    if (!keepAlive) {
      if (SocketPoolManager.DEBUG) {
        SocketPoolManager.log("<HttpURLConn> Not Keep-Alive; closing socket " + socket.hashCode());
      }
      close();
      return;
    }
    
    // Stream state is reset before pooling. Errors here are ignored so the socket can still be
    // returned.
    try
    {
      inputStream.resetStreams();
    }
    catch (IOException ioe) {}
    
    try
    {
      outputStream.close();
    }
    catch (IOException ioe) {}
    
    try
    {
      // A read timeout of 0 means no timeout, so the idle pooled socket does not keep this
      // request's timeout.
      socketWrapper.setSoTimeout(0);
      
      Values context = new Values();
      
      context.put("maxKeepAliveConns", maxKeepAliveConns);
      context.put("clientKeepAliveTimeout", clientKeepAliveTimeout);
      socketPoolMgr.put(host, port, protocol, socketWrapper, certKey, context);
      if (SocketPoolManager.DEBUG) {
        SocketPoolManager.log("*** <HttpURLConn> releasing socket " + socket.hashCode());
      }
      
    }
    catch (IOException ioe)
    {
      // If pooling fails, the wrapper is closed instead of reused.
      socketWrapper.close();
    }
    // Clearing these fields makes later disconnect or close calls return at once.
    socket = null;
    socketWrapper = null;
    connected = false;
  }
  
  /**
   * Each step swallows its own IOException so a failed shutdown does not skip the close. The hash
   * is read before close only for the debug log.
   */
  public void close()
  {
    if (socket == null) {
      return;
    }
    try
    {
      socket.shutdownInput();
    }
    catch (IOException ioe) {}
    
    try
    {
      socket.shutdownOutput();
    }
    catch (IOException ioe) {}
    
    try
    {
      int sock = socket.hashCode();
      socket.close();
      if (SocketPoolManager.DEBUG) {
        SocketPoolManager.log("<HttpURLConn> closed socket " + sock);
      }
    }
    catch (IOException ioe) {}
    
    socket = null;
    socketWrapper = null;
    connected = false;
  }
  


  /**
   * Removes every cookie matching the URL. The j-- rechecks the slot that the next element shifted
   * into.
   */
  public void removeCookie(URL url)
  {
    if (cookies == null) return;
    HttpCookie next;
    for (int j = 0; j < cookies.size(); j++) {
      next = (HttpCookie)cookies.elementAt(j);
      if (next.match(url)) {
        cookies.removeElementAt(j);
        j--;
      }
    }
  }
  
  /**
   * Only a reused socket (not isNew) with a connection-level error is retried, since a pooled
   * socket may have been closed by the server while idle.
   */
  public boolean shouldRetry(Exception e)
  {
    boolean retry = false;
    if ((!socketWrapper.isNew()) && (isSocketFailure(e))) {
      retry = true;
      if (SocketPoolManager.DEBUG)
        SocketPoolManager.log("<HttpURLConn> ShouldRetry returing true for msg(" + e.getMessage().toLowerCase() + ")");
    }
    return retry;
  }
  
  /**
   * Does a case-insensitive substring match on the message. A null message becomes "" and is never
   * a failure.
   */
  protected boolean isSocketFailure(Exception e) {
    boolean isFailure = false;
    String exceptionMsg = (e.getMessage() == null) ? "" : e.getMessage().toLowerCase();
    
    if ((exceptionMsg.indexOf("broken pipe") != -1) || (exceptionMsg.indexOf("software caused connection abort") != -1) || (exceptionMsg.indexOf("connection reset") != -1) || (exceptionMsg.indexOf("connection closed") != -1) || (exceptionMsg.indexOf("server unreachable") != -1) || (exceptionMsg.indexOf("java.net.connectionexception") != -1) || (exceptionMsg.indexOf("java.net.socketexception") != -1) || (exceptionMsg.indexOf("bac.0006.0023") != -1) || (exceptionMsg.indexOf("connection refused") != -1))
    {
      isFailure = true;
    }
    return isFailure;
  }
  
  /**
   * Closes this socket, then discards every pooled socket for the same host, port and protocol.
   */
  public void flushPool()
  {
    close();
    socketPoolMgr.flush(host, port, protocol);
    if (SocketPoolManager.DEBUG) SocketPoolManager.log("*** <NetURLConn> flushed pool " + host + "@" + port);
  }
  
  /**
   * Cookies without a domain get the request host. A new cookie is appended unless it matches an
   * existing one. If it matches and updateFrom returns false, the old cookie is removed and the
   * new one is not added.
   */
  protected void updateCookieList(Vector cookieList, Vector newCookies, String host)
  {
    if ((newCookies == null) || (cookieList == null)) {
      return;
    }
    HttpCookie toMatch = null;
    for (int i = 0; i < newCookies.size(); i++) {
      HttpCookie next = (HttpCookie)newCookies.elementAt(i);
      if (next.domain == null) {
        next.domain = host;
      }
      int find = -1;
      for (int j = 0; j < cookieList.size(); j++) {
        toMatch = (HttpCookie)cookieList.elementAt(j);
        if (toMatch.match(next)) {
          find = j;
          break;
        }
      }
      if (find == -1) {
        cookieList.addElement(next);
      }
      else if (!toMatch.updateFrom(next)) {
        cookieList.removeElement(toMatch);
      }
    }
  }
  
  /**
   * The $Version="1" prefix is written when the first cookie with a version is seen, even if that
   * cookie does not match. Cookies [A(version, no match), B(match)] give $Version="1"; B. A null
   * clientId accepts every cookie, and with no matches the result is null.
   */
  private static String buildCookieMatch(Vector cookies, URL url, String clientId)
  {
    StringBuffer sb = new StringBuffer();
    int numMatch = 0;
    HttpCookie next;
    int j = 0; for (int n = cookies.size(); j < n; j++) {
      next = (HttpCookie)cookies.elementAt(j);
      if ((next.version != null) && (sb.length() == 0)) {
        sb.append("$Version=\"1\"");
      }
      if ((next.match(url)) && ((clientId == null) || (clientId.equals(next.clientId))))
      {
        if (sb.length() != 0) sb.append("; ");
        sb.append(next.cookieString());
        numMatch++;
      }
    }
    return numMatch == 0 ? null : sb.toString();
  }
  
  public void setRequestMethod(String mtoken) throws ProtocolException
  {
    // The superclass validates and stores the method, throwing ProtocolException if it is
    // rejected.
    super.setRequestMethod(mtoken);
    
    int method = HttpHeader.getMethodValue(mtoken);
    switch (method) {
    case 1: 
      break;
    case 5: 
      break;
    case 2: 
      break;
    case 7: 
      break;
    default: 
      break;
    }
  }
}
