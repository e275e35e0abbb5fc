/*
 * Represents a quoted string literal in a query. It consumes one token and stores its text in a
 * one-value result set built once, which getResults returns every time. Its boolean value is
 * always true.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.StringToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;

class ParsedText extends ParsedExpression {

	/**
	 * The current token is cast to StringToken, so the caller must only dispatch here on a string
	 * token.
	 */
	static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery) throws WattExpressionException {
		StringToken token = (StringToken)tokens.getCurrent();
		tokens.advance();
		return new ParsedText(token.getString());
	}
	
	/**
	 * Built once per node and returned by getResults on every call rather than taken from the
	 * context's pool.
	 */
	ResultSet constantResult = new ResultSet(2);
	String stringObject;
	
	ParsedText(String stringValue) {
		stringObject = stringValue;
		constantResult.addValue(stringObject, 0);
	}
	
	String getText() {
		return stringObject;
	}
	
	int getResultType() {
		return TypedValue.TYPE_STRING;
	}
	
	boolean isRelative() {
		return true;
	}
	
	void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results) throws WattEvaluationException {
		results.addValue(stringObject, 0);
	}
	
	boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException {
		// True for every literal, including an empty string.
		return true;
	}

	ResultSet getResults(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException {
		return constantResult;
	}
	
	String toXmlString(int t) {
		return tab(t)+"<text>"+stringObject+"</text>\n";
	}
	
	String toXqlString() {
		// Wraps the text in single quotes when it contains a double quote, otherwise in double
		// quotes.
		if (stringObject.indexOf('"') >= 0) {
			return "'"+stringObject+"'";
		}
		return '"'+stringObject+'"';
	}

}
