package com.wm.xsd.mapper;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.LocalizedMessage;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSAttribute;
import com.wm.xsd.component.XSComponentFactory;
import com.wm.xsd.component.XSElement;
import com.wm.xsd.component.XSImport;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.component.XSTypeDefinition;
import com.wm.xsd.mapper.resources.MapperExceptionBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/*
* This object holds the state of a mapping: the schema for each target
* namespace, the namespace prefixes, the generated type names, and the
* warnings and errors collected along the way.
*/
class MapperContext implements MapperConstants
{
    // Default namespace prefix
    static final Name   DEFAULT_PREFIX = Name.create("dx");

    /*
    * This is a map for the schema definitions for each target namespace. This
    * is of the form:
    *   namespace --> XSSchema object
    * There is one such entity for each namespace that we are working with,
    * and it has a unique URI which defines the namespace.
    * A null entry is used for no target namespace.
    */
    private HashMap _xsSchemas = new HashMap(4);

    /*
    * This maps the id of an IData node to the QNames of its complexTypes,
    * indexed by dimension.
    */
    private Hashtable _nsRecordQName = new Hashtable(5);

    /*
    * This is a map for a QName and an array of QNames for array type. 
    */
    private Hashtable _simpleTypeArrayQNames = new Hashtable(5);

    /*
    * This maps a type QName to the QName of the simple type created for it.
    */
    private Hashtable _simpleTypeQNames;
    

     /* 
      * Pre-defined Namespace of REC Schema
      */
    private static final HashSet _W3CSchemaNS = new HashSet(4);

    /*
     * Mapping from schema namespace to schema location (e.g. URL)
     */
    private Hashtable _schemaURLs;
    
    /*
    * The top of this stack contains the schema object currently being
    * populated.
    */
    Stack _currentSchema = new Stack();
    
    /*
     * This set contains the scoped names of the global type names.
     */
    HashSet _typeNames = new HashSet(6);
    
    /*
    * Errors and warnings collected during mapping.
    */
    Vector _errors = null;
    /**
     * Both lists stay null until the first entry, so readers must handle null.
     */
    Vector _warnings = null;

    /*
     * This Namespaces object maintains the namespace prefix to URI relationship
     * information.
     */
    Namespaces _namespaces;
    
    /*
     * The names of the wrapper complexTypes created for the input
     * document types.
     */
    List _typeNamesForInputDocumentTypes;
    
    /**
     * This maps duplicate complext type names to resolved complex type names
     */
    HashMap<QName,QName> _duplicatesResolved;
    
    /**
    * static final String key value which is used as a key into an IData object
    * whose value is a complete warning message created of the message template
    * and the message parameters with associated substitutors.
    */
    public static final String WARNING_MSG = "warningMessage";

    /**
    * static final String key value which is used as a key into an IData object
    * whose value is a complete error message created of the message template
    * and the message parameters with associated substitutors.
    */
    public static final String ERROR_MSG = "errorMessage";


    /**
     * _W3CSchemaNS is static, so every new context re-adds the same four names; the set's dedup
     * keeps it at four.
     */
    MapperContext ()
    {
        this._schemaURLs = new Hashtable(5);
        this._namespaces = XSComponentFactory.createNamespaces ();
        // Called through this, but the set is shared by all contexts.
        this._W3CSchemaNS.add (SCHEMA_REC_10_NAME);
        this._W3CSchemaNS.add (SCHEMA_10_2000_NAME);
        this._W3CSchemaNS.add (SCHEMA_08_2000_NAME);
        this._W3CSchemaNS.add (SCHEMA_1999_NAME);
        this._typeNamesForInputDocumentTypes = new ArrayList();
        this._simpleTypeQNames = new Hashtable(11);
        this._duplicatesResolved = new HashMap<QName,QName>();
    }

    static MapperContext create ()
    {
        return new MapperContext ();
    }

    /**
     * Returns the schema for the given target namespace.
     * @param     targetNS a String
     * @return    a XSSchema object
     */
    XSSchema getSchema(String targetNS)
    {
        // A HashMap allows a null key, so the no-target-namespace schema is stored under null.
        XSSchema schema = (XSSchema)this._xsSchemas.get(targetNS);
        if (schema == null)
        {
            // find schema file name (for schemaLocation attribute)
            String fileName = NO_TNS_FILE_NAME;
            Name ns  = null;
            if (targetNS != null)
            {
                ns = Name.create(targetNS);
                // A namespace without a prefix gets DEFAULT_PREFIX; the file name then comes from
                // whatever prefix the namespace holds, e.g. "dx" gives "dx.xsd".
                if (!this._namespaces.contains(ns))
                    this._namespaces.put(ns, DEFAULT_PREFIX);
                Name prefix = this._namespaces.getPrefix(ns);
                fileName = Strings.cat(prefix.toString(), XSD_POSTFIX);
            }
            schema = XSComponentFactory.createSchema(targetNS);
            // Only the first URL per namespace is kept, so this never replaces an earlier
            // location.
            this.addSchemaURL(targetNS,fileName);
            this._xsSchemas.put(targetNS, schema);
        }
        return schema;
    }

    
    /**
     * Creates the target schema on first use, so adding to a new namespace also registers its
     * prefix and file name.
     */
    void addGlobleElementToSchema(QName qName,
                                  XSElement element)
    {
        XSSchema s = getSchema(qName.getNamespace());
        s.addElementDeclaration(element);
    }

    void addGlobleAttrToSchema(QName qName,
                               XSAttribute attr)
    {
        XSSchema s = getSchema(qName.getNamespace());
        s.addAttributeDeclaration(attr);
    }

    void addGlobleTypesToSchema(QName qName,
                               XSTypeDefinition type)
    {
        XSSchema s = getSchema(qName.getNamespace());
        s.addTypeDefinition(type);
    }

    /**
     * Returns the QName of the complexType associated with the given iNodeRecord object
     * @param     id a Object identifying the IData node represented by the complexType
     * @param     dim an int - 0 (non-array type), 1 (Wrapper array item type)
     * @return    a QName object
     */
    QName getComplexTypeQName(Object id, int dim)
    {
        // Unknown id returns null; a known id returns null for a dimension not yet set.
        if (this._nsRecordQName.containsKey(id))
        {
            QName[] qNameArray = (QName[])this._nsRecordQName.get(id);
            return qNameArray[dim];
        }
        return null;
    }

    /**
     * Associates the given complexType structure represented by the given iNodeRecord object
     * to the given complexType QName.
     * @param     id a Object
     * @param     typeName a QName representing the structure belonging to the given
     *            iNodeRecord object.
     * @param     dim an int - 0 (non-array type), 1 (Wrapper array item type)
     */
    void addComplexTypeQName(Object id, QName typeName, int dim)
    {
        QName[] qNameArray = null;
        // Only dimensions 0 and 1 are stored; higher ones are silently dropped.
        if (dim >= 2)
            return;
        if (!this._nsRecordQName.containsKey(id))
        {
            qNameArray = new QName[2];
            qNameArray[dim] = typeName;
            this._nsRecordQName.put(id, qNameArray);
        }else
        {
            // First name for a slot wins; later calls for the same id and dimension are ignored.
            qNameArray = (QName[])this._nsRecordQName.get(id);
            // don't override an existing name
            if (qNameArray[dim] == null)
                qNameArray[dim] = typeName;
        }
    }

    /**
     * Returns the array type QName for the given simple type and dimension.
     * @param     stQName  a QName
     * @param     dim  a int
     * @return     a QName
    */
    QName getSimpleTypeArrayQName(QName stQName, int dim)
    {
        QName[] qArray = null;
        // Dimension is 1-based here, 1 or 2, stored at index dim-1: dim 2 reads slot 1.
        if (dim > 2 || dim < 1)
            return null; // Let's allow only 2 dimentions
        if (this._simpleTypeArrayQNames.containsKey(stQName))
        {
            qArray = (QName[])this._simpleTypeArrayQNames.get(stQName);
            if (qArray != null)
                return qArray[dim - 1];
        }
        return null;
    }

    /**
     * Maps the given simple type QName with the given Array QName
     * @param     stQName  a QName
     *            arrayQName a QName
     *            dim       an int
    */
    void setSimpleTypeArrayQName(QName stQName, QName arrayQName, int dim)
    {
        QName[] qArray = null;
        if (dim > 2 || dim < 1)
            return; // Let's allow only 2 dimentions
        if (this._simpleTypeArrayQNames.containsKey(stQName))
        {
            qArray = (QName[])this._simpleTypeArrayQNames.get(stQName);
        }
        else
            qArray = new QName[2];
        // First array name for a dimension wins; a later one is ignored.
        if (qArray[dim-1] == null)
            qArray[dim-1] = arrayQName;
        // Put is repeated even for an existing array; harmless, it is the same object.
        this._simpleTypeArrayQNames.put(stQName, qArray);
    }

    /**
    * Takes a LocalizedMessage object bearing a key that maps to a message
    * String in a resource bundle, and creates an IData object whose value
    * is the fully formated text of that message.
    */
    IData createWarning (LocalizedMessage warning)
    {
        IData warningIData = IDataFactory.create ();
        IDataCursor idc = warningIData.getCursor ();

        IDataUtil.put (idc, WARNING_MSG, warning.getLocalizedMessage (Locale.getDefault()));

        // Cursor is released once the message is stored.
        idc.destroy ();

        return warningIData;
    }

    /**
    * Takes a LocalizedMessage object bearing a key that maps to a message
    * String in a resource bundle, and creates an IData object whose value
    * is the fully formated text of that message.
    */
    IData createError (LocalizedMessage error)
    {
        IData errorIData = IDataFactory.create ();
        IDataCursor idc = errorIData.getCursor ();

        IDataUtil.put (idc, ERROR_MSG, error.getLocalizedMessage (Locale.getDefault()));

        idc.destroy ();

        return errorIData;
    }

    /**
    * Collect errors occuring while transforming this IData object into
    * Namespaces and Schemata.
    */
    void addError (XSDMapperException e)
    {
        if (this._errors == null)
            this._errors = new Vector ();

        // Stores the exception itself, unlike warnings, which are stored as IData.
        this._errors.addElement(e);
    }

    /**
    * Gather warning messages as the content structure of the IData
    * document is parsed and mapped to Schemata.
    */
    void addWarning (LocalizedMessage b)
    {
        if (this._warnings == null)
            this._warnings = new Vector ();

        this._warnings.add (createWarning (b));
    }

    /**
     * Add a namespace and it's corresponding prefix to the scope of this
     * context object.
     * @param     uri a Name
     * @param     prefix a String
     * @exception XSDMapperException Thrown in case of invalid prefix
     */
    void addNamespace(Name uri, String prefix, String fieldName) throws XSDMapperException
    {
        // A namespace already mapped keeps its prefix; the new prefix is neither checked nor
        // applied.
        if (this._namespaces.contains(uri))
            return;
        // An "@" from an attribute field name is stripped before validation, e.g. "@ab" becomes
        // "ab".
        if (prefix.startsWith(ATTRIBUTE_PREFIX))
            prefix = prefix.substring(1);
        // Invalid prefix fails with the prefix and field name in the message.
        boolean valid_prefix = NCName.validate(prefix);
        if (!valid_prefix)
            throw (new XSDMapperException(MapperExceptionBundle.class, MapperExceptionBundle.INVALID_NC_NAME_PRFX, null, 
                new String[]{prefix, fieldName}));
            
        this._namespaces.put(uri, Name.create(prefix));
    }

    /**
     * Add an import definition to the current XSSchema object.
     * <p>
     * The current XSSchema object is that at the top of the stack.
     * If this schema doesn't already contain the import, declare it.
     * @param xsImport  the XSImport to be declared
     */
    void addImportToCurrentSchema(XSImport xsImport)
    {
        if (xsImport == null)
            return;
        // With no current schema the import is silently dropped.
        if (!this._currentSchema.isEmpty())
        {
            XSSchema s = (XSSchema)this._currentSchema.peek();
            // At most one import per namespace per schema.
            if (!s.containsImport(xsImport.getNamespace()))
                s.addImport(xsImport);
        }
    }

    /**
     * get the current XSSchema object, which is retrieved from the stack.
     * @return the current XSSchema
     */
    XSSchema getCurrentSchema()
    {
        if (!this._currentSchema.isEmpty())
        {
            return (XSSchema)this._currentSchema.peek();
        }
        return null;
    }

    /**
     * Get the namespace for the current XSSchema object
     * @return a Name object for the current target namespace
     */
    Name getCurrentSchemaNS()
    {
        XSSchema s = getCurrentSchema();
        if (s != null)
        {
            String tns = s.getTargetNamespace();
            // No target namespace gives null, the same as having no current schema.
            if (tns == null)              
                return null;              // if there's no target namespace, returns null.
            return (Name.create(tns));
        }
        return null;
    }

    /**
     * Return an array of all XSSchema objects
     * @return an XSSchema array
     */
    XSSchema[] getSchemata()
    {
        Iterator i = this._xsSchemas.values().iterator();
        // Order follows HashMap iteration, so it is not stable between runs.
        XSSchema[] schemata = new XSSchema[this._xsSchemas.size()];
        for (int idx=0; i.hasNext(); idx++)
        {
            schemata[idx] = (XSSchema)i.next();
        }
        return schemata;
    }

    /**
     * Return the namespaces
     * @return a Namespaces object
     */
    Namespaces getNamespaces()
    {
        return this._namespaces;
    }

    /**
     * Determines whether or not the namespace is form W3C Schema REC
     * @param ns  a Name
     * @return boolean
     */
    boolean isFromW3CSchemaNS(Name ns)
    {
        return this._W3CSchemaNS.contains(ns);
    }


    /**
     * Returns mapping of namespace to URL
     * @return mapping of namespace to URL
     */
    Hashtable getSchemaURLs()
    {
        return this._schemaURLs;
    }

    /**
     * Sets mapping of namespace to URL
     * @param targetNS target namespace
     * @param url schema location (e.g. URL)
     */
    void addSchemaURL(String targetNS, String url)
    {
        Object key = null;
        if (targetNS == null)
        {
            key = IResult.NULL;
        }
        else
            key = targetNS;
        // Keeps the first location registered for a namespace.
        if (!this._schemaURLs.containsKey(key))
            this._schemaURLs.put(key, url);
    }

    /**
     * Add a type name for input document
     * @param name
     */
    void addTypeNameForInputDocumentType(QName name)
    {
        this._typeNamesForInputDocumentTypes.add(name);
    }

    /**
     * Return the names of the wrapper types created for the input
     * document types.
     * @return QName array
     */
    QName[] getTypeNamesForInputDocumentTypes()
    {
        QName[] typeNames = new QName[this._typeNamesForInputDocumentTypes.size()];
        this._typeNamesForInputDocumentTypes.toArray(typeNames);
        return typeNames;
    }

    /**
     * Returns the QName of the simple type associated with the given  QName
     * @param     name a QName
     * @return    a QName object
     */
    QName getSimpleTypeQName(QName name)
    {
        return (QName)this._simpleTypeQNames.get(name);
    }

    /**
     * Associates the given simple type QName to the given type QName
     * @param     name a QName
     * @param     generatedName a QName representing the simple type
     */
    void putSimpleTypeQName(QName name, QName generatedName)
    {
        this._simpleTypeQNames.put(name, generatedName);
    }

    /**
     * Remove any schema which is empty.
     */
    void removeBogusSchemata()
    {
        // Iterates over a snapshot array, so removing from the map during the loop is allowed.
        XSSchema[] schemata = getSchemata();
        for (int idx=0; idx < schemata.length; idx++)
        {
            if (schemata[idx].isEmpty())
            {
                // Removes by target namespace, which may be null for the no-namespace schema.
                this._xsSchemas.remove(schemata[idx].getTargetNamespace());
            }
        }
    }

    /**
     * remove wrapper complexType for the input document types
     */
    void removeWrapperComplexTypesForInputDocumentTypes()
    {
        QName[] typeNames = getTypeNamesForInputDocumentTypes();
        for (int idx=0; idx < typeNames.length; idx++)
        {
            // Namespace lookup mirrors getSchema's keys; a type whose schema was already removed
            // is skipped.
            XSSchema schema = (XSSchema)this._xsSchemas.get(typeNames[idx].getNamespace());
            if (schema != null)
                schema.removeTypeDefinition(typeNames[idx]);
        }
        // Names are cleared too, so getTypeNamesForInputDocumentTypes afterwards returns an empty
        // array.
        this._typeNamesForInputDocumentTypes.clear();
    }
}
