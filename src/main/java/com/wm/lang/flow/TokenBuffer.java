/*
 * Holds expression tokens in insertion order with a cursor, currentIndex. The moving methods keep
 * the cursor between 0 and the token count, where the count means past the end and getCurrent
 * returns null. Tokens added after reaching the end become current again, because the index then
 * points at them.
 */
package com.wm.lang.flow;

import com.wm.util.List;

public class TokenBuffer {
	int currentIndex = 0;
	List tokens;

	public TokenBuffer() {
		tokens = new List();
	}

	public void addToken(ExpressionToken token)
	{
		tokens.addElement(token);
	}

	public ExpressionToken getCurrent()
	{
		if(currentIndex == tokens.size()) {
			return null;
		} else {
			return (ExpressionToken)tokens.elementAt(currentIndex);
		}
	}

	public List getTokens()
	{
		return tokens;
	}

	public void advance()
	{
		if(currentIndex < tokens.size()) {
			currentIndex = currentIndex + 1;
		}
	}

	/**
	 * Moves first and then reads. With two tokens and the cursor at 1, next sets it to 2 and
	 * returns null; a later retreat brings it back to 1.
	 */
	public ExpressionToken next()
	{
		currentIndex = currentIndex + 1;
		if(currentIndex >= tokens.size()) {
			currentIndex = tokens.size();
			return null;
		} else {
			return (ExpressionToken)tokens.elementAt(currentIndex);
		}
	}

	public void retreat()
	{
		if(currentIndex != 0) {
			currentIndex--;
		}
	}

	/**
	 * Appends the offending character and its numeric code, so message "bad" with 'a' gives "bad:
	 * 'a' (ASCII 97)".
	 */
	protected void throwCharacterException(String msg, int ch) throws WattExpressionException
	{
		throw new WattExpressionException(msg + ": '" + ((char)ch) + "' (ASCII " + ch + ")");
	}

}
