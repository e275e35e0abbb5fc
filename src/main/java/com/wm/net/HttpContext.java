package com.wm.net;

import com.wm.net.resources.HttpFormatExceptionBundle;
import com.wm.util.Base64;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Exposes functionality for connecting via HTTP
 * and HTTPS.
 * <p>
 * You can use the HttpContext class to perform data requests
 * in your own application.
 */
public class HttpContext implements Cloneable, Serializable
{    
    /**
     * Message ids for JournalLogger: 1 is logged when cloning fails, 2 carries URLs and request
     * bodies at debug level 5.
     */
    public static final int NETSVC0001 = 1;
    public static final int NETSVC0002 = 2;
    public static final int NETSVC0003 = 3;
    public static final int NETSVC0004 = 4;

    /**
     * Default Content-Type
     */
    static final String DEFAULT_CONTENT_TYPE=
     "application/x-www-form-urlencoded";

	URL url=null;
	URLConnection connection=null;
    /**
     * Used only when a new connection is built, not for redirected ones.
     */
    Values connectionContext=new Values();
    Values headerInfo=new Values();
	Vector cookies=new Vector();
	String httpUser=null;
	String httpPass=null;
    boolean useCookies = false;
    /**
     * The temp fields hold data for the next request only; finishInputStream resets them to null.
     */
    Values tempHeaderInfo=null;
    String tempHttpUser=null;
    String tempHttpPass=null;
    Vector authList=new Vector();
    String defaultContentType=DEFAULT_CONTENT_TYPE;

	/**
     * Default Constructor
     * <p>
     * Constructs an HttpContext object.
     * <p>
     * The HttpContext(String user, String pass) is identical
     * except that it takes Authenication parameters as
     * well.
     *
	 */	
	public HttpContext()
	{
        // Get defaults from system properties
        httpUser = System.getProperty("watt.net.httpUser");
        httpPass = System.getProperty("watt.net.httpPass");
        String s = System.getProperty("watt.net.useCookies");
        // Boolean's String constructor gives true only for "true", ignoring case; an unset
        // property (null) or any other text gives false.
        useCookies = (new Boolean(s)).booleanValue();
	}
	
	/**
     * Constructs an HttpContext object.
     * <p>
     * @param user User name for Basic Authentication.
     * @param pass Password for Basic Authentication.
     * @see #setAuth(String, String)
     */
	public HttpContext(String user, String pass)
	{
        // Defaults from system properties load first, then the given credentials replace them,
        // even when they are null.
        this();
        setAuth(user, pass);
	}
	
	public HttpContext getClone()
    {
        try
        {
            // Object.clone is shallow. The clone shares the cookie and auth Vectors, the Values
            // objects, the url and the current connection with this object.
            return (HttpContext)super.clone();
        }catch(CloneNotSupportedException e)
        {
            // Not expected, since the class implements Cloneable. The fallback is a fresh context
            // with system-property defaults, not a copy.
            JournalLogger.logError(NETSVC0001, JournalLogger.FAC_NETSVC);
            return new HttpContext();
        }
    }

    /* returns a URL String in which all parameters */
    /* are removed */
    public String getURLPath(String url)
    {
    	if(url==null) return null;
    	String path = url;
        int i = path.indexOf("//");
        if(i>=0)
        {
            int k = path.indexOf("?", i+2);
            if(k>i)
            {
                path = path.substring(0, k);
            }                
        }    	
    	return path;
    }
    
    /**
     * Add authorization information for this context. This information 
     * will be sent if the url of a connection is in this (or a child) 
     * directory of the url given.
     */
    public void addAuth(String user, String pass, String urlString)
    {
        // Stored unescaped so it compares against the unescaped URL in checkUrlAuth.
        HttpAuth auth = new HttpAuth(user, pass, HttpHeader.unescape(urlString));
        if(!authList.contains(auth))
        {
            authList.addElement(auth);
        }else
        {
            // An equal entry is replaced in place, keeping its position and so its order for
            // matching.
            int ndx = authList.indexOf(auth);
            authList.setElementAt(auth, ndx);
        }
    }
    
    // if temporary login data is set, then this will do nothing
    // if there is no URL authentication data, then do nothing
    // if there is URL authentication data, then set it
    public void checkUrlAuth(URL url)
    {
    	// Temporary credentials, whether from setTempAuth or an earlier match, take precedence.
    	// They stay until finishInputStream clears them.
    	if ( tempHttpUser != null) return;
    	if ( url == null ) return;
        if (authList.size() == 0) return;
    	String toMatch = getURLPath(HttpHeader.unescape(url.toString()));
        // note that the url given in the addAuth() call is 
        // already unescaped
        for(int i=0; i<authList.size(); i++)
        {
            HttpAuth a = (HttpAuth)(authList.elementAt(i));
            if(a.match(toMatch))
            {
                setTempAuth(a.user, a.pass);
            }
        }        
    }

    /**
     * Gets a list of the cookies collected automatically during all
     * tranactions using this context.  You can set cookies in
     * a vector and call the setCookies(Vector) method to have those
     * cookies used when connecting to all following resources
     * <p>Returns: A vector of cookies collected or set for all
     * resources requested using this connection context.
     */
    public Vector getCookies()
    {
        // Returns the live Vector. With cookies on, the same Vector is handed to each connection.
        return cookies;
    }

    /**
     * Sets a list of cookies which can be used when connecting to a
     * new resource.  The Vector of cookies to send will be updated
     * with any additional cookies collected after the new transaction.
     * <p>
     * @param cookies A vector of cookie information as returned by 
     * getCookies().  Obviously they must be in this object format.
     */
    public void setCookies(Vector cookies)
    {
        // Kept by reference. The Vector must hold HttpCookie-format entries, as returned by
        // getCookies.
        this.cookies = cookies;
    }
    
    /**
     * Determine the manner in which cookies are to be used.
     * <p>
     * @param useCookies Set to true to have cookies received automatically 
     * sent upon each subsequent trasnaction. <i>Defaults to </i>
     * <b>watt.net.useCookies</b>, if defined, else <i>false</i>.
     */
    public void setUseCookies(boolean useCookies)
    {
        this.useCookies = useCookies;
    }

    /**
     * Tells whether or not cookies are being used.
     * <p>
     * Returns: true if cookies are enabled. false if not enabled.
     */
    public boolean isUseCookies()
    {
        return useCookies;
    }
	
    /**
     * Sets temporary authentication information for the next
     * HTTP transaction.
     * <p>
     * This has precedence over any previously assigned or later
     * retrieved authentication data for the next connection.
     * The authence info of this object will only be used once
     * by the next connection. That is, after the next connection
     * uses it, it will forget about this info automatically.
     * 
     * @param user String to be sent as the user name in the next
     * connnection.
     * @param pass String to be sent as the password for the next
     * connection.
     */
    public void setTempAuth(String user, String pass)
    {
        // Cleared by finishInputStream only after a request returns its stream. If a request
        // throws, these values stay set for the following request.
        tempHttpUser = user;
        tempHttpPass = pass;
    }
    
    
    /**
     * Sets temporary header information for the next
     * HTTP transaction.
     * <p>
     * Any header information provided by this will be
     * sent to the HTML server as part of the next HTTP
     * request. That is, this information will be send in addition
     * to any header set using setRequestHeader(String, String)
     * only for the next connection.
     *
     * @param hdrInfo the Values object representing the headerinfo
     *        that need to be set.
     */
    public void setTempHdr(Values hdrInfo)
    {
        tempHeaderInfo = hdrInfo;
    }
    
    /**
     * Sets the connection context information. This may include
     * the connection specific header information etc.
     *
     * @param connectionContext the Values object that holds everything
     *        necessary for the HTTP context of this connection
     */
    public void setConnectionContext(Values connectionContext)
    {
        // Replaces the whole context for subsequent new connections.
        this.connectionContext = connectionContext;
    }
    
    /**
     * Defines authentication information for all subsequent
     * HTTP transactions.
     * <p>This method defines the authentication information
     * for all subsequent HTTP connection requests using this
     * HttpContext object. If there is no Authorization needed,
     * this call need not be executed.
     * <p>
     * @param user User name for Basic Authentication.
     * @param pass Password for Basic Authentication.
     */
    public void setAuth(String user, String pass)
    {
		httpUser=user;
		httpPass=pass;
    }

    /**
     * Overrides a default mime content type.
     * (Initially set to
     * <b>"application/x-www-form-urlencoded"</b>).
     * @param ct New value for this field
     * value.
     */
    public void setDefaultContentType(String ct)
    {
        defaultContentType=ct;
    }

    /**
     * Appends a header and value field to the HTTP Request.
     * @param header The name of a header field.
     * @param value The value of the header field.
     */
    public void setRequestHeader(String header, String value)
    {
		// Setting a header name a second time replaces its earlier value, for every later
		// connection.
		headerInfo.put(header,value);
    }
    
    /**
     * Returns the response header of the most recent connection,
     * or null if that connection is not an HttpURLConnection.
     * @see #getCookieInfo()
     */
    public HttpHeader getResponseHeader()
    {
        if(connection instanceof HttpURLConnection)
        {
            return ((HttpURLConnection)connection).getResponseHeader();
        }
        return null;
    }
        
	/**
	 * Allows access to the HTTP response header
     * information.
	 * <p>
     * Provides a means of getting a header field from
	 * the most recent URLConnection.
     * @param header The name of the header field to lookup.
     * @return The value of the header field.
 	 */
	public String getResponseHeader(String header)
	{
		if(connection==null)
			return null;
		return connection.getHeaderField(header);
	}

    /**
     * INTERNAL: Returns the current connection URL for this object (which
     * will be the same as the URL for the last retrieval request) unless
     * the client changed it.
     */
    protected URL getConnectionURL()
    {
        return url;
    }
	   
	/**
	 * Requests that data be returned without any HTTP request parameters.
     * <p>
	 * Exactly identical to the HttpContext.get(String) method,
	 * except that the request is not logged.
     * <p>
	 * @param urlString The location of a site and the page on that
     *  site. The format of the string is
     *  <br><nobr><b>[[http:][//<i>[user:passwd@
     *  ipaddress[:port number]]</i>/]</b>
     *   &nbsp;<i>path</i>
	 * <p>Returns: Input stream for a URLConnection connection.
	 * @see HttpContext#get(String)
 	 */
	public InputStream getInputStream(String urlString)
        throws IOException
	{
		return getInputStream(0,urlString);
    }

	/**
	 * Requests data using the given HTTP command.
     * A string without "://" is treated as a local file path.
     * @param method An integer that represents
     * the HTTP command for this retrieval request.
     * <p>
     * @param urlString The location of a site and the page on that
     *  site. The format of the string is
     *  <br><nobr><b>[[http:][//<i>[user:passwd@
     *  ipaddress[:port number]]</i>/]</b>
     *   &nbsp;<i>path</i>
	 * <p>Returns: Input stream for a URLConnection connection.
	 * @see HttpContext#get(String)
 	 */
	public InputStream getInputStream(int method, String urlString)
        throws IOException
	{                		
		// Without "://" the string is a local path. The query is cut off, and url becomes a file
		// URL with ':' replaced by '|' and '\' by '/'; for example "C:\d\a.txt?x" gives url
		// "file:/C|/d/a.txt" and opens "C:\d\a.txt". The method, connection and temporary data are
		// left untouched.
		if( urlString.indexOf("://") < 0 )
        {
            int qpos = urlString.indexOf("?");
			if(qpos<0)
                qpos=urlString.length();
            urlString = urlString.substring(0,qpos);
            url=new URL("file:/"+urlString.
                replace(':','|').replace('\\','/'));
			return new FileInputStream(urlString);    
        }
        else if( urlString.startsWith("file://") )
        {
            int qpos = urlString.indexOf("?");
			if(qpos<0)
                qpos=urlString.length();
            urlString = urlString.substring("file://".length());
            url = new URL("file://"+urlString.
                replace(':','|').replace('\\','/'));
			return new FileInputStream(urlString);    
        }
		else try
        {
			url=new URL(urlString);
        }
        catch(MalformedURLException e)
        {
            throw new HttpFormatException(HttpFormatExceptionBundle.class,
                HttpFormatExceptionBundle.MALFORMED_URL,"",
                urlString);
        }
        return getInputStream(method,url);
    }

    /**
     * Requests the given URL with a GET command.
     */
	public InputStream getInputStream(URL url)
        throws IOException
	{
    	return getInputStream(0,url);
    }
    
    /**
     * Requests the given URL with the given HTTP command.
     */
	public InputStream getInputStream(int method, URL url)
       throws IOException
	{
		// Set first, because getURLConnection reads this.url.
		this.url=url;
		// The method is an index into HttpHeader.reqStrType. The callers here use 0 GET, 1 PUT, 2
		// POST, 3 HEAD, 5 OPTIONS, 6 DELETE, 7 TRACE.
		connection = getURLConnection();
        ((HttpURLConnection)connection).setRequestMethod(
                            HttpHeader.reqStrType[method].toUpperCase());
		return finishInputStream(getFinalInputStream());
    }

	/**
	 * Requests that data be returned without any HTTP request parameters.
	 * <p>
     * Performs a <b>MIME content type application/x-www-form-urlencoded GET
     * request</b>.
	 * @param urlString The location of a site and the page on that
     *  site. The format of the string is
     *  <br><nobr><b>[[http:][//<i>[user:passwd@
     *  ipaddress[:port number]]</i>/]</b>
     *   &nbsp;<i>path</i>
	 * @return An input stream for an HTTPConnection connection
 	 */
	public InputStream get(String urlString)
        throws IOException
	{
        // The check avoids the logging call when this debug level is off.
        if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
        {
            JournalLogger.logDebugPlus(5,
                     NETSVC0002, JournalLogger.FAC_NETSVC,urlString);
        }
		return getInputStream(0,urlString);
 	}

	/**
	 * Requests data from the server with name-value pairs agumented in
	 * the HTTP requirest parameters.
	 *
	 * @param url The URL to import from.
	 * @param arg A string containing name-value pairs
	 * in HTTP encoded format separated by ampersands.
	 * For example, a valid argument may look like:
	 * <code><i>last name</i>=Jones&<i>first name</i>=Bob</code>
	 *
	 * @return An input stream for an HTTPConnection connection
	 * @see #get
 	 */

	public InputStream get(String url, String arg)
        throws IOException
	{
		return get(url + (arg.length() > 0 ? "?" + arg : ""));
	}
	
    
    /**
    * Requests that information about a communication option be
    * returned by specifing an options request method in a message. 
    * <p>
    * If the URL is a wildcard character(*), a general option request
    * applies to the server, otherwise it is specific to the resource 
    * identified by the URL
    * @param urlString The URL of the target resource
	* @return An input stream for an HTTPConnection connection
	* @see #get
    */
    public InputStream options(String urlString)
        throws IOException
    {
        if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
        {
            JournalLogger.logDebugPlus(5,
                     NETSVC0002, JournalLogger.FAC_NETSVC,urlString);
        }
        return getInputStream(5,urlString);
    }
    
    /**
    * Requests that the Delete  method be used to 
    * request the server delete the resource identified by 
    * the input Request-URL. 
    * <p>
    * @param urlString The URL of the object to be deleted
	* @return An input stream for an HTTPConnection connection
	* @see #get
    */
    public InputStream del(String urlString)
        throws IOException
    {
        if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
        {
            JournalLogger.logDebugPlus(5,
                     NETSVC0002, JournalLogger.FAC_NETSVC,urlString);
        }
        return getInputStream(6,urlString);
    }
    
  /**
   * Requests that header information about a URL be
   * returned without the accompanying message body.
   * <p>
   * @param urlString The URL of the object to be examined
   * @return An input stream for an HTTPConnection connection
	 * @see #get
   */
    public InputStream head(String urlString)
        throws IOException
    {
        if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
        {
            JournalLogger.logDebugPlus(5,
                     NETSVC0002, JournalLogger.FAC_NETSVC,urlString);
        }
        return getInputStream(3,urlString);
    }
    
    /**
     * Requests a head with parameters in the HTTP request.
     * 
     * @param url The URL to import from.
     * @param arg A string containing name-value pairs
     * in HTTP encoded format separated by ampersands.
     * For example, a valid argument may look like:
     * <code><i>last name</i>=Jones&<i>first name</i>=Bob</code>
     *
     * @return An input stream for an HTTPConnection connection
     * @see #head(String)
     */
    public InputStream head(String url, String arg)
        throws IOException
    {
        return head(url + (arg.length() > 0 ? "?" + arg : ""));
    }
    
    /**
     * Requests a trace with parameters in the HTTP request.
     * 
     * @param url The URL to import from.
     * @param arg A string containing name-value pairs
     * in HTTP encoded format separated by ampersands.
     * For example, a valid argument may look like:
     * <code><i>last name</i>=Jones&<i>first name</i>=Bob</code>
     *
     * @return An input stream for an HTTPConnection connection
     * @see #trace(String)
     */
    public InputStream trace(String url, String arg)
        throws IOException
    {
        return trace(url + (arg.length() > 0 ? "?" + arg : ""));
    }
    
    /**
     * Requests that the TRACE method is used to invoke a remote,
     * application-layer loop-back of the request message.
     * 
     * @param urlString The URL of the target resource.
     * 
     * @return An input stream for an HTTPConnection connection
     * @see #trace(String,String)
     */
    public InputStream trace(String urlString)
        throws IOException
    {
        if(JournalLogger.isLogEnabledDebugPlus(5,
                                NETSVC0002,
                                JournalLogger.FAC_NETSVC))
        {
            JournalLogger.logDebugPlus(5,
                         NETSVC0002,
                        JournalLogger.FAC_NETSVC,urlString);
        }
        return getInputStream(7,urlString);                
    }
    /**
     * Requests that the POST method is used to
     * describe requests in which the resource defined by the Request-URL
     * should consider the encopassed entity as a new subordinate to an object
     * identified by the URL. The contents are sent with the default
     * Content-Type.
     * <p>
     *
     * @param urlString The URL of the target resource
     * @param data A string containing name-value pairs in HTTP
     * encoded format separated by ampersands. For example:
     * "lastname=Smith&firstname=Bob".
     * This data is automatically encoded before transmission.
	 * @return An input stream for an HTTPConnection connection
     */
    public InputStream post(String urlString, String data)
        throws IOException
    {                
        return post( urlString, data, null );
    }

    /**
     * Requests that the POST method is used with the given string data.
     * The contents are sent with the MIME type
     * defined by the <i>contentType</i> argument.
     *
     * @param urlString The URL of the target resource
     * @param data The string data to be posted.
     * This data is automatically encoded before transmission.
     * @param contentType The MIME Content-Type of data to be posted
     * @return An input stream for an HTTPConnection connection
     */
    public InputStream post(String urlString, String data, String contentType)
        throws IOException
    {
        // The output stream is obtained first, which configures the connection and method. With
        // null or empty data no body is written, but the request is still sent.
        OutputStream outStream = getOutputStream(2, urlString, contentType);
        if(data!=null && data.length() != 0)
        {
            if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
            {
                JournalLogger.logDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC,data);
            }

            outStream.write(EncUtil.getNetBytes(data));
        }
        // Reading the response is what completes the request.
        return finishInputStream(getFinalInputStream());
    }
    
    /**
	 * Requests that the POST method is used to
     * describe requests in which the resource defined by the Request-URL
     * should consider the encopassed entity as a new subordinate to an object
     * identified by the URL. The contents are encoded in the MIME type
     * defined by the <i>contentType</i> argument automatically.
     * <p>
     *
	 * @param urlString The URL of the target resource
     * @param sourceStream An input stream for the data that should be posted to the
     * specified URL.
     * @param contentType The MIME Content-Type of data to be posted
	 * @return An input stream for an HTTPConnection connection
     */
    public InputStream post(String urlString, InputStream sourceStream, String contentType)
        throws IOException
    {                
        // The body comes from sourceStream, which is given to the connection; the returned output
        // stream is not written here.
        getOutputStream(2, urlString, contentType, sourceStream);
        return finishInputStream(getFinalInputStream());
    }
    
    /**
     * Requests that the POST method is used to
     * describe requests in which the resource defined by the Request-URL
     * should consider the encopassed entity as a new subordinate to an object
     * identified by the URL. The contents are sent with the default
     * Content-Type.
     * <p>
     *
     * @param urlString The URL of the target resource
     * @param data A byte array containing the data that should be posted to the
     * specified URL.
	 * @return An input stream for an HTTPConnection connection
     */
    public InputStream post(String urlString, byte data[])
        throws IOException
    {                
        return post( urlString, data, null );
    }
    
    /**
     * Requests that the POST method is used to
     * describe requests in which the resource defined by the Request-URL
     * should consider the encopassed entity as a new subordinate to an object
     * identified by the URL. The contents are encoded in the MIME type
     * defined by the <i>contentType</i> argument automatically.
     * <p>
     *
     * @param urlString The URL of the target resource
     * @param data A byte array containing the data that should be posted to the
     * specified URL.
     * @param contentType The MIME Content-Type of data to be posted
     * @return An input stream for an HTTPConnection connection
     */
    public InputStream post(String urlString, byte data[], String contentType)
        throws IOException
    {                
        OutputStream outStream = getOutputStream(2, urlString, contentType);
        if(data != null && data.length != 0)
        {
            if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
            {
                JournalLogger.logDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC,new String(data));
            }

            outStream.write(data);
        }
        return finishInputStream(getFinalInputStream());
    }
    
    /**
    * Requests that the Put method be used to 
    * store/replace data at the location identified by the URL. 
    * <p>The contents are sent with the default Content-Type.
    * One should note that the effect of the method depends on the type
    * of URI (URL or Request-URI)
    * <p>
    * @param urlString The URL of the target resource
    * @param data A string containing name-value pairs in HTTP
    * encoded format separated by ampersands. For example:
    * "lastname=Smith&firstname=Bob".
    * This data is automatically encoded before transmission.
	* @return An input stream for an HTTPConnection connection
    * @see #post(String, InputStream, String)
    */
    public InputStream put(String urlString, String data)
        throws IOException
    {
        return put(urlString, data, null);
    }
    
    /**
    * Requests that the Put method be used to 
    * store/replace data at the location identified by the URL. 
    * <p>The contents are encoded in the MIME type
    * defined by the contentType
    * One should note that the effect of the method depends on the type
    * of URI (URL or Request-URI)
    * <p>
    * @param urlString The URL of the target resource
    * @param data A string containing name-value pairs in HTTP
    * encoded format separated by ampersands. For example:
    * "lastname=Smith&firstname=Bob".
    * This data is automatically encoded before transmission.
	* @return An input stream for an HTTPConnection connection
    * @see #post(String, InputStream, String)
    */
    public InputStream put(String urlString, String data, String contentType)
        throws IOException
    {        
        OutputStream outStream = getOutputStream(1, urlString, contentType);
        
        if(data!=null && data.length() != 0)
        {
            if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
            {
                JournalLogger.logDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC,data);
            }

            outStream.write(EncUtil.getNetBytes(data));
        }
        return finishInputStream(getFinalInputStream());
    }
    
    /**
    * Requests that the Put method be used to 
    * store/replace data at the location identified by the URL. 
    * <p>The contents are sent with the default Content-Type.
    * One should note that the effect of the method depends on the type
    * of URI (URL or Request-URI)
    * <p>
    * @param urlString The URL of the target resource
    * @param data A byte array containing the data that should be put().
	* @return An input stream for an HTTPConnection connection
    */
    public InputStream put(String urlString, byte data[])
        throws IOException
    {
        return put(urlString, data, null);
    }
    
    /**
    * Requests that the Put method be used to 
    * store/replace data at the location identified by the URL. 
    * <p>The contents are encoded in the MIME type
    * defined by the contentType argument.
    * One should note that the effect of the method depends on the type
    * of URI (URL or Request-URI)
    * <p>
    * @param urlString The URL of the target resource
    * @param data A byte array containing the data that should be put().
	* @return An input stream for an HTTPConnection connection
    */
    public InputStream put(String urlString, byte data[], String contentType)
        throws IOException
    {
        OutputStream outStream = getOutputStream(1, urlString, contentType);        
        if(data!=null && data.length != 0)
        {
            if(JournalLogger.isLogEnabledDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC))
            {
                JournalLogger.logDebugPlus(5,
                    NETSVC0002,
                    JournalLogger.FAC_NETSVC,new String(data));
            }
        
            outStream.write(data);
        }
        return finishInputStream(getFinalInputStream());
    }
    
	/**
	 * Gets the fully qualified HTTP or HTTPS URL path for the
     * most recent retrieval request using this object.
	 * <p>
	 * @return URL string. <i>null</i> means this HttpContext has
     *  not been presented with any URL's yet.
	 */	
	public String getURL()
	{
        // Prefers the connection's URL, which after redirects is the final one. Before any
        // connection, the url field is used.
        if(connection!=null)
		  return connection.getURL().toString();
        else if(url!=null)
          return url.toString();
        return null;
	}
    
    /**
     * Gets the fully qualified base URL path for the
     * most recent retrieval request using this object.
     * This works identical to the getURL method unless the
     * connection reports a base URL, so that relative path
     * URL's can be resolved.
     * <p>
     * @return URL string. <i>null</i> means this HttpContext has
     *  not been presented with any URL's yet.
     */    
     public String getBaseURL()
     {
        if(connection!=null && connection instanceof HttpURLConnection)
        {
          String baseUrl = ((HttpURLConnection)connection).getBaseURL();
          if(baseUrl!=null) return baseUrl;
        }
        return getURL();
     }
	   
	
    /**
     * Gets all the header fields for the most recent
     * URLConnection. The header information is returned as a
     * Hashtable with lower case keys.
     */
    public Hashtable getHeaderInfo()
    {
        // Keys are lower-cased, so lookup ignores case and a repeated header keeps its last value.
        // Reading stops at the first null key.
        if(connection==null)
                return null;
        Hashtable h=new Hashtable();
        int i=0;
        String n,v;
        while(true)
        {
			n=connection.getHeaderFieldKey(i);
            if(n==null)
                break;
            // Override by last occurrence.
			n = n.toLowerCase();
            v=connection.getHeaderField(i);
            h.put(n,v);
			i++;
        }
        return h;
    }

	/**
	 * Allows access to the cookies received by the most recent
	 * connection.
     * @return A vector containing information about the cookies,
     * or null if the connection is not an HttpURLConnection
 	 */
	public Vector getCookieInfo()
	{
		if (connection instanceof HttpURLConnection)
			return ((HttpURLConnection)connection).getCookies();
		else 
			return null;
	}

	/**
	 * Allows you to supply user security data to the request header if any
     * is configured
     * @param c the URLConnection we want to modify.
	 */
	public void setHttpAuth(URLConnection c, String user, String password)
    {
        // Basic auth is sent only for a non-empty user. The value is "user:password"
        // Base64-encoded, and a null password becomes the text "null".
        if (user != null)
        {
            if (user.length() > 0)
            {
                c.setRequestProperty("Authorization", "Basic " +
                    Base64.encode(user + ":" + password));
            }
        }
    }      
    
    /**
     * Sets the desired header in the connection based on the settings
     * of this context. If the cookies are to be used those cookies
     * are to be set as well.
     * @param c the URLConnection where we want to set these headers.
     */
    public void setConnectionInfo( URLConnection c )
    {
        // first check if temporary authence data has been given
        if ( tempHttpUser != null)
        {
            // setHttpAuth writes to c, but setUserName casts the connection field. Both refer to
            // the same object in every call made here. The field must hold an HttpURLConnection.
            setHttpAuth(c, tempHttpUser, tempHttpPass);
            ((HttpURLConnection)connection).setUserName(tempHttpUser);
        }                
        else
        {    
            setHttpAuth(c, httpUser, httpPass);
            ((HttpURLConnection)connection).setUserName(httpUser);
        }
        // Headers are applied in this order: default Content-Type, then headerInfo, then
        // tempHeaderInfo. An explicit contentType in getOutputStream is set after all of these. So
        // a later source can replace a Content-Type set earlier.
        if(defaultContentType!=null)
        {
            c.setRequestProperty("Content-Type",defaultContentType);
        }
        // headers set for all connections of this context
        addRequestHeaderInfo(c, headerInfo);
        // then headers set for the next connection only
        addRequestHeaderInfo(c, tempHeaderInfo);
        
        // The shared cookie Vector is handed over, not a copy.
        if(useCookies)
        {
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection)connection).setCookies(cookies);
        }
    }
    
    
    /**
     * Clears the temporary authentication and header data.
     * This will return the InputStream as is.
     */
    private InputStream finishInputStream(InputStream is)
        throws IOException
    {
        // Clearing here makes temporary auth and headers apply to exactly one request, including
        // credentials set by checkUrlAuth.
        tempHttpUser = null;
        tempHttpPass = null;
        tempHeaderInfo = null;
        return is;
    }
    
    /**
     * Add addidional header fields if any.
     * @param c is the URLConnection whose property we wish to set
     * @param hash is the hashtable of field name(key) and field value(value)
     */
    private void addRequestHeaderInfo(URLConnection c, Values hash)
    {
        if(hash==null)
            return;
        Enumeration e=hash.keys();
        String Key;
        String Value;
        while(e.hasMoreElements())
        {                
            Key = (String)e.nextElement();
            // Every key and value must be a String, or the casts throw ClassCastException.
            Value = (String) hash.get(Key);
            c.setRequestProperty(Key,Value);
        }
    }
    
	/**
     * Returns an output stream for the connection of the specified type.
     * @param url the URL of the connection
     * @param type the type of connection (PUT or POST)
     * @returns OutputStream the output stream of the URLConnection.
     * @see #getOutputStream(int, String, String)
	 */	
	private OutputStream getOutputStream(int type, String url)
         throws IOException
    {
		return getOutputStream(type,url,null);
	}

    /**
     * Returns an output stream for the connection of
     * the specified type and content type.
     * @param type the type of connection (PUT or POST)
     * @returns OutputStream the output stream of the
     * URLConnection.
     * @param contentType The MIME Content-Type of data
     *  that will be posted to the target URL. The connection's output
     * steam is set with the specified content type.
     * @see #getOutputStream(int, String)
     */    
    private OutputStream getOutputStream(int type, String url, String contentType)
        throws IOException
    {
         return getOutputStream(type, url, contentType, null);
    }

	/**
     * More specialized
     * version using streams explicitly.
     *
     * @param type the type of connection (PUT or POST)
     * @param url the URL to use
     * @param contentType an explicit content type if required
     * @param is an InputStream to get the data from
     *
	 * @return the output stream of the URL Connection
	 */
    private OutputStream getOutputStream(int type, String url,
                                         String contentType,
                                         InputStream is) throws IOException
    {
        try
        {
			// If the URL is malformed, the exception is thrown before assignment, so the previous
			// url is kept.
			this.url=new URL(url);
        }
        catch(MalformedURLException e)
        {
            throw new HttpFormatException(HttpFormatExceptionBundle.class,
                HttpFormatExceptionBundle.MALFORMED_URL,"",url);
        }

        connection = getURLConnection();
        // Must be set before the output stream is requested, or no body can be written.
        connection.setDoOutput(true);
        ((HttpURLConnection)connection).setRequestMethod(HttpHeader.
            reqStrType[type].toUpperCase());

        // Applied after setConnectionInfo, so it replaces defaultContentType; null keeps the
        // default.
        if (contentType != null)
        {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (connection instanceof HttpURLConnection)
        {
            return ((HttpURLConnection)connection).getOutputStream(is);
        }
        else
        {
            return connection.getOutputStream();
        }
	}

	/**
	 * Begins the connection, following redirects.
     * 
	 * @return InputStream for HTTPConnection retrieval method.
	 */
	private InputStream getFinalInputStream()
        throws IOException
	{
        // Follows redirects: each RedirectException supplies the new URL, cookies and request
        // header, and the loop repeats until a connection returns a stream or throws some other
        // exception.
        boolean redir;
        InputStream is = null;
        do
        {
            redir=false;
            try
            {
                is=connection.getInputStream();
            }
            catch(RedirectException r)
            {
                redir=true;
                url=r.url;
                // The cookies field is replaced by the Vector from the redirect, so getCookies
                // returns that Vector from now on, not the one passed to setCookies.
                cookies=r.cookies;
                // The redirected connection is built from the previous request header, not through
                // getURLConnection, so checkUrlAuth, connectionContext and the header settings are
                // not applied again.
                connection=redirectURLConnection(r.requestHeader);
            }
        }while(redir);
		return finishInputStream(is);
	}

	
	/**
	 * Gets a URLConnection object for the current URL.
     * This method sets the connection with the
     * login and password, all the static header information and
     * the cookies (if cookie setting is on).
	 *
     * @return URLConnection for the current URL.
	 */
	protected URLConnection getURLConnection() throws IOException
	{
		// Runs before the connection is built, so credentials matched by URL are already set as
		// temporary auth when setConnectionInfo reads them.
		checkUrlAuth(url);
        // The field is assigned before setConnectionInfo runs, because setConnectionInfo casts the
        // field rather than its argument.
        connection=HttpURLConnection.getHttpURLConnection(url, connectionContext);
        
        setConnectionInfo(connection);
		return connection;
	}

  /**
   * This disconnects from the current connection
   */  
  public void disconnect()
  {
     if(connection!=null && connection instanceof HttpURLConnection)
     {
       ((HttpURLConnection)connection).disconnect();
     }
  }
  
    /**
     * Close any active connection
     */
    public void close()
    {   
        if (connection != null && connection instanceof HttpURLConnection)
        {
            ((HttpURLConnection) connection).close();
        }
    }
    
    
	private URLConnection redirectURLConnection(HttpHeader requestHeader) throws IOException
	{
        connection=HttpURLConnection.getHttpURLConnection(url);
		if(!(connection instanceof HttpURLConnection))
		{
            setConnectionInfo(connection);
			return connection;
		}
		((HttpURLConnection)connection).setRequestHeader(requestHeader);
		if(useCookies)
		{
			((HttpURLConnection)connection).setCookies(cookies);
		}
		return connection;
	}

}
