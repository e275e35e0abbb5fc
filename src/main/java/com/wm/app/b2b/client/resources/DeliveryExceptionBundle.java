/*
 * Maps code 9101 to the guaranteed-delivery-disabled message under the FAC_TCONTEXT facility;
 * ServiceExceptionBundle also uses 9101, but each bundle keeps its own table.
 */
package com.wm.app.b2b.client.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class DeliveryExceptionBundle extends B2BListResourceBundle {
	public static final String GD_DISABLED = String.valueOf(9101);

	public int getFacility() {
		return JournalLogger.FAC_TCONTEXT;
	}

	public Object[][] getContents() {
		return contents;
	}

	final static Object[][] contents = { { GD_DISABLED,
			"Guaranteed Delivery Disabled - Please correct error and reinitialize" } };
}
