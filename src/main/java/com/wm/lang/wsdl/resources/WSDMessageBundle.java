/*
 * Maps each WSDL message key to its message text for the list-based resource bundle lookup, and
 * reports the SOAP journal facility these messages belong to. Keys are numeric strings, and texts
 * with {0} or {1} take their arguments by position when the message is formatted.
 */
package com.wm.lang.wsdl.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * WSDL messages; so far only the SOAP arrayType declaration errors of ArrayTypeParser.
 */
public class WSDMessageBundle extends B2BListResourceBundle
{
	/**
	 * Each key is the decimal string form of its code, so a lookup must pass that same string, not
	 * the number.
	 */
	public static final String ARRAY_TYPE_NO_BRACKET = String.valueOf(9301);
	public static final String ARRAY_TYPE_INVALID_QNAME = String.valueOf(9302);
	public static final String ARRAY_TYPE_INVALID_RANK_SIZE = String.valueOf(9303);
	public static final String ELEMENT_AND_TYPE_CANNOT_COEXIST = String.valueOf(9304);
	public static final String NOT_SUPPORT_REDEFINE = String.valueOf(9305);
	public static final String FILE_NOT_FOUND = String.valueOf(9306);
	public static final String UNABLE_TO_PARSE = String.valueOf(9307);
	public static final String NOT_A_VALID_WSD = String.valueOf(9308);
	public static final String NODE_IS_NULL = String.valueOf(9309);
	public static final String INVALID_GENERATEXSD_PARAM = String.valueOf(9310);
	public static final String INVALID_SERVICE_SIGNATURE = String.valueOf(9311);
	public static final String PORT_NULL_EXTENTED_ELEMENT = String.valueOf(9312);
	public static final String CANNOT_CONVERT_TABLE_TO_XSD = String.valueOf(9313);
	public static final String WSI_ERROR_NAMESPACE = String.valueOf(9314);
	public static final String WS_UNSUPPORTED_EXTENSION = String.valueOf(9315);

	/**
	 * The journal facility under which these messages are logged.
	 */
	public int getFacility()
	{
		return JournalLogger.FAC_SOAP;
	}

	/**
	 * Returns the shared table itself rather than a copy, so any change a caller makes to it shows
	 * in every later lookup.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Each row pairs one key constant with its text, and every constant above has exactly one row.
	 */
	static final Object[][] contents =
	{
		{ ARRAY_TYPE_NO_BRACKET,
		"arrayType {0} is malformed; it has no [ before its rank and size"
		},
		{ ARRAY_TYPE_INVALID_QNAME,
		"arrayType {0} is malformed; {1} is not a valid QName"
		},
		{ ARRAY_TYPE_INVALID_RANK_SIZE,
		"arrayType {0} is malformed; {1} is not a valid rank and size"
		},
		{ ELEMENT_AND_TYPE_CANNOT_COEXIST,
		"A message part cannot have both an element and a type"
		},
		{ NOT_SUPPORT_REDEFINE,
		"xsd:redefine is not supported"
		},
		{ FILE_NOT_FOUND,
		"File {0} was not found"
		},
		{ UNABLE_TO_PARSE,
		"Unable to parse {0}"
		},
		{ NOT_A_VALID_WSD,
		"{0} is not a valid web service description"
		},
		{ NODE_IS_NULL,
		"No node was given to generate an XML schema from"
		},
		{ INVALID_GENERATEXSD_PARAM,
		"The node given to generate an XML schema from is neither a document type nor a service"
		},
		{ INVALID_SERVICE_SIGNATURE,
		"The service has no signature to generate an XML schema from"
		},
		{ PORT_NULL_EXTENTED_ELEMENT,
		"Port {0} has no extended element"
		},
		{ CANNOT_CONVERT_TABLE_TO_XSD,
		"Field {0} is a String table, which cannot be converted to XML schema"
		},
		{ WSI_ERROR_NAMESPACE,
		"{0}: WS-I requires names to be qualified with the target namespace prefix"
		},
		{ WS_UNSUPPORTED_EXTENSION,
		"{0}: extension element {1} is not supported and was skipped"
		},
	};
}
