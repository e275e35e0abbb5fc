/*
 * Holds the client's service-call messages, fourteen codes numbered 9101 through 9114, reported
 * under the FAC_CONTEXT facility. Each public constant is the string form of its code and serves
 * as the lookup key into the contents table that getContents returns.
 */
package com.wm.app.b2b.client.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class ServiceExceptionBundle extends B2BListResourceBundle {
	public static final String SVC_NOT_CON_TO_SERVER = String.valueOf(9101);
	public static final String SVC_NOT_IMPL = String.valueOf(9102);
	public static final String SVC_FAILED_INVOKE = String.valueOf(9103);
	public static final String SVC_FAILED_CLUSTER_INVOKE = String.valueOf(9104);
	/**
	 * This message and the one for SVC_CON_FIRST name disconnect() and connect() as the call the
	 * caller must make first.
	 */
	public static final String SVC_ALREADY_CONED = String.valueOf(9105);
	public static final String SVC_INVALID_SVR_SETTING = String.valueOf(9106);
	public static final String SVC_TRANSPORT_ERROR = String.valueOf(9107);
	public static final String SVC_SVR_NOT_PARTNER = String.valueOf(9108);
	public static final String SVC_SVR_UNREACHABLE = String.valueOf(9109);
	public static final String SVC_SESSION_EXPIRED = String.valueOf(9110);
	public static final String SVC_CON_FIRST = String.valueOf(9111);
	public static final String SVC_UNABLE_RESET_JOBMGR_ENABLED = String
			.valueOf(9112);
	public static final String SVC_UNABLE_TO_CONNECT = String.valueOf(9113);
	/**
	 * Its message carries a {0} placeholder, so raising it needs one substitution value, the host
	 * name that could not be found.
	 */
	public static final String SVC_HOST_UNKNOWN = String.valueOf(9114);

	public int getFacility() {
		return JournalLogger.FAC_CONTEXT;
	}

	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Rows follow the order of the constants, key first and then message; a constant with no row
	 * here has no text.
	 */
	final static Object[][] contents = {
			{ SVC_NOT_CON_TO_SERVER, "Not connected to server" },
			{ SVC_NOT_IMPL, "Not implemented" },
			{ SVC_FAILED_INVOKE, "Failed to invoke service" },
			{ SVC_FAILED_CLUSTER_INVOKE, "Failed to invoke service on any server in cluster" },
			{ SVC_ALREADY_CONED, "Already connected to server. Use disconnect() first" },
			{ SVC_INVALID_SVR_SETTING, "Invalid server setting" },
			{ SVC_TRANSPORT_ERROR, "Transport error encountered" },
			{ SVC_SVR_NOT_PARTNER, "Specified server is not our partner" },
			{ SVC_SVR_UNREACHABLE, "Server Unreachable" },
			{ SVC_SESSION_EXPIRED, "Server Unreachable or Session Expired" },
			{ SVC_CON_FIRST,
					"Not connected to server. Use connect() first" },
			{ SVC_UNABLE_RESET_JOBMGR_ENABLED, "Unable to reset job manager - enabled" },
			{ SVC_UNABLE_TO_CONNECT, "Failed to connect to the server" },
			{ SVC_HOST_UNKNOWN, "Failed to find the host \"{0}\"" } };
}
