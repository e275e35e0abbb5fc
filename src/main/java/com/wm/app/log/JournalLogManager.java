package com.wm.app.log;

/**
 * The interface implemented by the class controlling journal logging on the
 * executing system or an agent acting for the system.
 * 
 * 
 */
public interface JournalLogManager {
	/**
	 * To produce an object associated with this manager capable of producing
	 * log entries.
	 */
	public JournalLogProducer createProducer();

	/**
	 * To produce an object associated with this manager capable of consuming
	 * log entries.
	 */
	public JournalLogConsumer createConsumer();

	/**
	 * To register a JournalLogFailureListener to be notified when a
	 * communication failure occurs.
	 * 
	 * @param failureListener
	 *            the failure listener to be notified of failures in this
	 *            implementation.
	 */
	public void registerFailureNotify(JournalLogFailureListener failureListener);
}
