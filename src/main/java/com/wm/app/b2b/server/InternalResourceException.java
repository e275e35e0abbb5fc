/*
 * Narrows ServiceException to a distinct type: every constructor forwards its arguments unchanged
 * to the matching superclass constructor, so handlers catching ServiceException also catch it.
 * Messages come either as plain text or as a bundle class with key and source id, plus an optional
 * single parameter, substitution array or cause.
 */
package com.wm.app.b2b.server;

public class InternalResourceException extends ServiceException {

    public InternalResourceException() {
    	super();
	}

    public InternalResourceException(final String msg) {
    	super(msg);
	}

    public InternalResourceException(final Throwable t) {
    	super(t);
	}

    public InternalResourceException(final Class bundleClass,
			final String bundleKey, final String sourceId,
			final String parameter) {
    	super(bundleClass, bundleKey, sourceId, parameter);
	}

    public InternalResourceException(final Class bundleClass,
			final String bundleKey, final String sourceId) {
		super(bundleClass, bundleKey, sourceId);
	}

    public InternalResourceException(final Class bundleClass,
			final String bundleKey, final String sourceId, final Object[] subs) {
		super(bundleClass, bundleKey, sourceId, subs);
	}

    public InternalResourceException(final Class bundleClass,
			final String bundleKey, final String sourceId, final Throwable t,
			final Object[] subs) {
		super(bundleClass, bundleKey, sourceId, t, subs);
	}
}
