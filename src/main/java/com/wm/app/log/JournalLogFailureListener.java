package com.wm.app.log;

/**
 * A JournalLogFailureListener is a class which accepts reports of failures
 * reported from the Impl implementation
 * 
 * 
 */
public interface JournalLogFailureListener {
	/**
	 * A method called by the Impl to notify the listener when a failure has
	 * occurred in the communication process.
	 */
	public void notify(Exception failureException);
}
