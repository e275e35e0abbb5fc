/*
 * Supplies the three messages for tokens that cannot be read as an integer, a float or a string,
 * keyed by the codes 9201 to 9203 stored as strings, under the FAC_FLOWOP journal facility.
 */
package com.wm.lang.flow.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Resource bundle for flow token exceptions
 */
public class FlowWattExceptionBundle extends B2BListResourceBundle
{
	/**
	 * The key is the string "9201"; lookups use it, not the number.
	 */
	public static final String NOT_INTEGER = String.valueOf(9201);
	public static final String NOT_FLOAT   = String.valueOf(9202);
	public static final String NOT_STRING  = String.valueOf(9203);

	static final Object[][] contents = new Object[][] {
		{ NOT_INTEGER , "Token does not represent an integer" },
		{ NOT_FLOAT   , "Token does not represent a float" },
		{ NOT_STRING  , "Token does not represent a string" }
	};
	
	public int getFacility()
	{
		return JournalLogger.FAC_FLOWOP;
	}
	
	/**
	 * @see com.wm.util.B2BListResourceBundle#getContents()
	 */
	public Object[][] getContents() {
		return contents;
	}
	
}
