/*
 * Shared constants for the WSDL model: numeric component type codes, key strings for WSDL elements
 * and attributes, namespace URIs with their Name and QName forms, XML and schema text fragments,
 * and keys for validation results. Interface fields are implicitly public static final, and
 * WSDComponent implements this interface, so component classes use these names unqualified. NULLNS
 * and the Name and QName constants are computed once, when the interface is first initialized.
 */
package com.wm.lang.wsdl;

import com.wm.soap.coder.SoapConstants;
import com.wm.util.Name;
import com.wm.util.QName;

public interface WSDLKeys {
        /**
         * Codes 0 to 12 returned by each component's getComponentType; for example Service returns
         * 1, Signature 9 and WSD 0.
         */
        int WSDL_DEF                    = 0;
        int SERVICE                     = 1;
        int PORT                        = 2;
        int BINDING                     = 3;
        int FOLDER                      = 4;
        int OPERATION                   = 5;
        int MESSAGE                     = 6;
        int PART                        = 7;
        int OPERATION_BINDING_INFO      = 8;
        int SIGNATURE                   = 9;
        int EXTEND_ELEMENT              = 10;
        int EXTEND_ATTRIBUTE            = 11;
        int COMMON			= 12;
        String WSD_KEY_WSD                 = "definitions";
        String WSD_KEY_SERVICICE           = "service";
        String WSD_KEY_PORT                = "port";
        String WSD_KEY_BINDING             = "binding";
        /**
         * In this model a folder stands for a WSDL portType element.
         */
        String WSD_KEY_FOLDER              = "portType";
        String WSD_KEY_OPERATION           = "operation";
        String WSD_KEY_MESSAGE             = "message";
        String WSD_KEY_PART                = "part";
        String WSD_KEY_PARTS               = "parts";
        String WSD_KEY_OPERATION_BINDING_INFO           = "bindingOperation";  
        String WSD_KEY_SIGNATURE           = "signature";
	String WSD_KEY_TYPES               = "types";
        String WSD_KEY_EXTEND_ELEMENT      = "extElement";
        String WSD_KEY_EXTEND_ATTRIBUTE    = "extAttribute";
	String WSD_KEY_DOCUMENTATION       = "documentation";
        String WSD_KEY_INPUT               = "input";
        String WSD_KEY_OUTPUT              = "output";
        String WSD_KEY_FAULT               = "fault";
        String WSD_KEY_HEADER              = "header";
        String WSD_KEY_PARAMETER_ORDER     = "paraOrder";
	String WSD_KEY_TARGETNS		   = "targetNamespace";
        String WSD_OBJECT			= "wsdObj";
	String WSD_SOURCE			= "source";
	String NULLNS = SoapConstants.WEBM_DEFAULT_NAMESPACE.toString();
	/**
	 * various keys for WSDLContent and WSDLErrors
	 */
	String IS_VALID = "isValid";
	String ERRORS   = "errors";
	String IS_SUCCESSFUL = "isSuccessful";
	String WARNINGS = "warnings";
	String PATH_NAME= "pathName";
	String ERROR_CODE = "errorCode";
	String ERROR_MESSAGE = "errorMessage";
	String IDENTIFIER = "identifier";
	String WARNING_CODE = "warningCode";
	String WARNING_MESSAGE = "warningMessage";
	String SOURCE = "source";
	/* HTTP binding keys */
	int HTTP_GET     = 0;
	/**
	 * Numbered apart from the protocol types below, so one value can mean different things: 1 is
	 * HTTP_POST here but PROTOCOL_TYPE_HTTP there.
	 */
	int HTTP_POST    = 1;
	int SOAP_RPC     = 2;
	int SOAP_MESSAGE = 3;
        int PROTOCOL_TYPE_HTTP = 1; 
        int PROTOCOL_TYPE_SOAP = 2;
	int PROTOCOL_TYPE_MIME = 3;
    // following value is to be used before we have any means to find right protocol type.
        int UNKNOWN = 5000;

	/**
	 * Constants used for creating QName.
	 */
	String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
	String SOAP12_NS = "http://schemas.xmlsoap.org/wsdl/soap12/";
	String HTTP_NS = "http://schemas.xmlsoap.org/wsdl/http/";
	String MIME_NS = "http://schemas.xmlsoap.org/wsdl/mime/";

	/**
	 * No Name form is defined for SOAP12_NS; only the 1.1 SOAP URI has one.
	 */
	Name WSDL_NSURI = Name.create(WSDL_NS);
	Name SOAP_NSURI = Name.create(SOAP_NS);
	Name HTTP_NSURI = Name.create(HTTP_NS);
	Name MIME_NSURI = Name.create(MIME_NS);

    Name WSDL_PREFIX = Name.create("wsdl");
    Name SOAP_PREFIX = Name.create("soap");
    Name HTTP_PREFIX = Name.create("http");
    Name MIME_PREFIX = Name.create("mime");

    /**
     * QNames of the binding element in each binding namespace; the two SOAP ones differ only by
     * namespace, which is what tells 1.1 and 1.2 apart.
     */
    QName SOAP_BINDING_1_1 = QName.create(SOAP_NS,"binding");
    QName SOAP_BINDING_1_2 = QName.create(SOAP12_NS,"binding");
    QName HTTP_BINDING = QName.create(HTTP_NS,"binding");
    QName MIME_BINDING = QName.create(MIME_NS,"binding");

	Name   TARGET_NS      = Name.create("targetNamespace");
    QName UR_SIMPLE_TYPE = QName.create("http://www.w3.org/1999/XMLSchema", "urSimpleType");

    /*XML file header information*/
    String XML_DECLARATION =
    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" ;

    /**
     * Joining this, an encoding name and XML_DECLARATION_CLOSE_TAG gives a declaration for any
     * encoding; with "UTF-8" the result equals XML_DECLARATION.
     */
    String XML_DECLARATION_OPEN_TAG = "<?xml version=\"1.0\" encoding=\"";
    String XML_DECLARATION_CLOSE_TAG ="\" ?>\n";
    /**
     * Ends inside the start tag, after a newline and tabs, so further attributes can be appended
     * before the tag is closed.
     */
    String XSD_DECLARATION_OPEN_TAG = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n\t\t\t";

    String XSD_DECLARATION_CLOSE_TAG = "\n</xsd:schema>"  ;

    String XSD_ELEMENT_FORM_DEFAULT =
    "elementFormDefault=\"qualified\"/>";

   String DTD_OPEN_TAG = "<!DOCTYPE xsd:schema[\n\n";

     /**
      * Three XML Schema namespace URIs; UR_SIMPLE_TYPE above lives in the one held by
      * SCHEMA_LC_NS.
      */
     Name SCHEMA_REC_NS   =
        Name.create("http://www.w3.org/2001/XMLSchema");
    Name SCHEMA_CR_NS        =
        Name.create("http://www.w3.org/2000/10/XMLSchema");
    Name SCHEMA_LC_NS        =
        Name.create("http://www.w3.org/1999/XMLSchema");

    String DEFAULT_TARGET_NS = "http://webm.com/";
    String DEFAULT_SCHEME_AUTH_NS = "http://localhost/";

    String WSD_KEY_DEF_SERVICE  = "Service";
    String WSD_KEY_DEF_PORT  = "Port";
    String WSD_KEY_DEF_BINDING = "Binding";
    String WSD_KEY_DEF_PTYPE = "PortType";
    String WSD_KEY_DEF_INPUT = "Input";
    String WSD_KEY_DEF_OUTPUT  = "Output";

    String WSD_KEY_URLENCODED = "urlEncoded";
    String WSD_KEY_URL_REPLACEMENT  = "urlReplacement";

    // mime extended elements
    String WSD_KEY_MIME_CONTENT   = "content";
    String WSD_KEY_MIME_MULTIPART = "multipartRelated";

    // MIME extended attributes
    String WSD_KEY_MIME_TYPE      = "type";
    /**
     * Values for the MIME attribute named by WSD_KEY_MIME_TYPE.
     */
    String WSD_KEY_MIME_TYPE_VALUE_0 = "text/xml";
    String WSD_KEY_MIME_TYPE_VALUE_1 = "application/x-www-form-urlencoded";
    String WSD_KEY_MIME_TYPE_VALUE_2 = "mimeXml";

    // soap  extended elements
    String WSD_KEY_SOAP_BODY               = "body";

    // soap extended attributes
    String WSD_KEY_SOAP_USE               = "use";
    /**
     * The numbered suffixes list the allowed values of the key above them, a pattern also used for
     * style, transport and the HTTP verb.
     */
    String WSD_KEY_SOAP_USE_VALUE_0       = "encoded";
    String WSD_KEY_SOAP_USE_VALUE_1       = "literal";
    String WSD_KEY_SOAP_NAMESPACE         = "namespace";
    String WSD_KEY_SOAP_ENCODINGSTYLE     = "encodingStyle";
    /**
     * SOAP encoding namespace, used as a value of the encodingStyle attribute.
     */
    String WSD_KEY_SOAP_ENCODINGSTYLE_VALUE_0 = "http://schemas.xmlsoap.org/soap/encoding/";
    String WSD_KEY_LOCATION               = "location";
    String WSD_KEY_SOAP_STYLE             = "style";
    String WSD_KEY_SOAP_STYLE_VALUE_0     = "rpc";
    String WSD_KEY_SOAP_STYLE_VALUE_1     = "document";  

    String WSD_KEY_SOAP_TRANSPORT         = "transport";
    String WSD_KEY_SOAP_TRANSPORT_VALUE_0 = "http://schemas.xmlsoap.org/soap/http";
    String WSD_KEY_SOAP_ACTION            = "soapAction";


    //http extended attributes
    String WSD_KEY_HTTP_VERB              = "verb";
    String WSD_KEY_HTTP_VERB_VALUE_0      = "GET";
    String WSD_KEY_HTTP_VERB_VALUE_1      = "POST";
    String WSD_KEY_ADDRESS                = "address";

    // some other const
    String URL                = "url";

	//WSDL Validation Key Constants.
    String IMPORT_WSD = "import-wsd";
    String IMPORT_XSD = "import-xsd";
    String INCLUDE_XSD = "include-xsd";
    String REDEFINE_XSD = "redefine-xsd";
    String TYPE_XSD = "type-xsd";
    String IMPORT_DTD = "import-dtd";
    String XSD = "xsd";
	String XSD_DUPLICATES_RESOLVED = "DUPLICATES_RESOLVED";

}
