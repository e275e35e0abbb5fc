/*
 * Holds the message table for expression-evaluator errors. Each public constant is a numeric code
 * stored as a string key, and contents pairs each key with its English text. getContents hands
 * that table to the B2BListResourceBundle base, and getFacility reports the FAC_FLOWOP journal
 * facility.
 */
package com.wm.lang.flow.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Resource bundle for expression evaluator exceptions
 */
public class ExpressionEvaluatorExceptionBundle extends B2BListResourceBundle
{
	/**
	 * Keys are the decimal text of the code, so NO_CLOSING_DELIMITER is the string "9100"; lookups
	 * use these strings, not the numbers.
	 */
	public static final String NO_CLOSING_DELIMITER = String.valueOf(9100);
	public static final String UNEXPECTED_END       = String.valueOf(9102);
	public static final String TOO_MANY_PARTS       = String.valueOf(9103);
	public static final String NOT_EXPRESSION       = String.valueOf(9104);
	public static final String UNMATCHED_PARENS     = String.valueOf(9105);
	public static final String EXPECTED_EXPR        = String.valueOf(9106);
	public static final String TRUE                 = String.valueOf(9107);
	public static final String FALSE                = String.valueOf(9108);

	static final Object[][] contents = new Object[][] {
		{ NO_CLOSING_DELIMITER, "No closing delimiter found." },
		{ UNEXPECTED_END      , "Unexpected end of expression." },
		{ TOO_MANY_PARTS      , "Too many parts to the expression." },
		{ NOT_EXPRESSION      , "Not an expression." },
		{ UNMATCHED_PARENS    , "Unmatched parentheses." },
		{ EXPECTED_EXPR       , "Expected an expression. " },
		{ TRUE                , "true" },
		{ FALSE               , "false" }
	};
	
	public int getFacility() {
		return JournalLogger.FAC_FLOWOP;
	}
	
	public Object[][] getContents() {
		return contents;
	}
	
}
