/*
 * Resource bundle that maps schema exception codes to English message text, filed under the XML
 * schema journal facility.
 */
package com.wm.lang.schema.sim.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class DExceptionBundle extends B2BListResourceBundle {

	/**
	 * The message key is the numeric code as a decimal string.
	 */
	public static final String NODE_EXISTS = String.valueOf(9601);

    public int getFacility() {
        return JournalLogger.FAC_XMLSCHEMA;
    }
    
    public Object[][] getContents() {
        return contents;
    }

    final static Object[][] contents = 
            {
                { DExceptionBundle.NODE_EXISTS, "Node exists"},
            };
}
