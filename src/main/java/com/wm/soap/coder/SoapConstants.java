/*
 * Shared constants for SOAP encoding and decoding: namespace URIs with their fixed prefixes,
 * default option flags, default root and fault QNames, and ready-made envelope text. Several
 * values are taken from W3CNamespaces so both classes stay in step.
 */
package com.wm.soap.coder;

import com.wm.data.ISMemDataImpl;
import com.wm.lang.schema.W3CNamespaces;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * SoapConstants
 *
 */
public class SoapConstants {

    public static final String      XMLNS_SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String      XMLNS_SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Defaults for the encoding options; all four are true.
     */
    public static final boolean DEFAULT_USE_XML_DECLARATION = true;
    public static final boolean DEFAULT_USE_UTF8 = true;
    public static final boolean DEFAULT_USE_MULTIREFERENCES = true;
	public static final boolean DEFAULT_MAKE_IT_PRETTY = true;
	
	/**
	 * Number of charaters used for padding while pretty-printing
	 */
	static final int INITIAL_PADDING = 4;

    // local webMethods namespace
    public static final Name WEBM_SOAP_NS = Name.create("http://www.webMethods.com/2001/10/soap/encoding");

    public static final QName DEFAULT_ROOT = QName.create(WEBM_SOAP_NS, Name.create("Response") );
    public static final QName DEFAULT_FAULT_ROOT = QName.create(WEBM_SOAP_NS, Name.create("Fault") );
    /**
     * The same QName object as DEFAULT_ROOT, not a separate copy.
     */
    public static final QName DEFAULT_RESPONSE_ROOT = DEFAULT_ROOT;

    public static final String WEBM_DEFAULT_PREFIX_STRING = W3CNamespaces.WEBM_DEFAULT_PREFIX_STRING;
    public static final Name   WEBM_DEFAULT_NAMESPACE     = W3CNamespaces.WEBM_DEFAULT_NAMESPACE;
           static final Name   WEBM_DEFAULT_PREFIX        = W3CNamespaces.WEBM_DEFAULT_PREFIX;

	/**
	 * Starts the envelope, declaring SOAP-ENV, SOAP-ENC, the 2001 xsd and xsi namespaces and the
	 * SOAP 1.1 encodingStyle, and ends just after the opening Body tag; TRAILING_PIECES closes
	 * Body and Envelope in matching order.
	 */
	public static final String         UNTIL_BODY = "<SOAP-ENV:Envelope\n" +
                                                    " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
                                                    " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"\n" +
                                                    " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n" +
													" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
                                                    " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                                    "  <SOAP-ENV:Body>\n";
    public static final String  TRAILING_PIECES = "  </SOAP-ENV:Body>\n" +
                                                   "</SOAP-ENV:Envelope>\n";

    /**
     * The same four declarations without the Envelope tag, each with a leading space and trailing
     * newline, ready to insert into a start tag someone else writes.
     */
    public static final String DEFAULT_NAMESPACE_DECLARATIONS =   
                       " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
                       " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"\n" +
                       " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n" +
                       " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n";

    public static final Name DEFAULT_ENCODING_STYLE           = Name.create("http://schemas.xmlsoap.org/soap/encoding/");

    public static final String DEFAULT_SERIALIZATION_ROOT_PREFIX = "ser-root";

    // prefix used when creating namespace tagging
    static final String        ID_PREFIX                      = "id";
    public static final String ARRAY_ITEM_NAME                = "item";
    static final String PREFIX_FOR_GENERATED_NAMESPACE_PREFIX = "sc";
																
    // prefixing schema namespaces
    public static final Name SCHEMA_10_NS                          = Name.create("http://www.w3.org/2001/XMLSchema");
    public static final Name PREFIX_FOR_SCHEMA_10_NS               = Name.create("xsd");

	public static final Name SCHEMA_10_RELATED_MARKUP              = Name.create("http://www.w3.org/2001/XMLSchema-instance");
	public static final Name PREFIX_FOR_SCHEMA_10_RELATED_MARKUP   = Name.create("xsi");

    /**
     * Older schema namespaces get their own prefixes, xsd-cr and xsd-lc, so they never collide
     * with xsd; the APRIL constant holds the 1999 URI.
     */
    static final Name SCHEMA_OCTOBER_2000_NS  = Name.create("http://www.w3.org/2000/10/XMLSchema");
    static final Name PREFIX_FOR_SCHEMA_OCTOBER_2000_NS = Name.create("xsd-cr");
    static final Name SCHEMA_APRIL_2000_NS    = Name.create("http://www.w3.org/1999/XMLSchema");
    static final Name PREFIX_FOR_SCHEMA_APRIL_2000_NS = Name.create("xsd-lc");

 	// prefixing soap encoding namespace
	public static final Name SOAP_ENCODING_11_NS   = Name.create("http://schemas.xmlsoap.org/soap/encoding/");
	public static final Name PREFIX_FOR_SOAP_ENCODING_11 = Name.create("SOAP-ENC");

	

	// some defaults

	public static final QName DEFAULT_SIMPLE_CODER_PRIMITIVE_TYPE = 
		QName.create(SoapConstants.SCHEMA_10_NS, Name.create("string"));

	public static final QName DEFAULT_COMPLEX_CODER_PRIMITIVE_TYPE = 
		QName.create(SoapConstants.WEBM_SOAP_NS, Name.create("data"));


    /**
     * Left null, so encodeType and encodeArrayType write no type information when an item has no
     * type.
     */
    static final String ANONYMOUS = null;

    /**
     * A QName that represents the anyType as defined by XMLSchema. 
     */  
    public static final QName ANY_TYPE = QName.create(SCHEMA_10_NS, Name.create("anyType"));

    public static final Name ROOT = Name.create("root");

    /**
     * Holds a Class object, not an instance.
     */
    public static final Class DEFAULT_IDATA = ISMemDataImpl.class;

}
