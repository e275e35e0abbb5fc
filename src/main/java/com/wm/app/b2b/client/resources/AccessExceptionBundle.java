package com.wm.app.b2b.client.resources;

import com.wm.util.B2BListResourceBundle;

/**
 * Resource bundle of access error messages, keyed by the string form of a numeric message code.
 */
public class AccessExceptionBundle extends B2BListResourceBundle {
	public static final String NOT_AUTH_USE_SERVER = String.valueOf(9301);

	public int getFacility() {
		return 84;
	}

	public Object[][] getContents() {
		return contents;
	}

	final static Object[][] contents = { { NOT_AUTH_USE_SERVER,
			"Not Authorized to use Server" } };
}
