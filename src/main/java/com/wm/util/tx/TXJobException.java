package com.wm.util.tx;

import com.wm.util.LocalizedException;

/**
 * Handles Exceptions from the datastore tx job retrieval.
 */
public class TXJobException extends LocalizedException {
	/**
	 * The message we're returning
	 */
	String msg;
	/**
	 * The original exception that we're wrapping
	 */
	Throwable e;

	/**
	 * true if this should be retried at next replay.
	 */
	boolean isTransient;
	
	boolean isHeuristic;
	
	boolean exceedsRetries;
	/**
	 * marker so we can tell if this Exception is transient or not
	 * without a lot of work.
	 */
	final static String TransientStr = " [Transient] ";
	
	/**
	 * Creates a non-transient exception with the given message
	 */
	public TXJobException(String msg) {
		this(msg, false);
	}
	
	/**
	 * Creates an exception with the given message and transient flag
	 */
	public TXJobException(String msg, boolean isTransient) {
		super(msg);
		this.msg = msg;
		this.isTransient = isTransient;
	}

	public TXJobException(String msg, Throwable e) {
		this(msg, e, false);
	}

	public TXJobException(Throwable e) {
		// Empty message; toString then shows the cause followed by "()".
		this("", e, false);
	}
	
	/**
	 * Wraps the given exception and takes over its stack trace
	 */
	public TXJobException(String msg, Throwable e, boolean isTransient) {
		super(msg);
		this.msg = msg;
		this.e = e;
		this.isTransient = isTransient;
		// The wrapped cause must be non-null; its stack trace replaces this exception's own.
		setStackTrace( e.getStackTrace() );
	}
	
	public TXJobException(Class bundleClass, String bundleKey, String sourceId) {
		super(bundleClass, bundleKey, sourceId);
	}

	public TXJobException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
		super(bundleClass, bundleKey, sourceId, parameter);
	}
	
	public TXJobException(Class bundleClass, String bundleKey, String sourceId, boolean isTransient) {
		super(bundleClass, bundleKey, sourceId);
		this.isTransient = isTransient;
	}
	
	public TXJobException(Class bundleClass, String bundleKey, String sourceId, Throwable e) {
		this(bundleClass, bundleKey, sourceId, e, false);
	}
	
	public TXJobException(Class bundleClass, String bundleKey, String sourceId, Throwable e, boolean isTransient) {
		super(bundleClass, bundleKey, sourceId);
		this.isTransient = isTransient;
		this.e = e;
		// As above, a null cause throws NullPointerException here.
		setStackTrace( e.getStackTrace() );
	}
	
	public void setHeuristic() {
		isHeuristic = true;
	}
	
	public void setExceedsRetries() {
		exceedsRetries = true;
	}
	
	public boolean isHeuristic() { return isHeuristic; }
	
	public boolean exceedsRetries() { return exceedsRetries; }
	
	/**
	 * @return true if this exception was meant to be transient
	 */
	public boolean isTransient() {
		return isTransient;
	}
	
	public void setTransient(boolean isTransient) {
		this.isTransient = isTransient;
	}

	/**
	 * @return true if this Exception is a failed job
	 */
	public boolean isFailedJob() {
		// Relies on the message text prefix; a null message throws NullPointerException.
		return getMessage().startsWith("[Tx] Heuristic");
	}

	public String toString() {
		StringBuffer s;
		// With a cause, the cause comes first and this message follows in parentheses.
		if (e == null) 
			s = new StringBuffer(getMessage());
		else 
			s = new StringBuffer( e.toString()).append(" (").append(getMessage()).append(")");
		
		// The transient marker is appended last so callers can detect it in the string form.
		if (isTransient) {
			s.append( TransientStr );
		}
		return s.toString();
	}
}
