/*
 * Supplies the messages for failures raised while SOAP messages are encoded or decoded. Each
 * constant is a numeric code kept as a decimal string, and contents pairs each constant with one
 * English template that getContents passes to the B2BListResourceBundle base. Callers such as
 * DateCoder throw SoapCoderRuntimeException with this bundle class, a code and an argument array
 * that fills {0}.
 */
package com.wm.soap.coder.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * SOAP Coder runtime exception resource bundle
 */
public class SoapCoderRuntimeExceptionBundle extends B2BListResourceBundle
{
	/**
	 * Codes from 9201 to 9212 describe general coder failures, where {0} is the variable, element,
	 * number or attribute value involved.
	 */
	public static final String NO_ENCODING_STYLE = String.valueOf( 9201 );
	public static final String RUNTIME_EXCEPTION = String.valueOf( 9202 );
	public static final String NUMBER_FORMAT_EXCEPTION = String.valueOf( 9203 );
	public static final String TYPE_MISMATCH_DUPLICATES = String.valueOf( 9204 );
	public static final String NCNAME = String.valueOf( 9205 );
	public static final String NO_ENCODING_REGISTRY = String.valueOf( 9206 );

	public static final String NO_TYPE_CODER = String.valueOf( 9208 );
	public static final String CREATE_ARRAY = String.valueOf( 9209 );
	public static final String INVALID_ARRAY_TYPE = String.valueOf( 9210 );
	public static final String TYPE_MISMATCH_MISSING = String.valueOf( 9211 );
	public static final String TYPE_MISMATCH_EXTRAS = String.valueOf( 9212 );

	/**
	 * Templates from 9220 onward start with "{0} Coder", so their one argument is the coder's name
	 * rather than the faulty value. Codes 9220 to 9222 are decoding errors and 9230 to 9234 are
	 * encoding errors.
	 */
	public static final String ILLEGAL_INPUT_PARAMETER_VALUE = String.valueOf( 9220 );
	public static final String NO_SOAP_BODY = String.valueOf( 9221 );
	public static final String NO_SOAPMSG_TO_ISDOC = String.valueOf( 9222 );

	public static final String CANT_CREATE_SOAP_MESSAGE = String.valueOf( 9230 );
	public static final String CANT_ADD_BODY_ELEMENT = String.valueOf( 9231 );
	public static final String NO_XMLSTR_TO_XMLDOC = String.valueOf( 9232 );
	public static final String NO_XMLDOC_FIRST_ELEMENT = String.valueOf( 9233 );
	public static final String NO_ISDOC_TO_XMLSTR = String.valueOf( 9234 );
	/**
	 * DateCoder.decode raises this code with the text it could not read as {0}; for example
	 * "2001/08/13" has no dash and fails at the first split.
	 */
	public static final String INVALID_DATE_PATTERN = String.valueOf( 9236 );

	/**
	 * Uses the same facility as the registration bundle, so both sets of codes are logged under
	 * the coder facility of JournalLogger.
	 */
	public int getFacility()
	{
		return JournalLogger.FAC_CODER;
	}

	public Object[][] getContents()
	{
		return contents;
	}


	/**
	 * Each row is a key and its template. A new code needs both a constant above and a row here
	 * with the same key, or the table holds no template for it.
	 */
	static final Object[][] contents =
	{
		{ NO_ENCODING_STYLE,
		"SOAP Message Coder cannot decode message; no encoding style is specified"
		},
		{ RUNTIME_EXCEPTION,
		"SOAP Message Coder failure; a RuntimeException was thrown in the SOAP Coder"
		},
		{ NUMBER_FORMAT_EXCEPTION,
		"SOAP Message Coder cannot decode message; Invalid number {0}"
		},
		{ TYPE_MISMATCH_DUPLICATES,
		"SOAP Message Coder cannot encode output data; pipeline does not match output signature, duplicate variable {0} in pipeline"
		},
		{ NCNAME,
		"SOAP Message Coder cannot encode variable {0}; variable does not have a valid XML name"
		},
		{ NO_ENCODING_REGISTRY,
		"SOAP Message Coder error; no coder is registered for encoding style {0} "
		},
		{ NO_TYPE_CODER,
		"SOAP Message Coder cannot decode message; cannot determine type of element {0}"
		},
		{ CREATE_ARRAY,
		"SOAP Message Coder cannot decode message; unable to create array for arrayType attribute value {0}"
		},
		{ INVALID_ARRAY_TYPE,
		"SOAP Message Coder cannot decode message; arrayType attribute value {0} is malformed"
		},
		{ INVALID_DATE_PATTERN,
		"SOAP Message Coder cannot decode message; value \"{0}\" doesn't match expected pattern yyyy-MM-dd"
		},
		{ TYPE_MISMATCH_MISSING,
		"SOAP Message Coder cannot encode output data; pipeline does not match output signature, required variable {0} is missing"
		},
		{ TYPE_MISMATCH_EXTRAS,
		"SOAP Message Coder cannot encode output data; pipeline does not match output signature, extra variable {0} in pipeline"
		},




		{ ILLEGAL_INPUT_PARAMETER_VALUE,
		"{0} Coder: decoding error; illegal input parameter value(s)"
		},
		{ NO_SOAP_BODY,
		"{0} Coder: decoding error; can't get the SOAP Body from the SOAP Message"
		},
		{ NO_SOAPMSG_TO_ISDOC,
		"{0} Coder: decoding error; can't convert SOAP Message to IS Document"
		},

		{ CANT_CREATE_SOAP_MESSAGE,
		"{0} Coder: encoding error; can't create SOAP Message"
		},
		{ CANT_ADD_BODY_ELEMENT,
		"{0} Coder: encoding error; can't add SOAP Body Element to SOAP Message"
		},
		{ NO_XMLSTR_TO_XMLDOC,
		"{0} Coder: encoding error; can't convert XML String to XML Document"
		},
		{ NO_XMLDOC_FIRST_ELEMENT,
		"{0} Coder: encoding error; can't get first element from XML Document"
		},
		{ NO_ISDOC_TO_XMLSTR,
		"{0} Coder: encoding error; can't convert IS Document to XML String"
		},
	};
}
