/*
 * Signals email failures, either with a plain message or with a resource bundle class, bundle key
 * and source id, all passed unchanged to LocalizedException.
 */
package com.wm.net.email;

import com.wm.util.LocalizedException;

public class EmailException extends LocalizedException 
{

	public EmailException(String msg) {
		super(msg);
	}
														
	public EmailException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
		super(bundleClass, bundleKey, sourceId, parameter);
	}

	public EmailException(Class bundleClass, String bundleKey, String sourceId) {
		super(bundleClass, bundleKey, sourceId);
	}

	/**
	 * Same as the single-parameter form, but passes an array of values instead of one.
	 */
	public EmailException(Class bundleClass, String bundleKey, String sourceId, Object[] subs) {
		super(bundleClass, bundleKey, sourceId, subs);
	}

}
