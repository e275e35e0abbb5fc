package com.wm.driver.comm.b2b.http;

import com.wm.driver.comm.b2b.WmConnectionParms;
import com.wm.g11n.util.iContext;
import com.wm.g11n.util.rfc3066bis;
import com.wm.util.comm.LinkParameters;

import java.util.Locale;
import java.util.Properties;

/**
 * Parameter class for HTTP connections. Contains all the information and
 * logic required to establish HTTP or HTTPS client connections.
 */
public class HTTPConnectionParms
extends WmConnectionParms
{
	/**
	 * Holds the URL, an optional secondary URL and a locale string, and builds the LinkParameters
	 * for an HTTP link once.
	 */
	public static final boolean log = true;

	int                         defPort = 5555;

	String 				 secondaryURL;
	/**
	 * Starts from the default iContext locale until one of the setLocale methods replaces it.
	 */
	String                      locale = iContext.getDefault().toString();

	public HTTPConnectionParms(String url) {
		this(url, null);
	}

	public HTTPConnectionParms(String url, Properties linkProperties) {
		super(url, linkProperties);

	}

	/**
	 * @param host		Host name of form "hostname:port"
	 * @param user		Name of user for proxy authentication. This parameter can be null
	 * @param pass		Password for proxy authentication. This parameter can be null
	 */
	public void setProxy(String host, String user, String pass) {
		if (host == null || host.length() == 0) {
			// Blank values are set rather than removed, which unlike setSecureProxy keeps the keys
			// present in the JVM-wide system properties.
			System.getProperties().put("watt.net.proxyHost", "");
			System.getProperties().put("watt.net.proxyPort", "");
			System.getProperties().put("watt.net.proxyUser", "");
			System.getProperties().put("watt.net.proxyPass", "");
		} else {
			// These are JVM-wide system properties, so they affect every connection in the
			// process, not only this one.
			System.getProperties().put("watt.net.proxyHost", getHost(host));
			System.getProperties().put("watt.net.proxyPort", getPort(host, "80"));
			// A null user or password leaves any earlier value in place rather than clearing it.
			if (user != null)
			System.getProperties().put("watt.net.proxyUser", user);
			if (pass != null)
			System.getProperties().put("watt.net.proxyPass", pass);
		}

	}

	/**
	 * @param host	 Host name of form "hostname:port"
	 * @param user	 Name of user for proxy authentication. This parameter can be null
	 * @param pass	 Password for proxy authentication. This parameter can be null
	 */
	public void setSecureProxy(String host, String user, String pass) {
		if (host == null || host.length() == 0) {
			// An empty host removes the secure proxy keys altogether.
			System.getProperties().remove("watt.net.secureProxyHost");
			System.getProperties().remove("watt.net.secureProxyPort");
			System.getProperties().remove("watt.net.secureProxyUser");
			System.getProperties().remove("watt.net.secureProxyPass");
		} else {
			System.getProperties().put("watt.net.secureProxyHost", getHost(host));
			// A host with no port also falls back to "80" here.
			System.getProperties().put("watt.net.secureProxyPort", getPort(host, "80"));
			if (user != null)
			System.getProperties().put("watt.net.secureProxyUser", user);
			if (pass != null)
			System.getProperties().put("watt.net.secureProxyPass", pass);
		}

	}

	public LinkParameters getLinkParameters()
	{
		// The result is cached: once built, later changes to the URL, secondary URL, security
		// setting or locale do not reach the returned LinkParameters.
		if (this.linkParms == null) {
	     	if (this.mainArgs == null)
		    this.mainArgs = new Properties();
		// save the qos in properties
		this.mainArgs.put("QosType", String.valueOf(this.qosType));
	     	if (this.secondaryURL != null)
		    this.mainArgs.put("SecondaryServer", this.secondaryURL);
	     	this.mainArgs.put("secure", isSecure ? "true" : "false");
	     	this.mainArgs.put("locale", this.locale);
	     	this.linkParms = new LinkParameters(this.url, this.secCtx, this.mainArgs);
		}
		return this.linkParms;
	}

	public void setEndPoint(String url)
	{
		this.url = url;
	}

	public void setSecondaryEndPoint(String url)
	{
		this.secondaryURL = url;
	}

	/**
	 * Sets the locale that is passed to the server in the HTTP header.
	 *
	 * If a null locale is specified then locale is initialized to an empty
	 * string.
	 */
	public void setLocale(Locale locale) {
		if (locale == null) {
			// A null Locale clears the header value instead of keeping the old one.
			this.locale = "";
			return;
		}
		this.locale = new iContext(locale).toString();
	}

	/**
	 * Sets the locale that is passed to the server in the HTTP header.
	 *
	 * A null or invalid locale is ignored.
	 */
	public void setLocale(String locale) {

		if (locale == null)
			return;
		// Tags rejected by rfc3066bis are silently ignored and the earlier locale stays.
		if (rfc3066bis.isValid(locale))
			this.locale = locale;
	}

	/**
	 * Returns the URL used by this HTTPConnectionParms instance.
	 */
	public String getURL() {
		return this.url;
	}

	// get the host out of a "host:port" syntax
	protected String getHost(String hostport) {
	if (hostport == null || hostport.length() == 0)
	 return null;

	int pos = hostport.indexOf(':');
	if (pos < 0)
		return hostport;
	else
		return hostport.substring(0, pos);

	}

	//Get the port out of a "host:port" syntax
	protected String getPort(String hostport, String defPort) {
		try {
			if (hostport == null)
			return "";

			int pos = hostport.indexOf(':');
			// A missing port or a trailing colon gives the default, e.g. "proxy:" and "proxy" both
			// give "80"; "proxy:8080" gives "8080".
			if (pos < 0 || pos == hostport.length() - 1)
			return defPort;
			else
			return hostport.substring(pos + 1);

		} catch (NumberFormatException e) {
			return defPort;
		}
	}
}
