/*
 * Expression token whose getString returns the string given at construction, unchanged, null
 * included.
 */
package com.wm.lang.flow;

public class StringToken extends ExpressionToken {
	String data;

	public StringToken(int type, String data) {
		super(type);
		this.data = data;
	}

	public String getString() throws WattExpressionException {
		return data;
	}
}
