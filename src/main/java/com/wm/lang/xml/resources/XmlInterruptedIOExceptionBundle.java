/*
 * Supplies the single English message for code 9101, raised when the XML parser is interrupted,
 * under the same XML parser facility as WMDocumentExceptionBundle.
 */
package com.wm.lang.xml.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Display String for the Xml.InterruptedIOException.
 * <P>
 */
public class XmlInterruptedIOExceptionBundle extends B2BListResourceBundle
{

	public int getFacility() {
		return JournalLogger.FAC_XMLPARSER;
	}

	/**
	 * Returns the static one-row table directly.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

//Reason codes
////////////////////////////////////////////////////////////////////////////

	public static final String PARSER_INTERRUPTED = String.valueOf(9101);

//Resource data
////////////////////////////////////////////////////////////////////////////

	static final Object[][] contents =
	{
		{PARSER_INTERRUPTED,
		    "Parser Interrupted"
		 }
	};
}
