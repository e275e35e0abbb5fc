/*
 * Supplies the messages for registration errors in the SOAP encoding registrar. Each numeric code
 * maps to an English template, and the caller fills its {0} with the encoding style or type name.
 * getContents hands the whole table to the B2BListResourceBundle base for lookup by code.
 */
package com.wm.soap.coder.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * SOAP Coder Exception resource bundle
 */
public class SoapCoderExceptionBundle extends B2BListResourceBundle
{
	/**
	 * Codes are stored as decimal strings, so the key for this entry is the string "9101", not an
	 * int.
	 */
	public static final String DUPLICATE_ENTRY = String.valueOf( 9101 );
	public static final String DUPLICATE_JAVATYPE_CODER = String.valueOf( 9102 );
	public static final String DIFFERENT_SCHEMATYPE_CODER = String.valueOf( 9103 );
	public static final String UNREGISTERED_JAVA_TYPE = String.valueOf( 9104 );
	public static final String UNREGISTERED_SCHEMA_TYPE = String.valueOf( 9105 );

	public int getFacility()
	{
		return JournalLogger.FAC_CODER;
	}


	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents =
	{
		{ DUPLICATE_ENTRY,
		"SOAP Encoding Registrar cannot register encoding style {0}; encoding style already exists."
		},
		{ DUPLICATE_JAVATYPE_CODER,
		"SOAP Encoding Registrar cannot register Java type {0}; Java type already exists."
		},
		{ DIFFERENT_SCHEMATYPE_CODER,
		"SOAP Encoding Registrar cannot register Schema type {0}; Schema type already exists."
		},
		{ UNREGISTERED_JAVA_TYPE,
		"SOAP Encoding Registrar cannot unregister Java type {0}; doesn't exist in the registry"
		},
		{ UNREGISTERED_SCHEMA_TYPE,
		"SOAP Encoding Registrar cannot unregister Schema type {0}; doesn't exist in the registry"
		},
	};
}
