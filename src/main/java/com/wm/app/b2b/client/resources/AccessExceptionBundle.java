/*
 * Supplies the one message for access errors: code 9301 maps to its English text, and the bundle
 * reports the access journal facility.
 */
package com.wm.app.b2b.client.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class AccessExceptionBundle extends B2BListResourceBundle {
	public static final String NOT_AUTH_USE_SERVER = String.valueOf(9301);

	public int getFacility() {
		return JournalLogger.FAC_ACCESS;
	}

	public Object[][] getContents() {
		return contents;
	}

	final static Object[][] contents = { { NOT_AUTH_USE_SERVER,
			"Not Authorized to use Server" } };
}
