package com.wm.data;

/**
 * A transaction exception indicating some kind of error occurred during a 
 * transaction.
 * 
 *
 * @see com.wm.txn.ITransaction
 *
 */

public class DataDeadlockException extends DataException {

	/**
	 * Standard exception constructor.
	 */
	public DataDeadlockException() {
		// DataException() sets no message, ID or bundle.
		super();
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msg	the exception text.
	 */
	public DataDeadlockException(String msg) {
		// DataException(String) uses msg as both the message ID and the fallback text, and looks
		// it up in the core bundle.
		super(msg);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msgID			the exception text ID.
	 * @param msgTextBundle	the exception resource bundle name.
	 */
	public DataDeadlockException(String msgID, String msgTextBundle) {
		// No fallback text is passed, unlike the three-argument form.
		super(msgID, msgTextBundle);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msgID			the exception text ID.
	 * @param msgTextBundle	the exception resource bundle name.
	 * @param originalMsg	the exception text to use if no resource bundle
	 *						lookup is possible.
	 */
	public DataDeadlockException(String msgID, String msgTextBundle,
				     String originalMsg) {
		super(msgID, msgTextBundle, originalMsg);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msgID			the exception text ID.
	 * @param msgTextBundle	the exception resource bundle name.
	 * @param args			parameters that go into a parameterized
	 *						message.
	 * @param originalMsg	the exception text to use if no resource bundle
	 *						lookup is possible.
	 */
	public DataDeadlockException(String msgID, String msgTextBundle,
				     String args[], String originalMsg) {
		// The args fill the parameters of the bundle message.
		super(msgID, msgTextBundle, args, originalMsg);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msgID			the exception text ID.
	 * @param msgTextBundle	the exception resource bundle name.
	 * @param errorCode		integer error code associated with this message.
	 * @param severity		severity of the exception.
	 * @param args			parameters that go into a parameterized
	 *						message.
	 * @param originalMsg	the exception text to use if no resource bundle
	 *						lookup is possible.
	 */
	public DataDeadlockException(String msgID, String msgTextBundle,
				     int errorCode, int severity,
				     String args[], String originalMsg) {
		super(msgID, msgTextBundle, errorCode, severity, args,
			originalMsg);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param cause		chained exception.
	 */
	public DataDeadlockException(Throwable cause) {
		// DataException(Throwable) supplies a fixed message ID and the core bundle. The cause
		// carries the detail.
		super(cause);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msgID		the exception text ID.
	 * @param cause		chained exception.
	 */
	public DataDeadlockException(String msgID, Throwable cause) {
		// Only the ID is given. DataException pairs it with the core bundle, so the ID must exist
		// there.
		super(msgID, cause);
	}

	/**
	 * Standard exception constructor.
	 *
	 * @param msgID			the exception text ID.
	 * @param msgTextBundle	the exception resource bundle name.
	 * @param cause			chained exception.
	 */
	public DataDeadlockException(String msgID, String msgTextBundle,
				     Throwable cause) {
		super(msgID, msgTextBundle, cause);
	}
}
