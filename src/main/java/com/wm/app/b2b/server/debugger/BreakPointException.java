/*
 * Checked exception for breakpoint failures; the cause-only constructor copies the cause's
 * message, so ex must be non-null.
 */
package com.wm.app.b2b.server.debugger;

public class BreakPointException extends Exception {

	/**
	 * serialization version UID
	 */
	private static final long serialVersionUID = 1L;

	public BreakPointException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public BreakPointException(String msg) {
		super(msg);
	}

	public BreakPointException(Throwable ex) {
		this(ex.getMessage(), ex);
	}
}
