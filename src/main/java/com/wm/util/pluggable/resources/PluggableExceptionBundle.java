/*
 * Supplies the message table for pluggable-type exceptions under the utility journal facility.
 */
package com.wm.util.pluggable.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class PluggableExceptionBundle extends B2BListResourceBundle {
	
  public static final String TABLE_INDEX = String.valueOf(9201);
    public int getFacility() {
	return JournalLogger.FAC_UTIL;
    }
    
    public Object[][] getContents() {
	return contents;
    }
    
    /**
     * The message takes the rejected index as {0} and the table as {1}.
     */
    static final Object[][] contents = {	  
	{TABLE_INDEX, "index {0} out of range of table {1}"},
    };   
    
}
