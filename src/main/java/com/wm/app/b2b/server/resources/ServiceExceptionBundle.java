package com.wm.app.b2b.server.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Keys reuse the 9101-based numbers of ServerExceptionBundle; the facility value separates the two
 * sets.
 */
public class ServiceExceptionBundle extends B2BListResourceBundle
{

	/**
	 * Error key for message "Missing invoke attributes: {0}"
	 */
	public static final String MISSING_INVOKE_ATTRS = String.valueOf(9101);
	
	/**
	 * Error key for message "Service ''{0}'' is not operational. To run this service, first recompile the Java source."
	 */
	public static final String SVC_NOT_OPERATIONAL = String.valueOf(9102);
	
	/**
	 * Error key for message "No parameter named {0}"
	 */
	public static final String NO_PARAMETER = String.valueOf(9103);
	
	/**
	 * Error key for message "Parameter {0} has no name"
	 */
	public static final String PARAMETER_NO_NAME = String.valueOf(9104);
	
	/**
	 * Error key for message "Return type for arg {0} of procedure {1} has unknown return type.  Cannot continue with procedure invocation."
	 */
	public static final String JDBCHELPER_UNKNOWN_RETURN_TYPE = String.valueOf(9105);
	
	/**
	 * Error key for message "Service Entry is NULL"
	 */
	public static final String SVC_ENTRY_NULL = String.valueOf(9106);
	
	/**
	 * Error key for message "Service Specifications cannot be invoked"
	 */
	public static final String SPEC_CANNOT_BE_INVOKED = String.valueOf(9107);
	
	/**
	 * Error key for message "Nonexistent transaction id"
	 */
	public static final String TX_NONEXIST_TID = String.valueOf(9108);
	
	/**
	 * Error key for message "Expired transaction"
	 */
	public static final String TX_EXPIRED_TRANS = String.valueOf(9109);
	
	/**
	 * Error key for message "Expired during execution"
	 */
	public static final String TX_EXPIRED_ON_EXEC = String.valueOf(9110);
	
	/**
	 * Error key for message "Expired after execution"
	 */
	public static final String TX_EXPIRED_AFTER_EXEC = String.valueOf(9111);
	
	/**
	 * Error key for message "Service exceeded redelivery count"
	 */
	public static final String SVC_EXCEEDED_REDELIVERY = String.valueOf(9112);
	
	public String getProdComponent()
	{
		return "S";
	}
	
	public int getFacility()
	{
		return JournalLogger.FAC_SERVICE;
	}
	
	public Object[][] getContents()
	{
		return contents;
	}
	
	 /**
	  * The doubled quotes in the message become a single quote once the {0} placeholder is
	  * formatted.
	  */
	 static final Object[][] contents = 
	 {  
		 {MISSING_INVOKE_ATTRS, "Missing invoke attributes: {0}"},
		 {SVC_NOT_OPERATIONAL, "Service ''{0}'' is not operational. To run this service, first recompile the Java source."},
		 {NO_PARAMETER, "No parameter named {0}"},
		 {PARAMETER_NO_NAME, "Parameter {0} has no name"},
		 {JDBCHELPER_UNKNOWN_RETURN_TYPE, "Return type for arg {0} of procedure {1} has unknown return type.  Cannot continue with procedure invocation."},
		 {SVC_ENTRY_NULL, "Service Entry is NULL"},
		 {SPEC_CANNOT_BE_INVOKED, "Service Specifications cannot be invoked"},
		 {TX_NONEXIST_TID, "Nonexistent transaction id"},
		 {TX_EXPIRED_TRANS, "Expired transaction"},
		 {TX_EXPIRED_ON_EXEC, "Expired during execution"},
		 {TX_EXPIRED_AFTER_EXEC, "Expired after execution"},
		 {SVC_EXCEEDED_REDELIVERY, "Service exceeded redelivery count"}
	};

}
