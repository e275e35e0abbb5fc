package com.wm.lang.flow;

import com.wm.lang.widl.WattException;

/**
 * Subclass of WattException adding no state, thrown by TokenBuffer.throwCharacterException and
 * declared by StringToken.getString. Its four constructors forward a message, or a bundle class,
 * key and component ID with optional details or arguments, to the superclass.
 */
public class WattExpressionException extends WattException {

	public WattExpressionException(String message)
	{
		super(message);
	}

	public WattExpressionException(Class bundleClass, String key,
			String sourceComponentID, String details) {
		super(bundleClass, key, sourceComponentID, details);
	}

	public WattExpressionException(Class bundleClass, String key,
			String sourceComponentID) {
		super(bundleClass, key, sourceComponentID);
	}

	public WattExpressionException(Class bundleClass, String key,
			String sourceComponentID, Object[] messageArguments) {
		super(bundleClass, key, sourceComponentID, messageArguments);
	}

}
