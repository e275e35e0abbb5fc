/*
 * Holds three invalid-request messages keyed by codes 9201 to 9203, reported under the same
 * FAC_TCONTEXT facility as DeliveryExceptionBundle.
 */
package com.wm.app.b2b.client.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class InvalidRequestExceptionBundle extends B2BListResourceBundle {
	public static final String METHOD_NOT_SUPPORTED = String.valueOf(9201);

	public static final String INVALID_SEVER_SETTING = String.valueOf(9202);

	public static final String ALREADY_CONNECTED = String.valueOf(9203);

	public int getFacility() {
		return JournalLogger.FAC_TCONTEXT;
	}

	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Each row pairs a code constant with its text, and getContents returns only these rows, so a
	 * constant without a row has no message.
	 */
	final static Object[][] contents = {
			{ METHOD_NOT_SUPPORTED, "Method Not Supported" },
			{ INVALID_SEVER_SETTING, "Invalid server setting" },
			{ ALREADY_CONNECTED, "Already connected" } };
}
