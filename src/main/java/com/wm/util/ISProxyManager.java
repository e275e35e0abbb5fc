package com.wm.util;

import com.wm.net.ISProxySelector;
import com.wm.passman.PasswordManager;
import com.wm.passman.PasswordManagerException;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.security.WmSecureString;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Manages registration, listing and storage of proxy configurations in
 * the configuration file. Passwords are kept in the password manager.
 */
public class ISProxyManager {
	
	/** Values map contain proxy aliases. */
	private static ValuesRegistry servers;

	/** Registered password management interface (encapsulating implementation). */
	private static PasswordManager gPassMan = null;

	/** Configuration file; reference passed to init(). */
	private static File configFile = null;

	/** default HTTP ProxyAlias. */
	private static ISProxyAlias defaultHTTP;

	/** default HTTPS ProxyAlias. */
	private static ISProxyAlias defaultHTTPS;	
	
	/** default FTP ProxyAlias. */
	private static ISProxyAlias defaultFTP;
	
	/**
	 * Seed String used to generate password handles (prepended to passHandles).
	 *
	 * @see #getPasswordHandle
	 */
	private static final String PASS_HANDLE_PREFIX = "wm.is.admin.proxy.";

	/**
	 * Seed String used to generate password handles for HTTP entries.
	 *
	 * @see #getPasswordHandle
	 */
	private static final String HTTP_HANDLE_SUFFIX = "http";

	/**
	 * Seed String used to generate password handles for HTTPS entries.
	 *
	 * @see #getPasswordHandle
	 */
	private static final String SECURE_HANDLE_SUFFIX = "secureHttp";

	/**
	 * Seed String used to generate password handles for FTP entries.
	 *
	 * @see #getPasswordHandle
	 */
	private static final String FTP_HANDLE_SUFFIX = "ftp";
	
	/** Password handle for HTTP. */
	private static final String HTTP_PASS_HANDLE =
		PASS_HANDLE_PREFIX + HTTP_HANDLE_SUFFIX;
	
	/** Password handle for HTTPS. */
	private static final String SECURE_PASS_HANDLE =
		PASS_HANDLE_PREFIX + SECURE_HANDLE_SUFFIX;

	/** Password handle for FTP. */
	private static final String FTP_PASS_HANDLE =
		PASS_HANDLE_PREFIX + FTP_HANDLE_SUFFIX;

	/**
	 * Initialize the ISProxyMgr with the local proxy configuration
	 */
	public static void init(File config) {
		configFile = config;
		load();
	}

	/** map containing the proxy servers */
	private static Map<String, ISProxyAlias> proxyMap = new HashMap<String, ISProxyAlias>();

	public static final String ALIAS    = "proxyAlias";
	public static final String HOST     = "host";
	public static final String PORT     = "port";
	public static final String USER     = "username";
	public static final String HANDLE   = "handle";
	public static final String PROTOCOL = "protocol";
	public static final String FTP_TYPE = "ftpType";
	public static final String IS_DEFAULT = "isDefault";
	public static final String STATUS = "status";
	public static final String STATUS_ENABLED = "Enabled";	
	public static final String STATUS_DISABLED = "Disabled";
	public static final String PASSWORD = "password";
	
	
	/**
	 * Read and cache in memory the proxy servers listed in the configuration file
	 * which are present within the ValuesRegistry data structure 
	 */
	private static void refreshProxies()  {	
		// Without a loaded registry the cached map and defaults keep their previous contents.
		if (servers != null) {
			proxyMap.clear();
			defaultHTTP = null;
			defaultHTTPS = null;
			defaultFTP = null;
			ISProxyAlias ps = null;
			// Rebuilds the cache from scratch; when several aliases of one protocol are marked
			// default, the last one iterated wins.
			String[] aliases = getServerAliases();
			for (int i=0; i<aliases.length;i++) {
				ps = new ISProxyAlias(getProxyDetails(aliases[i]));
				proxyMap.put(aliases[i], ps);

				// Locate default proxies to cache now.
				if (ps.isDefault.equalsIgnoreCase("Y")) {
				    if (ps.protocol.equalsIgnoreCase("HTTP")) {
				        defaultHTTP = ps;
				    }
				    else if (ps.protocol.equalsIgnoreCase("HTTPS")) {
				        defaultHTTPS = ps;
				    }
				    else if (ps.protocol.equalsIgnoreCase("FTP")) {
							defaultFTP = ps;
				    }
				}
				
				ps = null;
			}
			// Indicate to JVM transparent proxy support that there has been a change
			// to the proxy configuration.
			ISProxySelector.getDefault().loadProxies();
		}	
	}
	
	/**
	 * Read the configuration to cache the proxy server list.
	 */
	private static void load() {
		servers = new ValuesRegistry(configFile);
		refreshProxies();
	}

	/** 
	 * Set the current password manager and refresh the stored proxy passwords.
	 *
	 * @param inMgr the new password manager
	 */
	public static void setPasswordManager(PasswordManager inMgr){
		gPassMan = inMgr;
		try{
			// Re-stores every cached password through the new manager; failures are logged, not
			// thrown.
			refreshPasswords();
		} catch (PasswordManagerException pme){
			logExceptionMessage("ProxyManager.setPasswordManager()", pme);
		}
	}
	
	/**
	 * Deletes the proxy configuration details corresponding to the specifed alias.
	 * 
	 * @param alias the label that refers to the desired proxy server.
	 */
	public static void deleteProxyServer(String alias)  {		
		// The stored password is removed before the entry so its handle can still be read from the
		// saved values.
		Values rsv = servers.getValues(alias);
		cleanUpStoredPassword(rsv);
		servers.removeWithWrite(EncUtil.normalize(alias));
		refreshProxies();
	}
	
	/**
	 * Enables the proxy configuration details corresponding to the specifed alias.
	 * 
	 * @param alias the label that refers to the desired proxy server.
	 */
	public static void enableProxyServer(String alias)  {		
		ISProxyAlias ps = proxyMap.get(alias);		
		if (ps != null) {
		    ps.status = STATUS_ENABLED;
		    servers.putWithWrite(EncUtil.normalize(alias), ps.getValues());
		}
		// Rereading the file after the write means the cache reflects what was actually persisted.
		servers.readFromFile();
		refreshProxies();
		return;
	}

	/**
	 * Disables the proxy configuration details corresponding to the specifed alias.
	 * 
	 * @param alias the label that refers to the desired proxy server.
	 */
	public static void disableProxyServer(String alias)  {		
		ISProxyAlias ps = proxyMap.get(alias);		
		if (ps != null) { 
		    ps.status = STATUS_DISABLED;
		    servers.putWithWrite(EncUtil.normalize(alias), ps.getValues());
		}
		servers.readFromFile();
		refreshProxies();
		return;
	}
	/**
	 * 
	 * Modifies or adds proxy configuration details corresponding to 
	 * the specifed alias.
	 * 
	 * @param alias the label that refers to the desired proxy server.
	 * @param in the data to assign to the proxy alias.
	 */
	public static void createProxyServer(String alias, Values in) {		
	    // Create the new proxy server alias
	    ISProxyAlias rs = new ISProxyAlias(in);
	    // If this one is supposed to be set as default, 
	    if (rs.isDefault.equalsIgnoreCase("Y")) {			
	        // and we already have a default => make it need to be reset.
	        if (rs.protocol.equalsIgnoreCase("HTTP")) {
	            // Only one default per protocol is kept: the previous default is written back with
	            // isDefault set to "N" unless it is the same alias.
	            if (defaultHTTP != null && !defaultHTTP.proxyAlias.equalsIgnoreCase(rs.proxyAlias)) {
	                defaultHTTP.isDefault = "N";
	                servers.putWithWrite(EncUtil.normalize(defaultHTTP.proxyAlias), defaultHTTP.getValues());
	            } 
	        }
	        else if (rs.protocol.equalsIgnoreCase("HTTPS")) {
	            if (defaultHTTPS != null && !defaultHTTPS.proxyAlias.equalsIgnoreCase(rs.proxyAlias)) {
	                defaultHTTPS.isDefault = "N";
	                servers.putWithWrite(EncUtil.normalize(defaultHTTPS.proxyAlias), defaultHTTPS.getValues());
	            } 
	        }
	        else if (rs.protocol.equalsIgnoreCase("FTP")) {
	            if (defaultFTP != null && !defaultFTP.proxyAlias.equalsIgnoreCase(rs.proxyAlias)) {
	                defaultFTP.isDefault = "N";
	                servers.putWithWrite(EncUtil.normalize(defaultFTP.proxyAlias), defaultFTP.getValues());
	            }
	        }
	    }

	    // Now add the server values. This adds / replaces the values.
	    servers.putWithWrite(EncUtil.normalize(alias), rs.getValues());		
	    servers.readFromFile();
	    refreshProxies();
	}
	
	/**
	 * Check to see if an enabled HTTP proxy alias is configured.
	 * 
	 * @return boolean
	 */
	public static boolean isHTTPProxyConfigured() { 
		// proxyMap is created at class load, so this check is always true.
		if (proxyMap != null) {
				Set<String> keys = proxyMap.keySet();
				Iterator<String> iterator = keys.iterator();
				ISProxyAlias p;
				String key;
				while (iterator.hasNext())  {
				   key=iterator.next();
				   p=proxyMap.get(key);
				   if (p.protocol.equalsIgnoreCase("http") 
				             && p.status.equalsIgnoreCase(STATUS_ENABLED)) {
				       return true;
				   }
				}
		}
		return false;
	}

	/**
	 * Check to see if an enabled HTTPS proxy alias is configured.
	 * 
	 * @return boolean
	 */
	public static boolean isHTTPSProxyConfigured() { 
		if (proxyMap != null) {
				Set<String> keys = proxyMap.keySet();
				Iterator<String> iterator = keys.iterator();
				ISProxyAlias p;
				String key;
				while (iterator.hasNext())  {
				   key=iterator.next();
				   p=proxyMap.get(key);
				   if (p.protocol.equalsIgnoreCase("https") 
				             && p.status.equalsIgnoreCase(STATUS_ENABLED)) {
				       return true;
				   }
				}
		}
		return false;
	}
	
	/**
	 * Check to see if a proxy alias is configured and enabled .
	 * 
	 * @param alias The alias to query for.
	 * @return boolean
	 */
	public static boolean isProxyEnabled(String alias) { 
		ISProxyAlias ps = proxyMap.get(alias);		
		if (ps != null) {
		    // Unlike the protocol checks above, this comparison is case-sensitive.
		    return ps.status.equals(STATUS_ENABLED);
		}
		return false;
	}

	/**
	 * Check to see if any alias is configured as the default proxy alias.
	 * 
	 * @param alias The alias to query if it is default.
	 * @return boolean
	 */
	public static boolean isDefaultProxy(String alias) { 
		ISProxyAlias ps = proxyMap.get(alias);
		if (ps != null) {		    
		    // Case-sensitive, whereas refreshProxies accepts "y" as a default marker too.
		    return ps.isDefault.equals("Y");
		}
		return false;
	}
	
	/**
	 * Get the password handle associated with a proxy alias or 
	 * null when no such alias has been configured.
	 * 
	 * @param alias Generate a password handle for this alias
	 * @return String
	 */
	public static String getPasswordHandle(String alias) { 
		ISProxyAlias ps = proxyMap.get(alias);		
		if (ps != null) {
		    return ps.handle;
		}
		return null;
	}
	
	/**
	 * Get the stored password
	 * @param handle the handle to obtain stored password from.
	 * @return The password or null when none could be retrieved
	 */    
    public static String getProxyPassword(String handle) {        
        if (handle == null)
            return null;
        WmSecureString pass = retrievePassword(handle);
        return (pass == null) ? null : pass.toString();
    }

  /**
	 * Get the proxy host
	 * 
	 * @param alias Name corresponding to a server
	 * @return String
	 */
	public static String getProxyHost(String alias) { 		
		ISProxyAlias ps = proxyMap.get(alias);
		if (ps != null) {
		    return ps.host;
		}
		return null;
	}
	
	/**
	 * Get the proxy port
	 * 
	 * @param alias Name corresponding to a server
	 * @return String
	 */
	public static String getProxyPort(String alias) { 		
		ISProxyAlias ps = proxyMap.get(alias);
		if (ps != null) {
		    // Port is held as an int, so an alias with no port value yields whatever getInt
		    // returned for it.
		    return new Integer(ps.port).toString();
		}
		return null;
	}
	
	/**
	 * Get the ftp type
	 * 
	 * @param alias Name corresponding to a server
	 * @return String
	 */
	public static String getProxyFTPType(String alias) { 		
		ISProxyAlias ps = proxyMap.get(alias);
		if (ps != null) {
		    return ps.ftpType;
		}
		return null;
	}
	
	/**
	 * Get the proxy protocol
	 * 
	 * @param alias Name corresponding to a server
	 * @return String
	 */
	public static String getProxyProtocol(String alias) { 		
		ISProxyAlias ps = proxyMap.get(alias);
		if (ps != null) {
		    return ps.protocol;
		}
		return null;
	}
	
	/**
	 * Get the proxy user
	 * 
	 * @param alias Name corresponding to a server
	 * @return String
	 */
	public static String getProxyUser(String alias) { 		
		ISProxyAlias ps = proxyMap.get(alias);
		if (ps != null) {		    
		    return ps.username;
		}
		return null;
	}
		
	/**
	 * get list of proxy aliases
	 * @return a String[] of all proxy aliases
	 */
	public static final String[] getServerAliases() {
		// Copies the registry first so the returned keys do not track later changes.
		Values tmp = new Values();
		tmp.copyFrom(servers);
		return tmp.getValueKeys();
	}
	
	/**
	 * Returns Values for the specified proxy alias.
	 * 
	 * @param alias the label that refers to the desired proxy server.
	 */
	public static Values getProxyDetails(String alias) {
		return servers.getValues(alias);
	}

	/**
	 * Returns complete list of Proxy Values
	 */
	public static Values getProxyServers() {
		// Returns the live registry, so caller changes act on the cached configuration directly.
		return servers;
	}

	/**
	 * Get the default HTTP alias or null when no alias has been configured.
	 * 
	 * @return the default HTTP proxy alias
	 */	
	public static String getDefaultHTTPProxyAlias() {
	    return (defaultHTTP == null) ? null : defaultHTTP.proxyAlias;
	}

	/**
	 * Get the default HTTPS alias or null when no alias has been configured.
	 * 
	 * @return the default HTTPS proxy alias
	 */	
	public static String getDefaultHTTPSProxyAlias() {
	    return (defaultHTTPS == null) ? null : defaultHTTPS.proxyAlias;
	}
	
	/**
	 * Get the default FTP alias or null when no alias has been configured.
	 * 
	 * @return the default FTP proxy alias
	 */	
	public static String getDefaultFTPProxyAlias() {
	    return (defaultFTP == null) ? null : defaultFTP.proxyAlias;
	}
	/**
	 * Get a value indicating if a default HTTP alias has been configured.
	 * 
	 * @return boolean
	 */
	public static boolean isHTTPDefaultConfigured() {
		return defaultHTTP != null;
	}
	
	/**
	 * Get a value indicating if a default FTP alias has been configured.
	 * 
	 * @return boolean
	 */
	public static boolean isFTPDefaultConfigured() {
		return defaultFTP != null;
	}
	
	/**
	 * Get a value indicating if a default HTTPS alias has been configured.
	 * 
	 * @return boolean
	 */
	public static boolean isHTTPSDefaultConfigured() {
		return defaultHTTPS != null;
	}
	
	/**
	 * Re-create the secure strings loaded by the password manager.
	 */
	private static void refreshPasswords()
	throws PasswordManagerException {
		
		// Iterates the cached aliases, so init() must have run first for any passwords to be
		// refreshed.
		if (servers != null) {
			Set keySet = proxyMap.keySet();
			Iterator iter = keySet.iterator();
		
			String alias;
			ISProxyAlias ps;
			
			// For each proxy in the configuration file...
			while (iter.hasNext()) {
				alias = (String)iter.next();
				ps = proxyMap.get(alias);
				// Retrieve the password from the old secure string...
				WmSecureString secStr = retrievePassword(ps.handle);
				
				// ...and create a new secure string.
				if (secStr != null) {
					storePassword(ps.handle, secStr);
				}
			}
		}
	}

	/**
	 * Convenience routine for accessing the registered password manager.
	 *
	 * @param inHandle the password to be looked up
	 * @return the decrypted password, if found
	 */
	private static WmSecureString retrievePassword(String inHandle) {
		
		WmSecureString returnPass = null;
			
		// Without a password manager only an info entry is logged and null is returned.
		if (gPassMan == null) {
			JournalLogger.logInfo(5, JournalLogger.FAC_WMUTIL, "ISProxyManager.retrievePassword");
		} else try {
			returnPass = gPassMan.retrievePassword(inHandle);
		} catch (PasswordManagerException pme) {
			logExceptionMessage(
				"ISProxyManager.retrievePassword(" + inHandle + ")", pme);
		}
		
		return returnPass;
	}

	/**
	 * Convenience routine for updating passwords in the registered manager.
	 *
	 * @throws PasswordManagerException
	 */
	private static void storePassword(String inHandle, WmSecureString inPass)
	throws PasswordManagerException {

		if (gPassMan == null) {
			JournalLogger.logInfo(5, JournalLogger.FAC_WMUTIL, "ISProxyManager.storePassword");
		} else {
			// Stores only when nothing is saved or the password differs; an update reuses the
			// existing encryption code for the handle.
			WmSecureString tempPw = gPassMan.retrievePassword(inHandle);
			if (tempPw == null) {
				gPassMan.storePassword(inHandle, inPass);
			} else if (inPass != null && !inPass.equals(tempPw)) {
				String encCode = gPassMan.retrieveEncryptionCode(inHandle);
				gPassMan.storePassword(inHandle, inPass, encCode);
			}
		}
	}


	/**
	 * 	Deletes a proxy server entry from the Password Manager.
	 * @param inVals previously saved values for the proxy server.
	 */
	private static void cleanUpStoredPassword(Values inVals){
		
		// Errors here, including a missing password manager, are logged as warnings so deletion of
		// the entry still proceeds.
		String handle = inVals.getString("handle");
		try { gPassMan.removePassword(handle); }
		catch (Exception e) {
		JournalLogger.logWarning(JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_WMUTIL, handle);
		}
	}

	/**
	 *  Codable holder of a proxy alias's settings.
	 */
	static class ISProxyAlias implements ValuesCodable {
		
		String proxyAlias;
		String host;
		int port;
		String username;
		String handle;
		String protocol;
		String ftpType;
		String isDefault;
		String status;

		public ISProxyAlias(Values in) {
			setValues(in);
		}
		
		public String[] getValueKeys() {
			return new String[] {
				"proxyAlias",
				"host",
				"port",
				"username",
				"handle",
				"protocol",
				"ftpType",
				"isDefault",
				"status"
			};
		}
		
		public void setValues(Values v) {
			proxyAlias = EncUtil.normalize(v.getString("proxyAlias"));
			host = v.getString("host");
			port = v.getInt("port");
			protocol = v.getString("protocol");			
			// ftpType is read only for FTP entries and stays null otherwise.
			if (protocol.equalsIgnoreCase("FTP")) {
				ftpType = v.getString("ftpType");
			}
			username = EncUtil.normalize(v.getString("username"));
			
			// If in the Values there is a non-null and non-empty password field
			// it has been provided which means we will need to handle it as the
			// password to be stored in the password manager.
			String inPass = v.getString(PASSWORD);
			// A non-blank username and password mean a new password: it is stored under a handle
			// built from protocol and alias, for example "wm.is.admin.proxy.http.myproxy".
			// Otherwise the handle saved earlier is kept.
			if (username != null && inPass != null && 
			    username.trim().length() != 0 && inPass.trim().length() != 0) {
			    handle = passwordHandleForAlias(proxyAlias);
			    initPassword (handle, inPass);	
			} else { // Either no password, or one that has already been 
			    	 // stored in the password manager.
			         // Just pick up the handle as the password to be used when invoking 
			         // calls to proxy server.
			    handle = v.getString("handle");
			}
			isDefault = v.getString("isDefault");
			status = v.getString("status");
			// A blank status defaults to Enabled.
			if (status.trim().length() == 0) status = STATUS_ENABLED;
		}

		public Values getValues() {
		    // Without a handle the username is not written either, so a user with no password is
		    // not persisted.
		    if (handle == null) {
    		    Object[][] o = {
				{"proxyAlias", proxyAlias},
				{"host", host},
		    		{"port", new Integer (port)},
				{"protocol", protocol},
				{"ftpType", ftpType},
				{"isDefault", isDefault},
				{"status",status}
    		    };
    		    return new Values(o);		        
		    } else {
		  	  Object[][] o = {
				{"proxyAlias", proxyAlias},
				{"host", host},
				{"port", new Integer (port)},
				{"username", username},
				{"handle", handle},
				{"protocol", protocol},
				{"ftpType", ftpType},
				{"isDefault", isDefault},
				{"status",status}
		    	};
		    	return new Values(o);
		    }
		}
		
		/**
		 * 	Stores the given password under the handle in the password manager,
		 * 	unless the stored one already matches.
		 */  
		private void initPassword(String inHandle, String inPw) {
		    try {
			WmSecureString oldSecPw = gPassMan.retrievePassword(inHandle);
			// Writes only when the stored password is absent or differs, avoiding needless
			// re-encryption.
			if ((oldSecPw == null) || (!inPw.equals(oldSecPw.toString()))) {
				gPassMan.storePassword(inHandle, new WmSecureString(inPw));
			}
		    } catch (Exception e) {
			JournalLogger.logWarning(JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_WMUTIL, inHandle);
		    }	
		}
		
        /**
         * Generates a handle for any given proxy alias.
         *
         * @param inAlias Name corresponding to a server
         * @return String reflecting the handle for the input proxy alias.
         */
        private String passwordHandleForAlias(String inAlias) {
	    if (protocol.equalsIgnoreCase("http")) {
		return (PASS_HANDLE_PREFIX + HTTP_HANDLE_SUFFIX + "." + inAlias);
	    } else if (protocol.equalsIgnoreCase("https")) {
		return (PASS_HANDLE_PREFIX + SECURE_HANDLE_SUFFIX + "." + inAlias);
	    } else if (protocol.equalsIgnoreCase("ftp")) {
		return (PASS_HANDLE_PREFIX + FTP_HANDLE_SUFFIX + "." + inAlias);
	    } else {
		// For unknown protocols no handle exists, so no password can be stored.
		return null;
	    }
	}
	}       

	/**
	 * Convenience routine for creating an error String and sending it to the
         * JournalLogger class.
	 *
	 * @param inSource the procedure in which the error occured
	 * @param inExc the error that occured
	 */
	private static void logExceptionMessage(String inSource, Throwable inExc) {

		// Message order is source, exception class, message.
		String[] msgParams =
			{inSource, inExc.getClass().getName(), inExc.getMessage()};

		JournalLogger.logError(4, JournalLogger.FAC_WMUTIL, msgParams);
	}
}
