/*
 * Maps the numeric keys 9801 to 9808 to English text for schema-loading errors: an unparsable
 * root, an invalid schema document, unsupported syntax or redefine, a missing file, and namespace
 * mismatches on import or include. It uses the same key-and-table pattern as the compiler message
 * bundle.
 */
package com.wm.lang.schema.xsd.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

public class XSDExceptionBundle extends B2BListResourceBundle {
	/**
	 * These numbers lie outside the 9701 to 9722 range used by the compiler message bundle.
	 */
	public static final String UNABLE_TO_PARSE = String.valueOf(9801);
	public static final String NOT_A_VALID_SCHEMA = String.valueOf(9802);
	public static final String FUTURE_SUPPORT = String.valueOf(9803);
	public static final String FUTURE_SUPPORT_REDEFINE = String.valueOf(9804);
	public static final String FILE_NOT_FOUND = String.valueOf(9805);
	public static final String IDENTICAL_IMPORT = String.valueOf(9806);
	public static final String MISMATCHED_IMPORT = String.valueOf(9807);
	public static final String MISMATCHED_INCLUDE = String.valueOf(9808);

	public Object[][] getContents() {
		return contents;
	}

	public int getFacility() {
		return JournalLogger.FAC_XMLSCHEMA;
	}

	/**
	 * Each of the eight messages takes exactly one argument, {0}, which names the schema document
	 * involved. The longer messages are joined with + into single constant strings.
	 */
	static final Object[][] contents = {
			{UNABLE_TO_PARSE, "{0}: unable to parse root element"},
			{NOT_A_VALID_SCHEMA, "{0}: not a valid schema definition document"},
			{ FUTURE_SUPPORT,
					"{0} - this schema definition is written using syntaxes from the W3C XML Schema Proposed Recommendation drafts, dated March 2001 or later. WebMethods Integration Server does not support this version and will support it in the near future"},
			{ FUTURE_SUPPORT_REDEFINE,
				"Detected use of \"redefine\" in {0} - webMethods Integration Server does not support it."},
			{FILE_NOT_FOUND, "The system cannot find {0}"},
			{IDENTICAL_IMPORT, "The imported schema document target namespace in {0} " +
								"must be different from the importing schema document target namespace"},
			{MISMATCHED_IMPORT, "The imported schema document target namespace in {0} " +
								"must match the namespace value specified on the import element"},
			{MISMATCHED_INCLUDE, "The included schema document target namespace in {0} " +
								"must match the including schema document target namespace"}
	};
}
