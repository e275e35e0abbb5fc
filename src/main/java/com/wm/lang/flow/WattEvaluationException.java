package com.wm.lang.flow;

import com.wm.lang.widl.WattException;

/**
 * Subclass of WattException adding no state. Its four constructors pass a plain message, or a
 * resource bundle class, key and source component ID with optional details or message arguments,
 * straight to the superclass.
 */
public class WattEvaluationException extends WattException {

	public WattEvaluationException(String message) 
	{
		super(message);
	}

	public WattEvaluationException(Class bundleClass, String key,
			String sourceComponentID, String details) {
		super(bundleClass, key, sourceComponentID, details);
	}

	public WattEvaluationException(Class bundleClass, String key,
			String sourceComponentID) {
		super(bundleClass, key, sourceComponentID);
	}

	public WattEvaluationException(Class bundleClass, String key,
			String sourceComponentID, Object[] messageArguments) {
		super(bundleClass, key, sourceComponentID, messageArguments);
	}

}
