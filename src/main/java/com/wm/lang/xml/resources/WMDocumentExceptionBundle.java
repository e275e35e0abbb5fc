/*
 * Maps numeric reason codes 9001 to 9013 to English display messages for errors about root element
 * detection, element declarations, nodes, namespaces, moving window iteration, SAX parser limits
 * and node regions. getContents hands the key/message table to the B2BListResourceBundle base, and
 * getFacility tags the bundle with the XML parser facility. Each key is the decimal text of its
 * number, built with String.valueOf, and each constant appears once as a key in contents.
 */
package com.wm.lang.xml.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Display strings for the exceptions thrown by com.wm.lang.xml.WMDocument.
 * <P>
 */
public class WMDocumentExceptionBundle extends B2BListResourceBundle
{

	/**
	 * Returns the same JournalLogger XML parser facility that XmlInterruptedIOExceptionBundle
	 * returns.
	 */
	public int getFacility() {
		return JournalLogger.FAC_XMLPARSER;
	}

	/**
	 * Returns the static table itself rather than a copy, so changing a row would change what
	 * every lookup sees.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

//Reason codes
////////////////////////////////////////////////////////////////////////////

	public static final String AMBIGUOUS_ROOT_MULTI_CONTAINER		= String.valueOf(9001);
	public static final String AMBIGUOUS_ROOT_MULTI_TOP_ELEMENT	= String.valueOf(9002);
	/**
	 * Its message has four numbered slots: the element name, the contentspec, the character offset
	 * of the error within it, and the error text.
	 */
	public static final String ELEMENT_DEF_ERROR						= String.valueOf(9003);
	public static final String NODE_IS_THIS							= String.valueOf(9004);
	public static final String URI_NOT_DECLARED				   	= String.valueOf(9005);
	public static final String NODE_REFERENCE_NULL					= String.valueOf(9006);
	public static final String NODE_IS_NOT_XML						= String.valueOf(9007);
	/**
	 * Codes 9008 and 9009 both reject moving window mode: 9008 when iteration is not over XML
	 * nodes, 9009 when a SAX parser is in use.
	 */
	public static final String MOVING_WINDOW_NOT_AVAILABLE		= String.valueOf(9008);
	public static final String MOVING_WINDOW_NOT_FOR_SAX				= String.valueOf(9009);
	public static final String SAX_NO_INFO_FOR_WEBTAP				= String.valueOf(9010);
	public static final String SAX_NO_ENOUGH_DTD_INFO				= String.valueOf(9011);
	/**
	 * Codes 9012 and 9013 say which end of a region was absent from the node passed in.
	 */
	public static final String FIRST_NODE_OF_REGION_NOT_FOUND	= String.valueOf(9012);
	public static final String LAST_NODE_OF_REGION_NOT_FOUND		= String.valueOf(9013);


//Resource data
////////////////////////////////////////////////////////////////////////////

	static final Object[][] contents =
	{
		{AMBIGUOUS_ROOT_MULTI_CONTAINER,
		    "Cannot uniquely identify the root element: Every element may be " +
		    "contained in at least one other element -- Try loading the DTD from a " +
			 "sample XML document having a DOCTYPE declaration."
		},
		{AMBIGUOUS_ROOT_MULTI_TOP_ELEMENT,
		    "Cannot uniquely identify the root element: Multiple elements are " +
		    "topmost elements ({0}) -- Try loading the DTD from a sample XML " +
		    "document having a DOCTYPE declaration."
		},
		{ELEMENT_DEF_ERROR,
		    "<!ELEMENT {0} {1}> contains the following error at character {2} " +
		    "of the contentspec: {3}"
		},
		{NODE_IS_THIS,
		    "node == this"
		},
		{URI_NOT_DECLARED,
			 "URI {0} not declared at node {1}"
		},
		{NODE_REFERENCE_NULL,
			"Node reference is null"
		},
		{NODE_IS_NOT_XML,
			"Node is not XML"
		},
		{MOVING_WINDOW_NOT_AVAILABLE,
			"Moving window mode is only available when iterating over XML nodes"
		},
		{MOVING_WINDOW_NOT_FOR_SAX,
			"Moving window mode is not available with SAX parsers"
		},
		{SAX_NO_INFO_FOR_WEBTAP,
			"SAX parsers do not provide enough information to use with WebTap"
		},
		{SAX_NO_ENOUGH_DTD_INFO,
			"SAX parsers do not expose enough DTD info; try selecting the expandDTD option"
		},
		{FIRST_NODE_OF_REGION_NOT_FOUND,
			"First node of region not found in node parameter"
		},
		{LAST_NODE_OF_REGION_NOT_FOUND,
			"Last node of region not found in node parameter"
		}
	};
}
