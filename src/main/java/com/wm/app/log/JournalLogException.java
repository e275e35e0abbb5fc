package com.wm.app.log;

import com.wm.util.BasisException;

/**
 * An exception to signal all errors in the journal log package.
 * 
 * 
 */
public class JournalLogException extends BasisException {
	/**
	 * Every constructor that takes a bundle passes this name, so all ids must resolve in this one
	 * bundle.
	 */
	public static final String BUNDLE = "com.wm.app.log.JournalLogExcpMsgs";
	/**
	 * Message id used only by the Throwable constructor to wrap a nested exception.
	 */
	public static final String WRAPID = "BAL.0002.0000";

	/**
	 * To construct an exception without diagnostic information.
	 */
	public JournalLogException() {
	}

	/**
	 * To construct an exception with the given diagnostic information.
	 * 
	 * @param msg
	 *            the diagnostic information.
	 */
	public JournalLogException(String msg) {
		// The same text is passed as both the message id and the default message, with null
		// parameters, so it still reads correctly when the id is not in the bundle.
		super(msg, BUNDLE, (String[]) null, msg);
	}

	/**
	 * To construct an exception with the given boundled parameterized message
	 * information.
	 * 
	 * @param id
	 *            the message id.
	 * @param defmsg
	 *            the default message text.
	 */
	public JournalLogException(String id, String defmsg) {
		// No parameters are passed; defmsg is the text used when id has no entry in BUNDLE.
		super(id, BUNDLE, defmsg);
	}

	/**
	 * To construct an exception with the given boundled parameterized message
	 * information.
	 * 
	 * @param id
	 *            the message id.
	 * @param parms
	 *            the message parameters.
	 */
	public JournalLogException(String id, String[] parms) {
		// No default text is passed here, so id must exist in BUNDLE for a readable message.
		super(id, BUNDLE, parms);
	}

	/**
	 * To construct an exception with the given boundled parameterized message
	 * information.
	 * 
	 * @param id
	 *            the message id.
	 * @param parms
	 *            the message parameters.
	 * @param defmsg
	 *            the default message text.
	 */
	public JournalLogException(String id, String[] parms, String defmsg) {
		// Both parameters and fallback text are given, for an id that might be absent from BUNDLE.
		super(id, BUNDLE, parms, defmsg);
	}

	/**
	 * To construct an exception with the given nested exception.
	 * 
	 * @param ex
	 *            the nested exception.
	 */
	public JournalLogException(Throwable ex) {
		// Every wrapped throwable reports under the same WRAPID; the cause carries the detail.
		super(WRAPID, BUNDLE, ex);
	}
}
