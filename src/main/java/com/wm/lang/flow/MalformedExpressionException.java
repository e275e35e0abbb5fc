package com.wm.lang.flow;

/**
 * Thrown by ExpressionEvaluator when a condition cannot be parsed; the message comes from
 * ExpressionEvaluatorExceptionBundle, with the offending part of the expression as details.
 */
public class MalformedExpressionException extends WattExpressionException {

	/**
	 * Takes a finished message; the other constructor looks its text up in a bundle by key.
	 */
	public MalformedExpressionException(String message)
	{
		super(message);
	}

	public MalformedExpressionException(Class bundleClass, String key,
			String sourceComponentID, String details) {
		super(bundleClass, key, sourceComponentID, details);
	}
}
