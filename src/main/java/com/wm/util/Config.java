package com.wm.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A utility class for managing a series of various system settings.
 */
public
class Config
{
    private static int      timeout     = 0;
    private static int      retries     = 0;
    /**
     * Used only as the fallback when "watt.net.userAgent" is unset.
     */
    private static final String defaultUserAgent = "Mozilla/4.0 [en] (WinNT; I)"; 
    public static boolean  useCookies = true;
    public static int      maxRedirects = 5;

    /**
     * Public and mutable, so any caller can change the line ending for every user.
     */
    public static String   eol         = System.getProperty("line.separator");
    private static String   encoding;
	private static InetAddress localhost;
	/**
	 * Nothing in this class reads this value; keys are written out in full.
	 */
	private static String    rootProp = "watt.";
	/**
	 * Grows with each call to setupReAuthAgentList and is never cleared, so repeated calls add
	 * duplicates.
	 */
	private static ArrayList userAgentList = new ArrayList();

    static {
		try {
			// The default encoding of System.out is captured once at class load and is not
			// refreshed later.
			encoding = new OutputStreamWriter(System.out).getEncoding();
		} catch (Exception e) {
			System.err.println("Unable to obtain encoding from System. Using ISO8859_1.");
			encoding = "ISO8859_1";
		}
		localhost = null;
    }

    public static void processProperties()
    {
		// Each setter writes its value back into the system properties, so after this call every
		// key below is set, even if it was missing before.
		setLocalHost(getProperty("watt.net.localhost"));
		setUserAgent(getProperty(defaultUserAgent, "watt.net.userAgent"));
		// Integer.parseInt throws NumberFormatException on a non-numeric property, which stops the
		// rest of this method; getIntProperty is the variant that logs the error and falls back
		// instead.
		setRetries( Integer.parseInt(getProperty(retries, "watt.net.retries"  )) );
		setTimeout( Integer.parseInt(getProperty(timeout, "watt.net.timeout"  )) );
		setMaxRedirects( Integer.parseInt(getProperty(maxRedirects, "watt.net.maxRedirects"  )) );
		// to handle boolean properties, we first get the default (cmdline)
		// value, and set that as the default if there is vlaue in the Properties.
		String val = getProperty(new Boolean(useCookies).toString(), "watt.net.useCookies" );
		// getProperty with a non-null default never returns null, so this check always passes; new
		// Boolean maps anything but "true" (ignoring case) to false.
		if (val != null)
			setUseCookies( new Boolean(val).booleanValue());
	}

    /**
     * Takes the command-line args into account. The options -config,
     * -proxy, -port, -secureport, -httpauth and -proxyauth are applied
     * to the properties (or proxy settings) and removed from the result.
     * @param args from the command line
     * @return the String[] of args that were not recognized as options,
     * or null if args is null
     */
    public static String[] processCmdLine(String[] args)
    {
        if (args == null) return null;
        // The returned value is ignored; the call has no effect here.
        System.getProperties();
        Vector v = new Vector();
        // An option with too few following arguments fails its length test and is passed through
        // as an ordinary argument.
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-config") && args.length > i + 1)
            {
                try {
                    // A missing -config file is silently ignored; loadProperties also reapplies
                    // processProperties, so the -config position relative to other options decides
                    // which values win.
                    loadProperties(new FileInputStream(args[i + 1]));
                } catch (IOException e) {
                }
                // Each option skips its own values, so "-httpauth u p" uses three slots.
                i++;
            }
            else if (args[i].equalsIgnoreCase("-proxy") && args.length > i + 1)
            {
                ProxySettings.setProxy(args[i + 1]);
                i++;
            }
            else if (args[i].equalsIgnoreCase("-port") && args.length > i + 1)
            {
                setPort(args[i + 1], false);
                i++;
            } 
			else if (args[i].equalsIgnoreCase("-secureport") && args.length > i + 1)
            {
                setPort(args[i + 1], true);
                i++;
            }

            else if (args[i].equalsIgnoreCase("-httpauth") && args.length > i + 2)
            {
				setHttpAuth(args[i+1], args[i+2]);
				i +=2;
			}
			else if (args[i].equalsIgnoreCase("-proxyauth") && args.length > i + 2)
			{
				ProxySettings.setProxyAuth(args[i+1], args[i+2]);
				i +=2;
			}
			else 
				v.addElement(args[i]);
        }

        String[] res = new String[v.size()];
        v.copyInto(res);
        return res;
    }

    public static void setRetries(int retryVal)
    {
        retries = retryVal;
        setProperty("watt.net.retries",   Integer.toString(retryVal));
    }

    public static void setMaxRedirects(int maxRedir)
    {
        maxRedirects = maxRedir;
        setProperty("watt.net.maxRedirects",   Integer.toString(maxRedir));
    }

    public static void setTimeout(int timeoutVal)
    {
        timeout = timeoutVal;
        setProperty("watt.net.timeout",   Integer.toString(timeoutVal));
    }

    public static void setUseCookies(boolean acceptCookies)
    {
        useCookies = acceptCookies;
        setProperty("watt.net.useCookies", new Boolean(acceptCookies).toString());
    }

    public static void setUserAgent( String newAgent )
    {
		if (newAgent != null) {
			setProperty("watt.net.userAgent", newAgent);
		}
    }

	private static void setHttpAuth(String user, String password)
	{
		// The password is stored as a plain system property, where anything that reads or saves
		// the properties can see it.
		setProperty("watt.net.httpUser",user);
		setProperty("watt.net.httpPass", password);
	}

    /**
     * Sets the server port property.
     * @param port the port
     * @param secure whether the secure port is set
     */
    private static void setPort(String port, boolean secure)
    {
        if(secure) {
            setProperty("watt.server.securePort", port);
        }
        else {
            setProperty("watt.server.port", port);
        }
    }

    // 
    //              Some Information methods
    // 
    public static String getEncoding() {return encoding;}

    /**
     * A null return means the broadcast property is not set; a set but unresolvable name throws
     * instead.
     */
    public static InetAddress getBroadcast() throws UnknownHostException
    {
        String bc = System.getProperty("watt.net.broadcast");
        if (bc == null) return null;
        return InetAddress.getByName(bc);
    }

    /**
     * The resolved address is cached, so later network changes are not seen until setLocalHost
     * replaces it.
     */
    public static InetAddress getLocalHost() throws UnknownHostException
    {
		if (localhost == null) {
			localhost = InetAddress.getLocalHost();
			// resolve again from the numeric address
			localhost = InetAddress.getByName(localhost.getHostAddress());
		}
        return localhost;
    }
	/**
	 * No exception is thrown if the localhost cannot be established; the
	 * failure is logged. A null or empty hostname leaves the current
	 * setting unchanged.
	 */
	public static void setLocalHost(String hostname)
	{
		if (hostname == null || hostname.length() == 0) {
			return;
		}
		
		// If the second lookup fails, localhost keeps the result of the first lookup, not the
		// value it had before.
		try {
			localhost = InetAddress.getByName(hostname);
			localhost = InetAddress.getByName(localhost.getHostAddress());
		} catch (Exception e) {
            String parms[] = new String[1];
            parms[0] = e.toString();
            JournalLogger.log(1, 
                              JournalLogger.FAC_WMUTIL, 
							  JournalLogger.ERROR, 
                              parms);
		}
	}

    public static String getUserDir()       { return System.getProperty("user.dir");       }
    public static String getFileSeparator() { return System.getProperty("file.separator"); }

    public static int    timeout()    { return timeout; }
    public static int    retries()    { return retries; }

    /**
     * Values are put directly into the map, so a non-String value is invisible to
     * System.getProperty, which returns only Strings.
     */
    public static void setProperty(String key, Object value)
    {
		// we let a null value be a removal of the key
		if (value == null) {
			System.getProperties().remove(key);
		} else {
			System.getProperties().put(key, value);
		}
    }

    static String getProperty(int value, String key)
    {
        return getProperty(Integer.toString(value), key);
    }

    public static String getProperty(String value, String key)
    {
        String v = getProperty(key);
        if (v != null) return v;
        return value;
    }

    public static String getProperty(String key)
    {
        return System.getProperty(key);
    }
	
	/**
	 * Gets the value of a property expected to be an integer, detects incorrect
	 * NumberFormat and returns the default value.
	 * @param int defaultValue the value to return if the the property cannot
	 * be found or corresponds to an incorrectly defined <code>int</code> value.
	 * @param String key the watt.property name
	 * @return int the corresponding integer value of the key string, else
	 * the defaultValue.
	 */
    public static int getIntProperty(int defaultValue, String key)
    {
	  	String v = getProperty(key);
		// An empty value counts as missing and returns the default without logging; whitespace
		// only is trimmed to "" and then fails parsing and is logged.
		if (v == null || v.length() < 1)
			return defaultValue;
		v = v.trim();
		// attempt to get value from string, else log and set value 
		int value;
		try {
			value = Integer.parseInt(v);
		} catch (NumberFormatException nfe) {
			value = defaultValue;
			String[] parms = {key, v, String.valueOf(defaultValue)};
			com.wm.util.JournalLogger.logError(6, JournalLogger.FAC_WMUTIL, parms);
		}
        return value;
    }
	
	/**
	 * Gets the value of a property expected to be a positive integer, detects negative 
	 * and incorrect NumberFormat and returns the default value.
	 * @param int defaultValue the value to return if the the property cannot
	 * be found or corresponds to an incorrectly defined <code>int</code> value.
	 * @param String key the watt.property name
	 * @return int the corresponding integer value of the key string, else
	 * the defaultValue.
	 */
    public static int getPositiveIntProperty(int defaultValue, String key)
    {
	  	String v = getProperty(key);
		if (v == null || v.length() < 1)
			return defaultValue;
		v = v.trim();
		// attempt to get value from string, else log and set value
		int value;
		try {
			value = Integer.parseInt(v);
			// detect for negative values, this utility is for positive values only
			if (value < 0) {
				value = defaultValue;
				String[] parms = {key, v, String.valueOf(defaultValue)};
				com.wm.util.JournalLogger.logError(6, JournalLogger.FAC_WMUTIL, parms);
			}
		} catch (NumberFormatException nfe) {
			value = defaultValue;
			String[] parms = {key, v, String.valueOf(defaultValue)};
			com.wm.util.JournalLogger.logError(6, JournalLogger.FAC_WMUTIL, parms);
		}
        return value;
    }
	
	/**
	 * Gets the boolean value of a property. "true" and "false" (ignoring case)
	 * are accepted; a missing or empty property yields the defaultValue, and
	 * any other value yields the defaultValue and is logged as an error.
	 * @param boolean defaultValue the value to return if the property is missing or invalid
	 * @param String key the watt.property name
	 * @return boolean the boolean value of the system property
	 */
    public static boolean getBooleanProperty(boolean defaultValue, String key)
    {
	  	String v = getProperty(key);
		if (v == null || v.length() < 1)
			return defaultValue;
		v = v.trim();
		// attempt to get value from string, else log and set value
		boolean value;
		if (v.equalsIgnoreCase("true"))  {
			value = true;
		} else if (v.equalsIgnoreCase("false")) {
			value = false;
    	} else {	
			value = defaultValue;
			String[] parms = {key, v, String.valueOf(defaultValue)};
			com.wm.util.JournalLogger.logError(6, JournalLogger.FAC_WMUTIL, parms);
		}
		return value;
    }

	public static Properties getProperties()
	{
		return System.getProperties();
	}

	public static void loadProperties(InputStream inputStream)
	{
		try {
			// A load that fails partway keeps the keys read so far, and processProperties still
			// runs.
			System.getProperties().load(inputStream);
		} catch (IOException e) {
		}
		processProperties();
	}

	public static void saveProperties(FileOutputStream outputStream, String label)
	{
		// Properties.save is deprecated and swallows IOExceptions, so a failed write goes
		// unreported.
		System.getProperties().save(outputStream, label);
	}
	
	public static void setProtocolPath()
	{
	}

    /**
     * Sets Java system properties from the comma-separated list of
     * key=value pairs in "watt.config.systemProperties".
     */
	public static void setupSystemProperties()
	{
       	String pstring = getProperty("watt.config.systemProperties");
		String[] list = Strings.parseCSL(pstring);
		if (list == null) return;
		for (int i = 0; i < list.length; i++) {
			// Only the first '=' splits, so "a=b=c" sets a to "b=c"; an entry without '=' is
			// skipped.
			int idx = list[i].indexOf('=');
			if (idx == -1) continue;
			String key = list[i].substring(0, idx);
			String val = list[i].substring(idx + 1);
			System.setProperty(key, val);
		}
	}

    /**
     * Sets up the reauth user-agents to be used to force 
     * authentication on each request. The semicolon-separated
     * entries are added in lower case; retrieve them with
     * getReAuthAgentList().
     */
    public static void setupReAuthAgentList()
    {
       	String reauth_agents = getProperty("watt.server.http.reauth.user-agent.list");
		if (reauth_agents != null) {
			StringTokenizer sTknzr = null;
			sTknzr = new StringTokenizer(reauth_agents, ";");
			while (sTknzr.hasMoreTokens()) {
				// Entries are not trimmed, so spaces around ';' remain part of each agent string.
				userAgentList.add(sTknzr.nextToken().toLowerCase());
			}
		}
	}
    
    /**
     * Returns the ArrayList of Strings that are treated as user-agents
     * that force authentication on a HTTP request.
     * @return ArrayList of the String representaions of User-Agents
     */
    public static ArrayList getReAuthAgentList() 
    {
    	// The list itself is returned, so changes by callers change the shared list.
    	return userAgentList;
    }
    
}
