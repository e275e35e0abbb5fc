package com.wm.lang.schema;

/**
 * String keys for IData pipelines and result records; renaming a value breaks data already written
 * with it.
 */
public interface Keys extends W3CKeys {

    //  PUBLIC RETURN VALUES

    /**
     * key for isValid 
     */

    public static final String IS_VALID = "isValid";

    /**
     * key for errors
     */

    public static final String ERRORS = "errors";

    /**
     * key for isSuccessful 
     */

    public static final String IS_SUCCESSFUL = "isSuccessful";

    /**
     * key for schemaArray
     */
    public static final String NSSCHEMA_ARRAY = "schemaArray";

    /**
     * key for schemas  
     */

    public static final String NSSCHEMAS = "schemas";

    /**
     * key for warnings
     */

    public static final String WARNINGS = "warnings";

    /**
     * the key for the message key
     */

    public static final String MESSAGE = "message";
    
    /**
     * key for the prefix-URI-reference pairs
     */

    public static final String PREFIX_URI_REFERENCE_PAIRS = "prefixURIReferencePairs";

    /**
     * key for the used prefix-URI pairs
     */

    public static final String USED_PREFIX_URI_PAIRS = "usedPrefixURIPairs";

    /**
     * key for the pathname
     */

    public static final String PATH_NAME = "pathName";

    /**
     * key for the error code
     */

    public static final String ERROR_CODE = "errorCode";

    /**
     * key for the error message
     */

    public static final String ERROR_MESSAGE = "errorMessage";

    /**
     * key for the identifier
     */

    public static final String IDENTIFIER = "identifier";

    /**
     * key for the line and column numbers
     */

    public static final String LINE_NUMBER = "lineNumber:columnNumber";

    /**
     * key for the warning code
     */

    public static final String WARNING_CODE = "warningCode";

    /**
     * key for the warning message
     */

    public static final String WARNING_MESSAGE = "warningMessage";

    /** 
     * key for the source
     */

    public static final String SOURCE = "source";

    /**
     *key for the package name
     */

    public static final String PACKAGE_NAME = "packageName";
    
    /**
     * key for the interface name
     */

    public static final String INTERFACE_NAME = "ifcName";

    /**
     * key for the schema name
     */

    public static final String SCHEMA_NAME = "schemaName";
    
    /**
     * key for the target namespace
     */

    public static final String TARGET_NAMESPACE = "targetNamespace";

    /**
     * key for the DTD string
     */

    public static final String DTD_STRING = "dtdString";

    /**
     * key for the URL 
     */

    public static final String URL = "url";

    /**
     * key for the XML Schema Source
     */

    public static final String XSD_SOURCE = "xsdSource";

    // data type version constants
    public static final String KEY_DT_VER = "dataTypeVersion";
    /**
     * DatatypeFactory never checks DT_VER_1; only a missing key or DT_VER_2 produces a type.
     */
    public static final String DT_VER_1 = "dtVersion1";
    public static final String DT_VER_2 = "dtVersion2";

    /**
     * Key under which the primitive type name is kept in stored data.
     */
    public static final String KEY_PRIMITIVE_TYPE = "primitiveType";

}
