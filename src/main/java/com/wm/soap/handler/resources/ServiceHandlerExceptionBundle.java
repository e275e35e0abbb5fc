/*
 * Supplies the message patterns for service-handler registration, lookup and lifecycle errors,
 * keyed by numeric message ids. It tags the bundle with component "S" and the SOAP logging
 * facility, in place of the base class defaults.
 */
package com.wm.soap.handler.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * The resource bundle for ServiceHandler management exceptions.
 */
public class ServiceHandlerExceptionBundle extends B2BListResourceBundle {
	
	/**
	 * Each key is the decimal string of its number, and that same string must appear in the
	 * contents table for a lookup by the key to find its pattern.
	 */
	public static final String SERVICE_HANDLER_ALREADY_REGISTERED = String.valueOf(9423);
	public static final String SERVICE_HANDLER_INIT_ERROR = String.valueOf(9424);
	public static final String SERVICE_HANDLER_DESTROY_ERROR = String.valueOf(9425);
	public static final String SERVICE_HANDLER_NOT_REGISTERED = String.valueOf(9427);
	public static final String SERVICE_HANDLER_NOT_FOUND = String.valueOf(9428);
	public static final String SERVICE_HANDLER_QNAME_NOT_FOUND = String.valueOf(9429);
  
  /**
   * Patterns use MessageFormat positional slots, so {0} and {1} are filled from whatever arguments
   * the message is formatted with.
   */
  static final Object[][] contents = {
     {SERVICE_HANDLER_ALREADY_REGISTERED, "Service handler {0} is already registered" },
     {SERVICE_HANDLER_INIT_ERROR, "Error initializing service handler {0}. Error: {1}" },
     {SERVICE_HANDLER_DESTROY_ERROR, "Error destroying service handler {0}. Error:{1}" },
     {SERVICE_HANDLER_NOT_REGISTERED, "Service handler {0} could not be unregistered.  A service handler by that name is not  registered" },
     {SERVICE_HANDLER_NOT_FOUND, "Service handler {0} could not be found. A service handler by that name is not registered" },
     {SERVICE_HANDLER_QNAME_NOT_FOUND, "Could not find service handler for header {0}:{1}" }
      
  };

  public String getProdComponent () {
    return "S";
  }
  
  public int getFacility() {
    return JournalLogger.FAC_SOAP;
  }

  public Object[][] getContents() { 
    return contents;
  }

}
