/*
 * Resource bundle for the XML parser's character-conversion error: it maps the key "9201" to a
 * message with one placeholder {0} and reports the XML parser facility from JournalLogger.
 */
package com.wm.lang.xml.token.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class TokenCharConversionExceptionBundle extends B2BListResourceBundle
{
    /**
     * The key is the decimal text of the code, so lookups must use the string "9201" and not the
     * number.
     */
    public static final String INCORRECT_CHAR_ENCODING = String.valueOf(9201);
	public int getFacility()
	{
		return JournalLogger.FAC_XMLPARSER;
	}
	static final Object[][] contents =
	{
        { INCORRECT_CHAR_ENCODING, "Incorrect character encoding ({0})" }
	};

    public Object[][] getContents() { return contents; }
}
