package com.wm.lang.jaxrpc.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * This class provides the message strings for JAX-RPC handler exceptions.
 */
public class JAXRPCExceptionBundle extends B2BListResourceBundle 
{
	/*
	 * Each key is the string form of a unique numeric id.
	 * The property list must be in the same order as in contents.
	 */
	public static final String JAX_HANDLER_ALREADY_REGISTERED = String.valueOf(9156);
	public static final String JAX_HANDLER_INIT_ERROR = String.valueOf(9157);
	public static final String JAX_HANDLER_DESTROY_ERROR = String.valueOf(9158);
	public static final String JAX_HANDLER_FAILURE_REGISTERING_HANDLER = String.valueOf(9159);
	public static final String JAX_HANDLER_NOT_REGISTERED = String.valueOf(9160);
	public static final String JAX_HANDLER_NOT_FOUND = String.valueOf(9161);
	public static final String JAX_HANDLER_QNAME_NOT_FOUND = String.valueOf(9162);
	
	/**
	 * Each row pairs a key above with its message. {0} and {1} are positional placeholders, so the
	 * INIT, DESTROY and QNAME messages need two arguments and the rest need one.
	 */
	static final Object[][] contents = {
		{ JAX_HANDLER_ALREADY_REGISTERED, "JAX Handler {0} already registered" },
		{ JAX_HANDLER_INIT_ERROR, "Error initializing JAX Handler {0} : {1}" },
		{ JAX_HANDLER_DESTROY_ERROR, "Error destroying JAX Handler {0} : {1}" },
		{ JAX_HANDLER_FAILURE_REGISTERING_HANDLER, "Failed to register JAX Handler {0}" },
		{ JAX_HANDLER_NOT_REGISTERED, "Failed to unregister JAX Handler {0} - Not Registered" },
		{ JAX_HANDLER_NOT_FOUND, "Failed to find JAX Handler {0} - Not Registered" },
		{ JAX_HANDLER_QNAME_NOT_FOUND, "Failed to find JAX Handler for header {0}:{1}" },
	};

	@Override
	public String getProdComponent()
	{
		return "S";
	}

	@Override
	public int getFacility()
	{
		return JournalLogger.FAC_SOAP;
	}

	@Override
	public Object[][] getContents()
	{
		// The shared static array is returned as is, so a caller that changes it changes the
		// messages for every user of this bundle.
		return contents;
	}
	
}
