/*
 * Resource bundle of tokenizer error messages. Each public constant is a key made from the decimal
 * text of a numeric code, and contents pairs each key with a message template whose {n}
 * placeholders are filled from arguments in order. getFacility tags these messages with the XML
 * parser facility from JournalLogger, and getContents hands the table to the B2BListResourceBundle
 * base class.
 */
package com.wm.lang.xml.token.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class TokenExceptionBundle extends B2BListResourceBundle
{

    /**
     * The codes run from 9301 to 9334 with one per constant; a new message needs an unused code
     * and a matching row in contents.
     */
    public static final String NOT_SUPPORT_REF_EXT_ENTITIES = String.valueOf(9301);
    public static final String NOT_SUPPORT_EXT_GENERAL_ENTITIES = String.valueOf(9302);
    public static final String NO_HTML = String.valueOf(9303);
    public static final String CANNOT_RESOLVE_ENTITY = String.valueOf(9304);
    public static final String INVALID_GE_REFERENCE = String.valueOf(9305); 
    public static final String RECURSIVE_INCLUDE = String.valueOf(9306);
    public static final String NAME_TOKEN_SHOULD_FOLLOW = String.valueOf(9307);
    public static final String MISSING_BRACE = String.valueOf(9308);
    public static final String TERMINATE_AMID_CDATA = String.valueOf(9309);
    public static final String FOUND_INCLUDE_IGNORE = String.valueOf(9310);
    public static final String UNRECOGNIZE_CONSTRUCT = String.valueOf(9311);
    public static final String INCLUDE_NOT_TERMINATED = String.valueOf(9312);
    public static final String CONDITIONAL_SECTION_NOT_STARTED = String.valueOf(9313);
    public static final String DTD_NOT_TERMINATED = String.valueOf(9314);
    public static final String MISSING_ENTITY_NAME = String.valueOf(9315);
    public static final String EXPECTING_ID = String.valueOf(9316);
    public static final String TERMINATED_AMID_ELEMENT_DECL = String.valueOf(9317);
    public static final String ATTLIST_ELEMENT_NAME_NOT_FOUND = String.valueOf(9318);
    public static final String ATTLIST_ATTRIBUTE_NAME_NOT_FOUND = String.valueOf(9319); 
    public static final String ATTLIST_MISSING_ENUMERATION = String.valueOf(9320);
    public static final String ATTLIST_MISSING_PARENTHESIS = String.valueOf(9321);
    public static final String MISSING_SYSTEM_ID = String.valueOf(9322);
    public static final String MISSING_SEMICOLON = String.valueOf(9323);
    public static final String HTML_USE_3RD_PARTY_XML_PARSER = String.valueOf(9324);
    public static final String ELEMENT_MISSING_END_TAG = String.valueOf(9325);
    public static final String ERROR_IN_TREE_STRUCTURE = String.valueOf(9326);
    public static final String EXPECTING_GOT = String.valueOf(9327);
    public static final String NS_NOT_DEFINED_ELEMENT = String.valueOf(9328);
    public static final String NS_NOT_DEFINED_ATTRIBUTE = String.valueOf(9329);
    public static final String DUPLICATE_START_TAG = String.valueOf(9330);
    public static final String END_ELEMENT_MISSING_CLOSING_BRACKET = String.valueOf(9331);
    public static final String MALFORMED_ENTITY_REF = String.valueOf(9332);
    public static final String UNQUOTED_ATTRIBUTE_VALUE = String.valueOf(9333);
    public static final String XML_VERSION_NOT_1_0 = String.valueOf(9334);

	/**
	 * Every message in this bundle reports under the XML parser facility.
	 */
	public int getFacility()
	{
		return JournalLogger.FAC_XMLPARSER;
	}
	/**
	 * Some templates need several arguments, for example RECURSIVE_INCLUDE uses {0} through {3}.
	 * Where placeholders sit side by side, as in `{0}{1};`, the arguments are joined with no
	 * separator. In java.text.MessageFormat patterns, the doubled single quote `''` stands for one
	 * literal quote, so `''{0}''` prints the argument inside single quotes.
	 */
	static final Object[][] contents =
	{
        { NOT_SUPPORT_REF_EXT_ENTITIES, "References to external entities from within internal entities are not supported, as with the present reference to external entity ''{0}''" },
        { NOT_SUPPORT_EXT_GENERAL_ENTITIES, "External general references are not supported, as with the present reference to external entity ''{0}''" }, 
        { NO_HTML, "Can't configure SAX for HTML"},
        { CANNOT_RESOLVE_ENTITY, "Can't resolve reference {0}{1};"},
        { INVALID_GE_REFERENCE, "Invalid GE reference in entity text"},
        { RECURSIVE_INCLUDE, "{0}{1} recursively includes itself via {2}{3}"}, 
        { NAME_TOKEN_SHOULD_FOLLOW, "A name token must follow <!["},
        { MISSING_BRACE, "Missing '[' at start of conditional section"}, 
        { TERMINATE_AMID_CDATA, "XML document terminated in middle of CDATA section"},
        { FOUND_INCLUDE_IGNORE, "DTD INCLUDE/IGNORE section found in XML or DTD document content"},
        { UNRECOGNIZE_CONSTRUCT, "Unrecognized construct <![{0}"},
        { INCLUDE_NOT_TERMINATED, "DTD include section not properly terminated"},
        { CONDITIONAL_SECTION_NOT_STARTED, "DTD conditional section terminated but never started"}, 
        { DTD_NOT_TERMINATED, "DTD not properly terminated"}, 
        { MISSING_ENTITY_NAME, "Entity declaration is missing entity name"},
        { EXPECTING_ID, "Expecting literal or external ID in entity declaration"},
        { TERMINATED_AMID_ELEMENT_DECL,"XML or DTD document terminates in middle of element declaration"},
        { ATTLIST_ELEMENT_NAME_NOT_FOUND,"ATTLIST element name not found"}, 
        { ATTLIST_ATTRIBUTE_NAME_NOT_FOUND, "ATTLIST attribute name not found"},
        { ATTLIST_MISSING_ENUMERATION, "Enumeration attribute is missing enumeration values in ATTLIST declaration"}, 
        { ATTLIST_MISSING_PARENTHESIS, "Missing ')' in ATTLIST declaration for an enumeration attribute"},  
        { MISSING_SYSTEM_ID,"External ID is missing the system ID"}, 
        { MISSING_SEMICOLON, "PE ref missing terminating ';'"},
        { HTML_USE_3RD_PARTY_XML_PARSER, "Attempted to parse HTML with a 3rd party XML parser"},
        { ELEMENT_MISSING_END_TAG, "Element <{0}> is missing end tag"},
        { ERROR_IN_TREE_STRUCTURE, "Error in tree structure"},
        { EXPECTING_GOT, "Expecting </{0}> got </{1}>"},
        { NS_NOT_DEFINED_ELEMENT, "Error: namespace prefix {0} not defined for element {1}"},  
        { NS_NOT_DEFINED_ATTRIBUTE, "No namespace declaration defined for attribute {0}:{1} in element {2}:{3}"},
        { DUPLICATE_START_TAG, "Malformed start tag: duplicate '<' " },
        { END_ELEMENT_MISSING_CLOSING_BRACKET, "Malformed end tag <{0}>: missing ''>''" },
        { MALFORMED_ENTITY_REF, "Malformed entity reference: &{0} " },  
        { UNQUOTED_ATTRIBUTE_VALUE, "Attribute value of {0} should be enclosed in either single or double quotes" },  
        { XML_VERSION_NOT_1_0, "XML version must be 1.0" }
	};

    /**
     * Returns the static array itself rather than a copy, so every instance shares one table.
     */
    public Object[][] getContents() { return contents; }
}
