/*
 * Holds the options and growing state for one conversion of XML schemas into namespace records.
 * Setters supply the options, the schemas and the namespace; the constructor reads two flags from
 * system properties. Namespace prefixes are resolved from three URI-to-prefix tables, searched in
 * a fixed order. retrieveElement replaces the per-schema table with the pairs of whichever schema
 * holds the element it finds. buildTypeDerivationMap and the lazy substitution-group map both read
 * _schemas, so setSchemas, setCreateDocsForTypes and setRepeatingQNames must be called before
 * them. Errors build up as Values entries, and isSuccessful stays true only while none has been
 * added.
 */
package com.wm.lang.schema.conv;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.Flat;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Plain state holder: no method here validates its inputs, so callers must follow the call order
 * the methods below depend on.
 */
public class ContextImpl implements Context {
    private final static boolean debug = false;
    /**
     * Shared by every instance and filled once when the class loads; it is the lowest-priority
     * source in resolveURIReferenceToPrefix and getPrefixURIReferencePairs.
     */
    final static Hashtable _defaultURIReferencePrefixPairs = createDefaultURIReferencePrefixPairs();

    String _ifcName;

    String _recordName;

    String _attrPrefix;

    Namespace _ns;

    NSPackage _pkg;

    /**
     * May stay null, in which case isRepeatingQName answers false; getElementsSubstitutableFor
     * adds the members of repeating substitution groups to this same set.
     */
    HashSet _repeatingQNames;

    Locale _locale;

    Schema[] _schemas;

    /**
     * _genSubs and _genAllTypes come from system properties in the constructor, the rest from
     * setters; all start false.
     */
    boolean _useNCNameDecoder, _createDocsForTypes, _genSubs,
            _genAllElementRefs, _genAllTypes;

    Vector _records;

    /**
     * Namespace URI to prefix, second in lookup priority; replaced wholesale by
     * setURIReferencePrefixPairs, which retrieveElement also calls.
     */
    Hashtable _uriReferencePrefixPairs;

    
    /**
     * Namespace URI to prefix, first in lookup priority, so a user choice overrides both the
     * per-schema and the default tables.
     */
    Hashtable _userDefinedURIReferencePrefixPairs;

    /**
     * Keyed by prefix, and filled only through addUsedPrefixURIPair.
     */
    IData _usedUriPrefixPairs;
    
    /**
     * Null until the first getElementsSubstitutableFor call; afterwards maps a head element's
     * QName to the elements that may substitute for it.
     */
    Map<QName, Set<WmElement>> _substitutionGroups = null;

    /**
     * Both caches are keyed by record name and are only filled by the put methods below.
     */
    Hashtable _remoteRecords;    
    Hashtable _typeRecords;    

    // complex types registered through updateExtended
    java.util.HashSet<QName> _extendedTypes;

    /**
     * Holds one Values entry per addError call; it stays empty on success.
     */
    Vector _errors;

    // maps a super type to the complex types derived from it
    HashMap<QName, java.util.HashSet<QName>> _derivedTypeIndex;
    
    Flat _currentFlatModel;

    boolean _creatingRemoteRecord, _registerDoctypes;

    String _schemaDomain;

    /**
     * Package-private, so instances come from this package only. Boolean(String) yields true only
     * for "true" in any case: "TRUE" enables a flag, while "yes" or "1" leaves it off.
     */
    ContextImpl() {
        _records = new Vector();
        _uriReferencePrefixPairs = new Hashtable();
        _userDefinedURIReferencePrefixPairs = new Hashtable();
        _usedUriPrefixPairs = IDataFactory.create();
        _remoteRecords = new Hashtable();        
        _typeRecords = new Hashtable();        
        _extendedTypes = new java.util.HashSet<QName>();
        _derivedTypeIndex = new HashMap<QName, java.util.HashSet<QName>>();
        _errors = new Vector();

        _genSubs = new Boolean(System.getProperty(
                PROPERTY_ENABLE_SUBS_GROUPS, "false")).booleanValue();
        _genAllTypes = new Boolean(System.getProperty(
                PROPERTY_GEN_ALL_TYPES, "false")).booleanValue();
    }

    public void setNamespace(Namespace ns) {
        _ns = ns;
    }

    public void setNSPackage(NSPackage pkg) {
        _pkg = pkg;
    }

    public void setInterfaceName(String ifcName) {
        _ifcName = ifcName;
    }

    public void setRecordName(String recordName) {
        _recordName = recordName;
    }

    public void setAttributePrefix(String attrPrefix) {
        _attrPrefix = attrPrefix;
    }

    public void setLocale(Locale locale) {
        _locale = locale;
    }

    public void setSchemas(Schema[] schemas) {
        _schemas = schemas;
    }

    public void setUseNCNameDecoder(boolean use) {
        _useNCNameDecoder = use;
    }

    public void setCreateDocsForTypes(boolean create) {
        _createDocsForTypes = create;
    }

    public boolean subsGroupsEnabled()
    {
        return _genSubs;
    }

    public void setCreateAllElementRefsAsDocs(boolean flag) {
        _genAllElementRefs = flag;
    }

    public boolean genAllTypes()
    {
        return _genAllTypes;
    }

    public void setSchemaDomain(String d) {
        _schemaDomain = d;
    }

    public void setRegisterDoctypes(boolean b) {
        _registerDoctypes = b;
    }

    /**
     * A null argument keeps the current table, while an empty IData clears it; otherwise every
     * cursor key and value pair replaces the previous contents.
     */
    public void setURIReferencePrefixPairs(IData idata) {
        if (idata == null) {
            return;
        }

        _uriReferencePrefixPairs.clear();

        IDataCursor cursor = idata.getCursor();
        while (cursor.next()) {
            _uriReferencePrefixPairs.put(cursor.getKey(), cursor.getValue());
        }
    }

    public void setRepeatingQNames(HashSet repeatingQNames) {
        _repeatingQNames = repeatingQNames;
    }

    public Namespace getNamespace() {
        return _ns;
    }

    public NSPackage getNSPackage() {
        return _pkg;
    }

    public String getInterfaceName() {
        return _ifcName;
    }

    public String getRecordName() {
        return _recordName;
    }

    /**
     * Falls back to "@" when no prefix was set or null was passed.
     */
    public String getAttributePrefix() {
        if (_attrPrefix != null) {
            return _attrPrefix;
        }

        return "@";
    }

    public Locale getLocale() {
        return _locale;
    }

    public Schema[] getSchemas() {
        return _schemas;
    }

    public boolean useNCNameDecoder() {
        return _useNCNameDecoder;
    }

    public boolean createDocsForTypes() {
        return _createDocsForTypes;
    }

    public boolean createAllElementRefsAsDocs() {
        return _genAllElementRefs;
    }

    public String getSchemaDomain() {
        return _schemaDomain;
    }

    public boolean registerDoctypes() {
        return _registerDoctypes;
    }

    /**
     * Looks up the user-defined table first, then the per-schema table, then the defaults, and
     * stops at the first hit. If a URI is in both the user-defined and per-schema tables, the user
     * prefix wins. A null URI gives null.
     */
    public String resolveURIReferenceToPrefix(String xmlns) {
        
        if (xmlns != null)
        {
            String prefix = (String) _userDefinedURIReferencePrefixPairs
                    .get(xmlns);
            if (prefix == null) {
                prefix = (String) _uriReferencePrefixPairs.get(xmlns);
            }
            if (prefix == null)
            {
                prefix = (String) _defaultURIReferencePrefixPairs.get(xmlns);
            }
            return prefix;
        }
        return null;
    }

    public IData getPrefixURIReferencePairs() {
                        
        // The putAll order makes later tables overwrite earlier ones on a shared URI, giving the
        // same priority as resolveURIReferenceToPrefix.
        Hashtable consolidatedURIRefPairs = new Hashtable();
        consolidatedURIRefPairs.putAll(_defaultURIReferencePrefixPairs);
        consolidatedURIRefPairs.putAll(_uriReferencePrefixPairs);
        consolidatedURIRefPairs.putAll(_userDefinedURIReferencePrefixPairs);
        
        // A new IData is built on each call, so changing it does not touch the context's tables.
        IData data = IDataFactory.create(consolidatedURIRefPairs.size());
        IDataCursor dataCursor = data.getCursor();
        
        Iterator iter = consolidatedURIRefPairs.entrySet().iterator();
        
        while(iter.hasNext())
        {
            Map.Entry<String, String> mapEntry = (Map.Entry<String, String>) iter.next();
            
            ValuesEmulator.put(dataCursor, mapEntry.getKey(), mapEntry.getValue());
        }
        
        return data;
    }

    
    public void addUsedPrefixURIPair(String prefix, String uri)
    {
        IDataCursor idc = _usedUriPrefixPairs.getCursor();
        IDataUtil.put(idc, prefix, uri);
    }
    
    public IData getUsedPrefixURIPairs()
    {
        // Returns the stored IData itself, so later addUsedPrefixURIPair calls are visible through
        // it.
        return _usedUriPrefixPairs;
    }
    
    public boolean isRepeatingQName(QName name) {
        if (_repeatingQNames != null) {
            return _repeatingQNames.contains(name);
        }
        return false;
    }

    public Flat getCurrentFlatModel() {
        return _currentFlatModel;
    }

    public void setCurrentFlatModel(Flat flat) {
        _currentFlatModel = flat;
    }

    /**
     * Copies into a new array, so records added afterwards are not included in an earlier result.
     */
    public NSRecord[] namespaceRecords() {
        NSRecord[] recordArray = new NSRecord[_records.size()];
        _records.copyInto(recordArray);
        return recordArray;
    }

    public void addNamespaceRecord(NSRecord record) {
        _records.addElement(record);
    }

    public boolean containsRemoteRecord(String remoteRecordName)
    {
        return _remoteRecords.containsKey(remoteRecordName);
    }
    
    public void putRemoteRecord(String name, NSRecord remoteRecord)
    {
        _remoteRecords.put(name, remoteRecord);
    }
    
    public NSRecord getRemoteRecord(String name)
    {
        return (NSRecord)_remoteRecords.get(name);
    }
    
    public boolean containsTypeRecord(String remoteRecordName)
    {
        return _typeRecords.containsKey(remoteRecordName);
    }
    
    public void putTypeRecord(String name, NSRecord remoteRecord)
    {
        _typeRecords.put(name, remoteRecord);
    }
    
    public NSRecord getTypeRecord(String name)
    {
        return (NSRecord)_typeRecords.get(name);
    }
    
    public void setCreatingRemoteRecord() {
        _creatingRemoteRecord = true;
    }
    
    /**
     * Only the type's QName is kept, and the set ignores duplicates.
     */
    public void updateExtended(WmComplexTypeRef type)
    {
        QName typeName = type.getQName(); 
        _extendedTypes.add(typeName);
    } 
        
    
    /**
     * Returns the live set filled by updateExtended, not a copy.
     */
    public java.util.HashSet<QName> getGeneratedTypes()
    {
        return _extendedTypes;
    }
    
    /**
     * Gives null for a type with no recorded subtypes, or whenever buildTypeDerivationMap skipped
     * indexing.
     */
    public java.util.HashSet<QName> getExtended(QName type)
    {
        return _derivedTypeIndex.get(type);
    }
    
    public void resetCreatingRemoteRecord() {
        _creatingRemoteRecord = false;
    }

    public boolean isCreatingRemoteRecord() {
        return _creatingRemoteRecord;
    }    
    
    /**
     * Inverts each complex type's hierarchy into a super-type to subtypes index. Example: if type
     * B's hierarchy holds A, B and anyType, then A maps to {B}. Nothing is indexed unless docs for
     * types are on and generating all types is off. The results go into sets, so running it twice
     * adds nothing new.
     */
    public void buildTypeDerivationMap()
    {
        if (!_createDocsForTypes)
            return;
        
        if (_genAllTypes)
            return;
        
        Name ANY_TYPE = Name.create("anyType");
        
        for (int i=0; i<_schemas.length; i++)
        {
            Schema s = _schemas[i];
            Enumeration e = s.types();
            while (e.hasMoreElements())
            {                
                ContentType ct = (ContentType) e.nextElement();
                // only complex types are indexed
                if (ct.getType() != ContentType.COMPLEX) 
                    continue;                
                
                WmComplexType wmct = (WmComplexType)ct;
                
                HashSet hs = wmct.getTypeHeirarchy();
                QName us = wmct.getQName();                
                
                if (hs == null)
                    continue;
                
                com.wm.lang.schema.util.Iterator hsi = hs.iterator();
                while (hsi.hasNext())
                {
                    QName superType = (QName) hsi.next();
                    // Skips the type itself, compared by identity with its own QName.
                    if (superType == us)
                        continue;   
                    
                    // anyType is never used as a key, so every complex type is not listed under
                    // it.
                    if (superType.getLocalName() == ANY_TYPE)
                        continue;
                    java.util.HashSet<QName> sths = _derivedTypeIndex.get(superType);
                    if (sths == null)
                    {
                        sths = new java.util.HashSet<QName>();
                        _derivedTypeIndex.put(superType, sths);
                    }
                    sths.add(us);
                }                
            }
        }
    }  
    /**
     * The first call builds the whole map from _schemas by inverting each element's
     * substitutableFor set, and later calls reuse it, so schemas set afterwards are ignored.
     * Example: if E is substitutable for H and H is repeating, E's QName is added to the repeating
     * set. Returns null for a head that no element substitutes for.
     */
    public Set<WmElement> getElementsSubstitutableFor(QName headElementName) {
        // construct substitution group map the first time it is called
        if (_substitutionGroups == null) {
            _substitutionGroups = new HashMap<QName, Set<WmElement>>();
            
            for (Schema eachSchema : _schemas) {
                for (WmElement eachElement : eachSchema.getElements()) {
                    if (eachElement.getSubstitutableFor() != null) {
                        for (com.wm.lang.schema.util.Iterator it = eachElement.getSubstitutableFor().iterator(); it.hasNext();) {
                            QName substitutableElementName = (QName) it.next();
                            
                            Set<WmElement> substitutingElements = _substitutionGroups.get(substitutableElementName);
                            if (substitutingElements == null) {
                                substitutingElements = new java.util.HashSet<WmElement>();
                                _substitutionGroups.put(substitutableElementName, substitutingElements);
                            }
                            substitutingElements.add(eachElement);
                            
                            //if the head element in substitution group is repeating,
                            //then all the elements in that substitution group should also be repeating.
                            if (isRepeatingQName(substitutableElementName)) {
                                _repeatingQNames.add(eachElement.getQName());
                            }
                        }
                    }
                }
            }
        }
    
        return _substitutionGroups.get(headElementName);
    }

    /**
     * With a single head, returns that head's display string. With several heads, returns the
     * first head whose own substitutableFor has one entry fewer. Example: C substitutes for {A, B}
     * and B substitutes for {A}; B's size 1 equals 2 minus 1, so B is returned. Returns null when
     * no head matches or a head cannot be retrieved.
     */
    public String computeSubstitutionGroupName(WmElement element) {
        // don't compute anything if no substitutableFor exists
        if (element.getSubstitutableFor() == null || element.getSubstitutableFor().size() == 0) {
            return null;
        }

        if (element.getSubstitutableFor().size() == 1) {
            return ((QName) element.getSubstitutableFor().iterator().next())
                    .toDisplayString();
        }
        for (com.wm.lang.schema.util.Iterator it1 = element.getSubstitutableFor().iterator(); it1
                .hasNext();) {
            QName substitutableElementName = (QName) it1.next();
            WmElement substitutableElement = retrieveElement(substitutableElementName);
            if (substitutableElement != null
                    && substitutableElement.getSubstitutableFor() != null
                    && substitutableElement.getSubstitutableFor().size() == element
                            .getSubstitutableFor().size() - 1) {
                return substitutableElementName.toDisplayString();
            }
        }
        // no most general element is found, don't compute anything
        return null;
    }
    
    /**
     * With a namespace, asks SchemaRegistry for schema names in the context's domain and checks
     * each node of schema type in the namespace until one holds the NCName; this path needs
     * setNamespace to have been called. Without a namespace, only schemas with a null target
     * namespace are searched.
     */
    public WmElement retrieveElement(QName elementName) {
        Namespace ns = this.getNamespace();
        Schema[] schemas = this.getSchemas();
        String xmlns = elementName.getNamespace();
        WmElement element = null;
        NSSchema schema = null;
        if (xmlns != null) {
            // get specified element.
            NSName[] qnames = SchemaRegistry.resolve(xmlns, 
                    this.getSchemaDomain());
                for (int index = 0; qnames != null && index < qnames.length; index++) {
                    NSNode node = ns.getNode(qnames[index]);
                    if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
                        schema = (NSSchema) node;
                        element = schema.getElement(elementName.getNCName());
                        if (element != null)
                            break;
                    }
                }
        } else if (schemas != null) {
            // xmlns is null, try to find an element in one of 
            // the schemas with a null target namespace.    
            for(int i=0; i<schemas.length; i++) {
                if(schemas[i].getTargetNamespace() == null) {                            
                    element = schemas[i].getElement(elementName.getNCName());
                    if ( element != null) {
                        schema = (NSSchema)schemas[i];                    
                        break;
                    }
                }
            }                
        }
        //If we have the element then update current element's 
        //urirefprefix pairs with schema which contains it.
        if (element != null) {
            // Side effect: later prefix lookups use the pairs of the schema that holds this
            // element, not the previous schema's pairs.
            this.setURIReferencePrefixPairs(schema.getURIReferencePrefixPairs());
        }
        
        return element;
    }
    
    /**
     * Built-in URI-to-prefix pairs used when neither the user-defined nor the per-schema table has
     * the URI.
     */
    private static final Hashtable createDefaultURIReferencePrefixPairs() {
        final Hashtable _default = new Hashtable();
        _default.put("http://www.w3.org/XML/1998/namespace", "xml");
        _default.put(
                "urn:uuid:C2F41010-65B3-11d1-A29F-00AA00C14882/", "dt");
        return _default;
    }    

    /**
     * Each error is stored under the keys errorCode and errorMessage, so getErrors callers can
     * read it uniformly.
     */
    public void addError(String errorCode, String errorMessage) {
        Object[][] o = { { "errorCode", errorCode },
                { "errorMessage", errorMessage } };

        Values error = new Values(o);

        _errors.addElement(error);
    }
    
    public void addError(String errorCode, LocalizedMessage errorMessage) {
        // The message is localized with the locale set at the time of this call; a later setLocale
        // does not change errors already added.
        Object[][] o = { { "errorCode", errorCode },
                { "errorMessage", errorMessage.getLocalizedMessage(_locale) } };

        Values error = new Values(o);

        _errors.addElement(error);
    }

    /**
     * Returns null rather than an empty array when there are no errors.
     */
    public IData[] getErrors() {
        if (_errors.isEmpty()) {
            return null;
        }

        IData[] idataArray = new IData[_errors.size()];
        _errors.copyInto(idataArray);
        return idataArray;
    }

    public boolean isSuccessful() {
        return _errors.isEmpty();
    }
    
    public IData getUserDefinedPrefixURIReferencePairs() {
        if (_userDefinedURIReferencePrefixPairs == null )
            return null;
        
        // A new IData copy is built on each call.
        IData data = IDataFactory.create();
        IDataCursor dataCursor = data.getCursor();        
        Iterator iter = _userDefinedURIReferencePrefixPairs.entrySet().iterator();
        
        while(iter.hasNext())
        {
            Map.Entry entrySetVal = (Map.Entry) iter.next();
            ValuesEmulator.put(dataCursor, (String)entrySetVal.getKey(), entrySetVal.getValue());
        }
        
        return data;
    }
    
    /**
     * A null argument keeps the current table; otherwise its contents are replaced, not merged.
     */
    public void setUserDefinedURIReferencePrefixPairs(IData idata) {
        if (idata == null) {
            return;
        }
        
        _userDefinedURIReferencePrefixPairs.clear();

        IDataCursor cursor = idata.getCursor();
        while (cursor.next()) {
            _userDefinedURIReferencePrefixPairs.put(cursor.getKey(), cursor.getValue());
        }
        
    }
    
    /**
     * Prints each QName registered through updateExtended to standard output.
     */
    public void dumpExtended()
    {
        Iterator<QName> i = _extendedTypes.iterator();
        while(i.hasNext())
        {
            System.out.println ("init gen: " + i.next());
        }
    }    
    
    /**
     * System property names read once, in the constructor.
     */
    private static final String PROPERTY_ENABLE_SUBS_GROUPS = "watt.core.schema.generateSubstitutionGroups";
    private static final String PROPERTY_GEN_ALL_TYPES = "watt.core.schema.generateAllTypeDocuments";    

}
