package com.wm.xsd.mapper;

import com.wm.util.Name;
import com.wm.util.QName;

/*
* This interface defines all the meta constants
*/
 public interface MapperConstants
{
    /**
     * Default prefix to be added to the attribute
     */
    String ATTRIBUTE_PREFIX = "@";

    /**
     * Default value for whether or not the mapper should produce RPC style.
     */
    boolean DEFAULT_USE_SOAP_RPC_STYLE = false;

    /**
     * Default value for whether or not the mapper should produce Literal style.
     * (reverse of RPC style...)
     */
    boolean DEFAULT_USE_SOAP_LITERAL_STYLE = false;

    /**
     * Default value for generate type name with prefix
     */

    boolean DEFAULT_GENERATE_TYPE_NAME_WITH_PREFIX = true;

    /**
     * Default value for whether the imported namespace should be indicated
     * via schemaLocation.
     */
    boolean DEFAULT_USE_SCHEMA_LOCATION = false;

    /**
     * Default value for whether the top-level field should be defined
     * as a global declaration.
     */
    boolean DEFAULT_USE_TOP_LEVEL = false;

    /**
    * Default value for whether to use anonymous complexTypes or create
    * wrapper global elements and complexTypes for the input document types.
    */
    boolean DEFAULT_USE_WRAPPER_COMPLEX_TYPES_FOR_INPUT_DOCUMENT_TYPES = true;
    
    /*
     * Default value for whether a recur(sion) warning should be reported or not.
     */
    boolean DEFAULT_REPORT_RECURSION_WARNING = true;

    /**
     * Tag marking a name as a "starbody".
     */
    String STARBODY = "*body";

    /**
     * String used to indicate a base name has an Array dimension.
     */
    String ARRAY_OF     = "ArrayOf";

    /**
     * String used to indicate an Array is being rendered as a parameter.
     */
	String TABLE_OF   = "TableOf";

    /**
     * Suffix given to XSD files.
     */
    String XSD_POSTFIX  = ".xsd";

    /**
     * Prefix name used for the target namespace.
     */
    String ROOT         = "tns";

    /**
     * Name given to an initial XSD file when no target namespace has been given.
     */
    String NO_TNS_FILE_NAME = "no-tns.xsd";

    // Schema namespace constants
    String SCHEMA_REC_10 = "http://www.w3.org/2001/XMLSchema";
    /**
     * Older draft Schema namespaces, kept so types from them are recognised as W3C Schema types.
     */
    String SCHEMA_1999 =   "http://www.w3.org/1999/XMLSchema";
    String SCHEMA_10_2000 = "http://www.w3.org/2000/10/XMLSchema";
    String SCHEMA_08_2000 = "http://www.w3.org/2000/08/XMLSchema";

    // Name objects for the various W3C Schema namespaces
    Name    SCHEMA_REC_10_NAME      = Name.create(SCHEMA_REC_10);
    Name    SCHEMA_10_2000_NAME      = Name.create(SCHEMA_10_2000);
    Name    SCHEMA_08_2000_NAME     = Name.create(SCHEMA_08_2000);
    Name    SCHEMA_1999_NAME        = Name.create(SCHEMA_1999);


    // QName for XSD types
    QName   REC_STRING          = QName.create(SCHEMA_REC_10,"string");
    /**
     * Replaces the 1999 urSimpleType below.
     */
    QName   REC_ANY_SIMPLETYPE  = QName.create(SCHEMA_REC_10, "anySimpleType"); // New name is anySimpleType
    QName   REC_ANY_TYPE        = QName.create(SCHEMA_REC_10, "anyType");

    QName   URSIMPLETYPE        = QName.create(SCHEMA_1999, "urSimpleType");

    // Constants related to Soap encoding Namespace
    String SOAP_ENC     = "http://schemas.xmlsoap.org/soap/encoding/";
    /**
     * Local name of the SOAP-encoded array type; SOAP_ARRAY is the same name in SOAP_ENC.
     */
    String ARRAY        = "Array";
    QName   SOAP_ARRAY  = QName.create(SOAP_ENC,"Array");

    // Constants related to WSDL 1.1 arrays
    String WSDL_11 = "http://schemas.xmlsoap.org/wsdl/";
    /**
     * Attribute name used on SOAP-encoded arrays in both the WSDL and SOAP encoding namespaces.
     */
    String arrayType = "arrayType";
    QName WSDL_ARRAY_TYPE = QName.create(WSDL_11, "arrayType");
    QName SOAP_ARRAY_TYPE = QName.create(SOAP_ENC, "arrayType");
}
