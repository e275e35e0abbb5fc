/*
 * Supplies the message catalog for web service and WSDL generation errors. Each public constant is
 * a numeric error code turned into a String key, and the contents table pairs each key with a text
 * pattern. The {0}, {1} slots in a pattern are filled in the order given in the comment above the
 * constant. The bundle hands out the table through getContents and reports its journal facility
 * through getFacility. Adding a message needs both a new constant and a matching row in contents,
 * and the slot order in the constant's comment must match the pattern.
 */
package com.wm.lang.websvc.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * Codes run from 9164 to 9182 as String keys. The rows in contents are not in code order (9182
 * comes second), so nothing in this class relies on the position of a row.
 */
public class NSWebsvcExceptionBundle extends B2BListResourceBundle
{
	// {0} Service name {1} Error details
	public static final String
		WSDL_GENERATION_EXCEPTION = String.valueOf(9164);
	
	//Attribute name, Element Name, Operation Name, Binding Name
	public static final String
		WSDL_ATTRIBUTE_NOT_FOUND_EXCEPTION = String.valueOf(9165);

	//Operation Name, Binding Name
	public static final String
		INVALID_USE_IN_OPERATION_EXCEPTION = String.valueOf(9166);

	//Operation Name
	public static final String
		INVALID_INPUT_SIGNATURE_FOR_LITERAL_SVC_EXCEPTION = String.valueOf(9167);

	//Operation Name
	public static final String
		INVALID_OUTPUT_SIGNATURE_FOR_LITERAL_SVC_EXCEPTION = String.valueOf(9168);

	//Operation Name
	public static final String
		INVALID_INPUT_SIGNATURE_FOR_ENCODED_SVC_EXCEPTION = String.valueOf(9169);

	//Operation Name
	public static final String
		INVALID_OUTPUT_SIGNATURE_FOR_ENCODED_SVC_EXCEPTION = String.valueOf(9170);

	//Operation Name, Request Header Name
	public static final String
		INVALID_REQUEST_HEADER_FOR_ENCODED_SVC_EXCEPTION = String.valueOf(9171);

	//Operation Name, Response Header Name
	public static final String
		INVALID_RESPONSE_HEADER_FOR_ENCODED_SVC_EXCEPTION = String.valueOf(9172);

	//Operation Name, Fault Name
	public static final String
		INVALID_FAULT_FOR_ENCODED_SVC_EXCEPTION = String.valueOf(9173);
	
	// {0} Operation name {1} Field name
	public static final String 
		INVALID_INPUT_LIST_FOR_RPC_LITERAL_EXCEPTION			= String.valueOf(9174);
	// {0} Operation name {1} Field name
	public static final String 
		INVALID_OUTPUT_LIST_FOR_RPC_LITERAL_EXCEPTION	= String.valueOf(9175);
	// {0} Operation name {1} Field name
	public static final String 
		INVALID_INPUT_TABLE_FOR_LITERAL_EXCEPTION			= String.valueOf(9176);
	// {0} Operation name {1} Field name
	public static final String 
		INVALID_OUTPUT_TABLE_FOR_LITERAL_EXCEPTION	= String.valueOf(9177);
	// {0} Operation name {1} Field name
	public static final String 
		INVALID_INPUT_REPEAT_FOR_RPC_LITERAL_EXCEPTION			= String.valueOf(9178);
	// {0} Operation name {1} Field name
	public static final String 
		INVALID_OUTPUT_REPEAT_FOR_RPC_LITERAL_EXCEPTION	= String.valueOf(9179);
	// {0} Entity Name and {1} Operation name
	public static final String 
		UNKNOWN_REFERENCE_EXCEPTION	= String.valueOf(9180);
	// {0} Document type name
	public static final String 
		NSOWNER_NOT_EXISTS_OR_INVALID	= String.valueOf(9181);
	// {0} Service Name and {1} error details
	public static final String 
		WSDL_SCHEMA_VALIDATION_EXCEPTION	= String.valueOf(9182);
	
	/**
	 * Overrides the base bundle's facility hook. It returns the same facility for every key, so
	 * all codes in this table share the namespace facility.
	 */
	@Override
	public int getFacility()
	{
		return JournalLogger.FAC_NS;
	}

	@Override
	public Object[][] getContents()
	{
		// Returns the shared static array itself rather than a copy, so a change to any row would
		// show through every instance of this bundle.
		return contents;
	}

	/**
	 * Each inner array holds exactly a key and a pattern. For example, the key "9164" with the
	 * arguments "svcA" and "timeout" reads "Exception occurred during generation of WSDL for
	 * service svcA: timeout". In the 9182 pattern, each doubled single quote around {0} is the
	 * MessageFormat-style escape for one literal quote, so the service name prints inside single
	 * quotes. The two "\n\n" sequences put blank lines before and after "Error details:".
	 */
	static final Object[][] contents =
	{
		{
			NSWebsvcExceptionBundle.WSDL_GENERATION_EXCEPTION,
			"Exception occurred during generation of WSDL for service {0}: {1}"
		},
		{
			NSWebsvcExceptionBundle.WSDL_SCHEMA_VALIDATION_EXCEPTION,
			"Invalid WSDL schema generated for the service signatures or the document types referred by the WSD ''{0}''. To view the generated WSDL change the logging level of Namespace(0081) to Trace. \n\nError details: \n\n{1}"
		},
		{
			NSWebsvcExceptionBundle.WSDL_ATTRIBUTE_NOT_FOUND_EXCEPTION, 
			"Invalid WSDL. Attribute {0} must appear in element {1} at Operation: {2}, Binding: {3}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_USE_IN_OPERATION_EXCEPTION, 
			"Invalid \"use\" detected in Operation {0} at Binding {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_INPUT_SIGNATURE_FOR_LITERAL_SVC_EXCEPTION, 
			"Input signature of an RPC/Literal or a Document/Literal operation cannot have top-level fields that are named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_OUTPUT_SIGNATURE_FOR_LITERAL_SVC_EXCEPTION, 
			"Output signature of an RPC/Literal or a Document/Literal operation cannot have top-level fields that are named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_INPUT_SIGNATURE_FOR_ENCODED_SVC_EXCEPTION, 
			"Input signature of an RPC/Encoded operation cannot have fields named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_OUTPUT_SIGNATURE_FOR_ENCODED_SVC_EXCEPTION, 
			"Output signature of an RPC/Encoded operation cannot have fields named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_REQUEST_HEADER_FOR_ENCODED_SVC_EXCEPTION, 
			"Request header of an RPC/Encoded operation cannot have fields named named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}, Header : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_RESPONSE_HEADER_FOR_ENCODED_SVC_EXCEPTION, 
			"Response header of an RPC/Encoded operation cannot have fields named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}, Header : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_FAULT_FOR_ENCODED_SVC_EXCEPTION, 
			"Fault for an RPC/Encoded operation cannot have fields named \"*body\" or that begin with the \"@\" symbol. Operation Name : {0}, Fault : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_INPUT_LIST_FOR_RPC_LITERAL_EXCEPTION,
			"Input signature of an RPC/Literal operation cannot have a List field at the top level. Operation Name : {0} Field : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_OUTPUT_LIST_FOR_RPC_LITERAL_EXCEPTION,
			"Output signature of an RPC/Literal operation cannot have a List field at the top level. Operation Name : {0} Field : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_INPUT_TABLE_FOR_LITERAL_EXCEPTION,
			"Input signature of an RPC/Literal or a Document/Literal operation cannot have a String Table field. Operation Name : {0} Field : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_OUTPUT_TABLE_FOR_LITERAL_EXCEPTION,
			"Output signature of an RPC/Literal or a Document/Literal operation cannot have a String Table field. Operation Name : {0} Field : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_INPUT_REPEAT_FOR_RPC_LITERAL_EXCEPTION,
			"Input signature of an RPC/Literal operation cannot have identically named fields at the top level. Operation Name : {0} Field : {1}"
		},
		{
			NSWebsvcExceptionBundle.INVALID_OUTPUT_REPEAT_FOR_RPC_LITERAL_EXCEPTION,
			"Output signature of an RPC/Literal operation cannot have identically named fields at the top level. Operation Name : {0} Field : {1}"
		},
		{
			NSWebsvcExceptionBundle.UNKNOWN_REFERENCE_EXCEPTION,
			"Unable to find {0}, needed to generate WSDL for operation {1}"
		},
		{
			NSWebsvcExceptionBundle.NSOWNER_NOT_EXISTS_OR_INVALID,
			"Cannot find document type {0} needed to generate WSDL"
		}

	};
}
