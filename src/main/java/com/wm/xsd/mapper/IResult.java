package com.wm.xsd.mapper;

import com.wm.data.IData;
import com.wm.util.QName;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSSchema;

import java.util.HashMap;
import java.util.Hashtable;

/**
* This represents the result of the mapping iData to Schemas and doing it.
* 
*/
 
public interface IResult
{
    /**
     * Sentinel key for "no target namespace", since a Hashtable cannot hold a null key.
     */
    public static Object NULL = new Object();
    
    /**
    * Returns success or failure of the mapping.
    */
    boolean successful ();
    
    /**
    * Array of the Schemata that were created and populated.
    */
    XSSchema [] getSchemata ();

    /**
    * Set of namespace Name to prefix Name which were created to describe
    * the Schemata.
    */
    Namespaces getNamespaces ();

    /**
    * Array of the QNames names of the type definitions that were created
    * via the mapping process.
    */
    QName [] getTypeNamesForInputDocumentTypes ();


    /**
    * Array of IData objects each of which contain a key: errorMessage
    * whose value is a String which describes an error which occured
    * during mapping.
    */
    IData [] getErrors ();


    /**
    * Array of IData objects each of which contain a key: warningMessage
    * whose value is a String which describes a warning which occured
    * during mapping.
    */
    IData [] getWarnings ();
    
    
    /**
     * Returns mapping of namespace to URL
     * @return the mapping of namespace to URL
     */
    public Hashtable getSchemaURLs();
    
    /** 
    * Returns the complex types which were resolved for their duplicates.
    * @return a map of duplicate complex type name to resolved complex type name 
    */
    public HashMap<QName,QName> getDuplicatesResolved();
}
