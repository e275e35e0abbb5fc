package com.wm.lang.schema.gen;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * This object is passed to Expressions during compiler translation. 
 * Common scratchpad persist here.
 */
class CompilerWorkspace {
    // Working vars for a given schema in the input

    // Target namespace of the schema
    String targetNS;
    // NSName is the b2b qualified name of the schema
    NSName b2bQName;
    // Namespace where this schema will be placed
    Namespace ns;
    // Package where this schema will be placed
    NSPackage pkg;
    // whether schemas are transient or should be persisted into db
    boolean createTransientSchemas;
    // whether the schemas should be returned or not
    boolean returnSchemas;
    // Locale for the schema
    Locale locale;

    // Map containing prefixes and URIReferences
    // This map does not distinguish between different XML schemas
    // the XML/XSD file is assumed to have a unique prefix/URIReference mapping
    Hashtable prefixURIPairs;
    
    // XSD's concept of default namespace
    String defaultNS;
    
    // Constituent attributes and element references of a complex type that is being populated
    Vector attributes, elementRefs;

    // This is set of models [elementrefnames] that must be defined in order for the model to be correct
    HashSet elementsToBeDefined;

    // This is the collection of schemas that were produced from the input XML/XSD
    // This is a map because a given b2b qualified schema may contain definitions of different targetnamespaces
    // TargetNamespace/schema
    Hashtable uriSchemaPairs;

    // Place holder for models that need to be created
    Model model;

    // Whether the name currently being translated is qualified with a prefix
    boolean hasPrefix;
    // depends on hasPrefix
    String currentPrefix;
    /**
     * Null when the current name's prefix has no mapping; retrieveSchema then returns null.
     */
    String currentNS;

    // errorCode/errorMessage
    private Vector _errors;
    // warningCode/warningMessage
    private Vector _warnings;
    
    // For schema creation
    String schemaDomain;

    /**
     * Key used in uriSchemaPairs for a schema that has no target namespace, since the table cannot
     * take a null key.
     */
    static final String NULL_TARGETNS = "$$NULL";
    static final String NODE_PREFIX = "_";

    CompilerWorkspace() {
        prefixURIPairs   = new Hashtable(11);
        // The xml prefix is always bound, so a document can use it without declaring it.
        prefixURIPairs.put("xml", "http://www.w3.org/XML/1998/namespace");
        attributes       = new Vector(10);
        elementRefs      = new Vector(10);
        elementsToBeDefined = new HashSet(50);

        uriSchemaPairs   = new Hashtable(11);

        _errors          = new Vector(10);
        _warnings        = new Vector(10);
    }

    // Adding error messages
    void addError(String identifier, String errorCode, String errorMessage) {
        Values error = new Values(4);

        error.put("identifier", identifier);
        error.put("errorCode", errorCode);
        error.put("errorMessage", errorMessage);

        _errors.addElement(error);
    }

    void addErrorWithNS(String localname, String errorCode, String errorMessage) {
        // The current name's namespace wins over the schema target namespace; with neither, the
        // bare local name is used.
        String ns = (currentNS != null) ? currentNS : targetNS;
        
        if(ns != null) {
            // Identifiers take the form "{uri} local", e.g. "{urn:a} item", with a space after the
            // closing brace.
            String qualifiedName = "{" + ns + "} " + localname;
            addError(qualifiedName, errorCode, errorMessage);
        }
        else {
            addError(localname, errorCode, errorMessage);
        }
    }
    
    void addErrorWithNS(QName name, String errorCode, String errorMessage) {
        String qualifiedName = null;
        
        String ns = name.getNamespace();
        if(ns == null) {
            qualifiedName = name.getNCName();
            addError(qualifiedName, errorCode, errorMessage);
        }
        else {
            qualifiedName = "{" + ns + "} " + name.getNCName();
            addError(qualifiedName, errorCode, errorMessage);
        }
    }

    void addError(String identifier, String errorCode, LocalizedMessage errorMessage) {
        Values error = new Values(4);

        error.put("identifier", identifier);
        error.put("errorCode", errorCode);
        error.put("errorMessage", errorMessage.getLocalizedMessage(locale));

        _errors.addElement(error);
    }

    void addErrorWithNS(String localname, String errorCode, LocalizedMessage errorMessage) {
        String ns = (currentNS != null) ? currentNS : targetNS;
        
        if(ns != null) {
            String qualifiedName = "{" + ns + "} " + localname;
            addError(qualifiedName, errorCode, errorMessage);
        }
        else {
            addError(localname, errorCode, errorMessage);
        }
    }
    
    void addErrorWithNS(QName name, String errorCode, LocalizedMessage errorMessage) {
        String qualifiedName = null;
        
        String ns = name.getNamespace();
        if(ns == null) {
            qualifiedName = name.getNCName();
            addError(qualifiedName, errorCode, errorMessage);
        }
        else {
            qualifiedName = "{" + ns + "} " + name.getNCName();
            addError(qualifiedName, errorCode, errorMessage);
        }
    }

    /**
     * Returns null, not an empty array, when nothing was recorded; callers must check for null.
     */
    Values[] getErrors() {
        int size = _errors.size();

        if(size > 0)  {
            Values[] s = new Values[size];
            _errors.copyInto(s);
            return s;
        }

        // Default
        return null;
    }

    // Adding warning messages
    void addWarning(String identifier, String warningCode, String warningMessage) {
        Values warning = new Values(4);

        warning.put("identifier", identifier);
        warning.put("warningCode", warningCode);
        warning.put("warningMessage", warningMessage);

        _warnings.addElement(warning);
    }

    void addWarningWithNS(String localname, String warningCode, String warningMessage) {
        String ns = (currentNS != null) ? currentNS : targetNS;
        
        if(ns != null) {
            String qualifiedName = "{" + ns + "} " + localname;
            addWarning(qualifiedName, warningCode, warningMessage);
        }
        else {
            addWarning(localname, warningCode, warningMessage);
        }
    }
    
    void addWarningWithNS(QName name, String warningCode, String warningMessage) {
        String qualifiedName = null;
        
        String ns = name.getNamespace();
        if(ns == null) {
            qualifiedName = name.getNCName();
            addWarning(qualifiedName, warningCode, warningMessage);
        }
        else {
            qualifiedName = "{" + ns + "} " + name.getNCName();
            addWarning(qualifiedName, warningCode, warningMessage);
        }
    }

    void addWarning(String identifier, String warningCode, LocalizedMessage warningMessage) {
        Values warning = new Values(4);

        warning.put("identifier", identifier);
        warning.put("warningCode", warningCode);

        warning.put("warningMessage", warningMessage.getLocalizedMessage(locale));

        _warnings.addElement(warning);
    }

    void addWarningWithNS(String localname, String warningCode, LocalizedMessage warningMessage) {
        String ns = (currentNS != null) ? currentNS : targetNS;
        
        if(ns != null) {
            String qualifiedName = "{" + ns + "} " + localname;
            addWarning(qualifiedName, warningCode, warningMessage);
        }
        else {
            addWarning(localname, warningCode, warningMessage);
        }
    }
    
    void addWarningWithNS(QName name, String warningCode, LocalizedMessage warningMessage) {
        String qualifiedName = null;
        
        String ns = name.getNamespace();
        if(ns == null) {
            qualifiedName = name.getNCName();
            addWarning(qualifiedName, warningCode, warningMessage);
        }
        else {
            qualifiedName = "{" + ns + "} " + name.getNCName();
            addWarning(qualifiedName, warningCode, warningMessage);
        }
    }

    Values[] getWarnings() {
        int size = _warnings.size();

        if(size > 0)  {
            Values[] s = new Values[size];
            _warnings.copyInto(s);
            return s;
        }

        // Default
        return null;
    }

    Schema retrieveSchema() {
       String ns = null;

       // An unprefixed name resolves to the default namespace, then the target namespace, then
       // NULL_TARGETNS, so ns is never null on this path.
       if(!hasPrefix) {
            if(defaultNS != null) {
                ns = defaultNS;
            }
            else if(targetNS != null) {
                ns = targetNS;
            }
            else {
                // No target namespace available
                ns = NULL_TARGETNS;
            }
        }
        else {
             ns = currentNS;
        }
       
        if(ns == null)
            return null;
       
        Schema schema;

        // One schema per namespace: later names in the same namespace reuse the schema made here.
        schema = (Schema)uriSchemaPairs.get(ns);
        if(schema == null) {
            // Instantiate a new one

            if(createTransientSchemas == true) {
                schema = NSSchema.createTransientSchema(this.ns, pkg, computeName(currentPrefix, ns));
            }
            else {
                schema = NSSchema.create(this.ns, pkg, computeName(currentPrefix, ns));
            }

            try {
                // A schema without a target namespace keeps none rather than taking the
                // placeholder string.
                if(ns.equals(NULL_TARGETNS) == false) {
                    // Without a target namespace the schema keeps none
                    schema.setTargetNamespace(ns);
                }
            }
            catch(TNSException tns) {
                // On a rejected namespace the new schema is not cached, so the next call for that
                // namespace tries again.
                return null;
            }

            // Add the target namespace to uri/schema Hashtable
            uriSchemaPairs.put(ns, schema);
        }

        return schema;
       
    }

    private NSName computeName(String prefix, String ns) {
        // Without a qualified name there is no schema name
        if(b2bQName == null) {
            return null;
        }

        // The schema for the target namespace, or for none, takes the qualified name as is.
        if(ns.equals(NULL_TARGETNS) || ((targetNS != null) && (ns.equals(targetNS)))) {
            return b2bQName;
        }

        if(prefix != null) {
            // Other namespaces get the prefix appended, e.g. "a:b" with prefix p becomes "a:b_p",
            // keeping their names distinct.
            return NSName.create(b2bQName.toString() + NODE_PREFIX + prefix);
        }

        return NSName.create(b2bQName.toString());
    }

    // Packages the results
    Values packageResults() {
        Values result = new Values(4);

        // Success means no errors were recorded; warnings do not affect it.
        result.put("isSuccessful", new Boolean(_errors.size() > 0 ? false : true).toString());
        result.put("warnings", getWarnings());
        result.put("errors", getErrors());
        
        if(returnSchemas == true) {
            result.put("schemaArray", createSchemaArray());
        }

        return result;
    }
    
    // Checks whether the the schema corresponding a target namespace contains a given element
    // This is required to determine whether we need to create a model for an element
    // or do we just refer to an already existing one by adding an element ref
    boolean targetExistsInSchemas(QName target) {
        String ns = target.getNamespace();
        
        // Same fallback order as retrieveSchema for unprefixed names, so both look up the same
        // schema.
        if(ns == null) {
            if(defaultNS != null) {
                ns = defaultNS;
            }
            else if(targetNS != null) {
                ns = targetNS;
            }
            else {
                ns = NULL_TARGETNS;
            }
        }
        
        Schema schema = (Schema)uriSchemaPairs.get(ns);
        if(schema != null) {
            return schema.containsElement(target.getNCName());
        }
        
        return false;
    }

    private Values[] createSchemaView() {
        Enumeration schemas = uriSchemaPairs.elements();

        int size = uriSchemaPairs.size();
        if(size < 1) return null;

        Values[] value = new Values[size];

        int i=0;
        while(schemas.hasMoreElements()) {
            Schema sch = (Schema)schemas.nextElement();
            value[i++] = ((Showable)sch).getView(); 
        }

        return value;
    }

    Schema[] _schemaArray = null;

    /**
     * Built once and cached; schemas added afterwards never appear in later results.
     */
    public Schema[] createSchemaArray() {
        if(_schemaArray != null) {
            return _schemaArray;
        }
        
        IData  uriReferencePrefixPairs = createURIReferencePrefixPairs();
        
        Enumeration schemas = uriSchemaPairs.elements();

        int size = uriSchemaPairs.size();
        // Returns null, not an empty array, when no schema exists.
        if(size < 1) return null;

        NSSchema[] value = new NSSchema[size];

        int i=0;
        while(schemas.hasMoreElements()) {
            value[i] = (NSSchema)schemas.nextElement();
            // Every schema shares the same mapping object, covering all prefixes seen, not only
            // its own.
            value[i++].setURIReferencePrefixPairs(uriReferencePrefixPairs);
        }

        _schemaArray = value;
        return _schemaArray; 
    }
    
    private IData createURIReferencePrefixPairs() {
        if(prefixURIPairs.size() < 1) {
            return null;
        }
        else {
            Object[][] temp = new Object[prefixURIPairs.size()][2];
            Enumeration prefixes = prefixURIPairs.keys();
            int i=0;
            while(prefixes.hasMoreElements()) {
                Object key = prefixes.nextElement();
                // The pairs are stored reversed: URI reference first, prefix second.
                temp[i][0] = prefixURIPairs.get(key); // Storing reference
                temp[i++][1] = key;                   // Storing prefix
            }

            return IDataFactory.create(temp);
        }
    }

    // Removes empty schemas that were added to uriSchemaPairs map 
    void cleanupURISchemaPairs() {
        int size = uriSchemaPairs.size();
        if(size < 1) return;

        // Keys are gathered first and removed afterwards, since removing while enumerating the
        // table is not allowed.
        Enumeration names = uriSchemaPairs.keys();
        Vector tobeRemoved = new Vector();

        while(names.hasMoreElements()) {
            String str = (String)names.nextElement();
            Schema sch = (Schema)uriSchemaPairs.get(str);
            if(sch.isEmpty()) {
                tobeRemoved.addElement(str);
            }
        }

        size = tobeRemoved.size();
        for(int i=0; i<size; i++) {
            uriSchemaPairs.remove(tobeRemoved.elementAt(i));
        }
    }
 
    public String getSchemaDomain() {
      
        return schemaDomain;
    }

    public void setSchemaDomain(String d) {
         schemaDomain = d;
    }
}
