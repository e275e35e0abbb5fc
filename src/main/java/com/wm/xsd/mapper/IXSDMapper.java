package com.wm.xsd.mapper;

import com.wm.lang.ns.NSRecord;
import com.wm.util.Name;

/**
* XSDMapper is an object which obtains an IDataCursor which is a template
* for an IData containing a set of name/value pairs.  This mapper object
* then creates a complex type definition containing one top-level element
* declaration for each of the name/value pairs in the IDataCursor.
* Each element produced has the name from the name/value pair and it's
* type is derived from the value.  The type name for that element's
* type is depends upon how namespace prefixes were represented in the
* name of that name/value pair.
* <p>
* Namespace prefixes in the name are represented as follows:
* <ul>
* <li>new-prefix/{namespace}name</li>
* <li>new-prefix/name</li>
* <li>prefix:name</li>
* <li>name</li>
* </ul>
*
* Names which are in new-prefix/{namespace}name format declare a new namespace
* prefix, associate a namespace (URL) with that prefix, and use that
* prefix for the namespace URL for this type name.
* <p>
* Names which are in new-prefix/name format declare a new namespace prefix
* whose name is the prefix portion toward which subsequent prefixed
* name/value pairs can refer.
* <p>
* Names which are prefix:name format refer to a namespace prefix which
* previously appeared in the new-prefix/{namespace}name format
* name/value pair. The last declared namespace prefix is used.
* <p>
* Names which have no prefix use the namespace where-ever possible
* in the context of the completion/naming of the data.
**/
public interface IXSDMapper
{
    /**
     * Set the prefix to prepend to attribute names
     * @param     attributePrefix a String  
     */
    void setAttributePrefix(String attributePrefix);
    
    /**
     * Flag to create o non-Literal SOAP style definition; will
     * create RPC style definitions
     * @param     useSoapRPCStyle a boolean  
     */
    void setUseSoapRPCStyle(boolean useSoapRPCStyle);
    
    /**
     * Flag to create o SOAP Literal style encoding
     * @param     useSoapLiteralStyle a boolean  
     */
    void setUseSoapLiteralStyle(boolean useSoapLiteralStyle);
    
    /**
     * Flag to represent import as schemaLocation
     * @param     useSchemaLocation a boolean  
     */
    void setUseSchemaLocation(boolean useSchemaLocation);
    
    /**
     * Flag to define top-level item as a global declaration
     * @param     useGlobalDeclForTopLevelField a boolean  
     */
    void setUseGlobalDeclForTopLevelField(boolean useGlobalDeclForTopLevelField);
    
    /**
     * Flag to generate wrapper complexType with global element declaration
     * for input document
     * @param     useWrapperComplexTypesForInputDocumentTypes a boolean  
     */
    void setUseWrapperComplexTypesForInputDocumentTypes(boolean useWrapperComplexTypesForInputDocumentTypes);
    
    /**
     * Flag to report recursion warning
     * 
     * @param     reportRecursionWarning  a boolean
     */
    void setReportRecursionWarning(boolean reportRecursionWarning);

    /**
    * Set the flag of whether or not to generate prefixes (abc.xyz).
    */
    void setGenerateTypeNameWithPrefix (boolean typeNameWithPrefix);

    /**
    * Returns an IResult object.
    * iDataFlowLocator is a Name describing a series of keys into the IData
    * which represents the starting location of the flow to containing
    * the dynamic type by which this mapping is to be driven.
    * @param iDataArumentDocuments the records which comprise the data to be mapped
    * @param iDataFlowLocator is a service location of the flow that will be used
    */
    IResult map (NSRecord [] iDataArumentDocuments, Name iDataFlowLocator) throws XSDMapperException;

}
