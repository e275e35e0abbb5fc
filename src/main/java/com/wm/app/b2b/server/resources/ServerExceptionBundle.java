package com.wm.app.b2b.server.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Keys are numeric strings; the same numbers appear in ServiceExceptionBundle, so a key is only
 * unique together with its bundle's facility.
 */
public class ServerExceptionBundle extends B2BListResourceBundle
{
	/**
	 * Error key for message "User does not exist: {0}"
	 */
	public static final String USER_DOES_NOT_EXIST = String.valueOf(9101);
	
	/**
	 * Error key for message "No package name specified"
	 */
	public static final String NO_PKGNAME_SPECIFIED = String.valueOf(9102);
	
	/**
	 * Error key for message "Package not provided"
	 */
	public static final String NO_PKG_SPECIFIED = String.valueOf(9103);
	
	/**
	 * Error key for message "A listener must be provided"
	 */
	public static final String NO_LISTENER_SPECIFIED = String.valueOf(9104);
	
	/**
	 * Error key for message "A listener factory must be provided"
	 */
	public static final String NO_LISTENER_FACT_SPECIFIED = String.valueOf(9105);
	
	/**
	 * Error key for message "A listener factory with {0} is already registered in the {1} package"
	 */
	public static final String LISTENER_FACT_REGED = String.valueOf(9106);
	
	/**
	 * Error key for message "Attempted to register a factory with an invalid identifying key"
	 */
	public static final String REG_FACT_WITH_INVALID_KEY = String.valueOf(9107);
	
	/**
	 * Error key for message "Attempted to register a listener with an invalid identifying key"
	 */
	public static final String REG_LISTENER_WITH_INVALID_KEY = String.valueOf(9108);
	
	/**
	 * Error key for message "A listener is already registered with the key {0}.  The existing listener must be unregistered first"
	 */
	public static final String LISTENER_REGED_WITH_KEY = String.valueOf(9109);
	
	/**
	 * Error key for message "Failed to update listener configuration information"
	 */
	public static final String FAILED_UPDATE_LISTENER_CONFIG = String.valueOf(9110);
	
	/**
	 * Error key for message "Unregistration failed, could not update the configuration"
	 */
	public static final String COULD_NOT_UPDATE_CONFIG = String.valueOf(9111);
	
	/**
	 * Error key for message "Service {0} unable to bind incoming XML data"
	 */
	public static final String SVC_UNABLE_BIND_XNLDATA = String.valueOf(9112);
	
	/**
	 * Error key for message "No Valid Active Packages"
	 */
	public static final String NO_VALID_ACTIVE_PKG = String.valueOf(9113);
	
	/**
	 * Error key for message "Package directory for {0} does not exist"
	 */
	public static final String PKG_DIR_NOT_EXIST = String.valueOf(9114);
	
	/**
	 * Error key for message "Package {0} does not exist"
	 */
	public static final String PKG_NOT_EXIST = String.valueOf(9115);
	
	/**
	 * Error key for message "Unable to locate or start compiler"
	 */
	public static final String UNABLE_LOCATE_COMPILER = String.valueOf(9116);
	
	/**
	 * Error key for message "Unable to save file {0} for {1}"
	 */
	public static final String UNABLE_SAVE_FILE = String.valueOf(9117);
	
	/**
	 * Error key for message "ServerReferenceManager can't get session to access object cache"
	 */
	public static final String CANNOT_GET_SESSION = String.valueOf(9118);
	
	/**
	 * Error key for message "Unable to allocate a new thread in the time specified"
	 */
	public static final String SRV_NO_THREAD = String.valueOf(9119);
	
	/**
	 * Error key for message "Can not set thread pool max to zero or less than min, max={0}, min={1}"
	 */
	public static final String THREADPOOLERR1 = String.valueOf(9120);
	
	/**
	 * Error key for message "Repository config file repository4.cnf not found."
	 */
	public static final String REPO4_LOCAL_CFG_ERR = String.valueOf(9121);
	
	/**
	 * Product component and facility identify this bundle's messages alongside the numeric key.
	 */
	public String getProdComponent()
	{
		return "S";
	}
	
	public int getFacility()
	{
		return JournalLogger.FAC_SERVERCORE;
	}
	
	public Object[][] getContents()
	{
		return contents;
	}
	
	/**
	 * Every key constant above must have exactly one row here or lookups for it fail; {n}
	 * placeholders are filled in from the caller's arguments.
	 */
	static final Object[][] contents = 
	{  
		{USER_DOES_NOT_EXIST, "User does not exist: {0}"}, 
		{NO_PKGNAME_SPECIFIED, "No package name specified"},
		{NO_PKG_SPECIFIED, "Package not provided"},
		{NO_LISTENER_SPECIFIED, "A listener must be provided"},
		{NO_LISTENER_FACT_SPECIFIED, "A listener factory must be provided"},
		{LISTENER_FACT_REGED, "A listener factory with {0} is already registered in the {1} package"},
		{REG_FACT_WITH_INVALID_KEY, "Attempted to register a factory with an invalid identifying key"},
		{REG_LISTENER_WITH_INVALID_KEY, "Attempted to register a listener with an invalid identifying key"},
		{LISTENER_REGED_WITH_KEY, "A listener is already registered with the key {0}.  The existing listener must be unregistered first"},
		{FAILED_UPDATE_LISTENER_CONFIG, "Failed to update listener configuration information"},
		{COULD_NOT_UPDATE_CONFIG, "Unregistration failed, could not update the configuration"},
		{SVC_UNABLE_BIND_XNLDATA, "Service {0} unable to bind incoming XML data"},
		{NO_VALID_ACTIVE_PKG, "No Valid Active Packages"},
		{PKG_DIR_NOT_EXIST, "Package directory for {0} does not exist"},
		{PKG_NOT_EXIST, "Package {0} does not exist"},
		{UNABLE_LOCATE_COMPILER, "Unable to locate or start compiler"},		
		{UNABLE_SAVE_FILE, "Unable to save file {0} for {1}"},
		{CANNOT_GET_SESSION, "ServerReferenceManager can't get session to access object cache"},
		{SRV_NO_THREAD, "Unable to allocate a new thread in the time specified"},
		{THREADPOOLERR1, "Can not set thread pool max to zero or less than min, max={0}, min={1}"},
		{REPO4_LOCAL_CFG_ERR, "Repository config file repository4.cnf not found."}		
	};

}
