/*
 * Localized exception for repository failures, built from a plain message, a resource bundle key
 * with optional substitutions, or a wrapped exception that getTrappedException returns.
 */
package com.wm.app.repo;

import com.wm.util.LocalizedException;

public class RepositoryException extends LocalizedException {

	/**
	 * Set only by the Exception constructor; null for every other constructor.
	 */
	Exception ex;

	public RepositoryException (String msg) {
		super (msg);
	}

	public RepositoryException (Exception ex) {
		// The message is the wrapped exception's toString, its class name followed by its message.
		super (ex.toString ());
		this.ex = ex;
	}

	public Exception getTrappedException () {
		return ex;
	}

	public RepositoryException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.String parameter) {
			super (bundleClass, bundleKey, sourceId, parameter);
	}

	public RepositoryException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId) {
			super (bundleClass, bundleKey, sourceId);
	}

	public RepositoryException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.Object[] subs) {
			super (bundleClass, bundleKey, sourceId, subs);
	}
	
}
