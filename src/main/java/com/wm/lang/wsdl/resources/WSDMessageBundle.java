package com.wm.lang.wsdl.resources;

import com.wm.util.B2BListResourceBundle;

/**
 * WSDL messages; so far only the SOAP arrayType declaration errors of ArrayTypeParser.
 */
public class WSDMessageBundle extends B2BListResourceBundle
{
	public static final String ARRAY_TYPE_NO_BRACKET = String.valueOf(9301);
	public static final String ARRAY_TYPE_INVALID_QNAME = String.valueOf(9302);
	public static final String ARRAY_TYPE_INVALID_RANK_SIZE = String.valueOf(9303);

	public int getFacility()
	{
		return 88;
	}

	public Object[][] getContents()
	{
		return contents;
	}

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
	};
}
