package com.wm.xsd.mapper;

import com.wm.data.IData;
import com.wm.util.QName;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSSchema;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
* This represents the result of the mapping iData to Schemas and doing it.
* 
*/
 
public class MapResult implements IResult
{
    /**
     * All results are read live from this context, so later changes to it show through.
     */
    MapperContext _context;
    
    MapResult (MapperContext mapperContext)
    {
        this._context = mapperContext;
    }

    /**
    * Returns success or failure of the mapping.
    */
    public boolean successful ()
    {
        // Always reports success; errors are not reflected here.
        return true;
    }
    
    /**
    * Array of the Schemata that were created and populated.
    */
    public XSSchema [] getSchemata ()
    {
        return this._context.getSchemata ();
    }

    /**
    * Set of namespace Name to prefix Name which were created to describe
    * the Schemata.
    */
    public Namespaces getNamespaces ()
    {
        return this._context.getNamespaces ();
    }

    /**
    * Array of the QNames names of the type definitions that were created
    * via the mapping process.
    */
    public QName [] getTypeNamesForInputDocumentTypes ()
    {
        return this._context.getTypeNamesForInputDocumentTypes ();
    }


    /**
    * Array of IData objects each of which contain a key: errorMessage
    * whose value is a String which describes an error which occured
    * during mapping.
    */
    public IData [] getErrors ()
    {
        // Always null, even when the context has collected errors.
        return null;
    }


    /**
    * Array of IData objects each of which contain a key: warningMessage
    * whose value is a String which describes a warning which occured
    * during mapping.
    */
    public IData [] getWarnings ()
    {
        // Null when no warning was ever added, not an empty array.
        Vector warnings = _context._warnings;
        
        if (warnings == null)
            return null;
            
        // Copies into a new array, so callers cannot alter the context's warning list through it.
        IData [] array = new IData [warnings.size ()];
        warnings.copyInto (array);
        return array;
    }
    
   
    /**
     * Returns mapping of namespace to URL
     * @return the mapping of namespace to URL
     */
    public Hashtable getSchemaURLs()
    {
        return this._context.getSchemaURLs();
    }

    /** 
     * Returns the complex types which were resolved for their duplicates.
     * @return a map of duplicate complex type name to resolved complex type name 
     */
    public HashMap<QName,QName> getDuplicatesResolved()
    {
        // Returns the context's own map, not a copy.
        return this._context._duplicatesResolved;
    }
}
