package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.resources.NSExceptionBundle;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SymbolSpace;
import com.wm.lang.schema.TNSException;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatype.DatatypeRef;
import com.wm.lang.schema.gen.DTDCompiler;
import com.wm.lang.schema.tx.Translator;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDSourcePackagerHack;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.ByteOutputBuffer;
import com.wm.util.Destroyable;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.QuickSort;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Schema
 *
 * This class represents a namespace node that 
 * contains the entity definitions that appear in an 
 * XML Schema.
 */
public class NSSchema 
  extends NSNode
  implements ValuesCodable, Schema, Destroyable, Showable
{
  /** Type key for a NSSchema */
  public static final String TYPE_KEY = "schema";

  /** Type specifier for a NSSchema */
  public static final NSType TYPE = NSType.create(TYPE_KEY);

  /**
   * error msg key
   */
  static final String MESSAGE_NAME_COLLISION = "Name collision (s)";

    
  /**
   * name of the schema
   */
  String _name;

  /**
   * targetnamespace 
   */
  String _targetNS;
    
  /**
   * collection of attribute declarations
   */
  Hashtable _attributes;
  
  /**
   * collection of element declarations
   */
  Hashtable _elements;
  
  /**
   * collection of type declarations
   */
  Hashtable _types;

  /**
   * content type
   */
  int _internalType;

  /**
   * Set when a schema is registered 
   * with the ns system 
   */
  boolean _registered;
  
  /**
   * Is this a transient schema ?
   */
  boolean _transient;
  
  /** 
   * mapping from a URI to a qualifiedname prefix.
   * For example  when compiling a schema you  have the 
   * uri alone with which you need to associate a qualified name namely 
   * the targetNamespace of a schema.
   */
  IData _uriReferencePrefixPairs;
  
  /**
   * The domain string that is used to disambiguate
   * a schema that is associated with a specific webservice interface
   */
  String _schemaDomain;
  
  
   /**
    * Argument keys
    */
  public static final String KEY_NSS_NAME        = "name";
  public static final String KEY_NSS_TARGETNS    = "targetNamespace"; 
  public static final String KEY_NSS_DOMAIN      = "schemaDomain";
  public static final String KEY_NSS_ATTRIBUTES  = "attributes";
  public static final String KEY_NSS_ELEMENTS    = "elements";
  public static final String KEY_NSS_TYPES       = "types";
  public static final String KEY_NSS_CONTENTTYPE = "contentType";
  public static final String KEY_NSS_URI_REFERENCE_PREFIX_PAIRS = "uriReferencePrefixPairs";
  
  /**
   * no public access
   */
  NSSchema (
    Namespace ns,
    IData     values)
  {
    super(ns, values);
  }
  
  /**
   * Constructs a NSSchema node.
   */
  NSSchema (
    Namespace ns, 
    Values    values)
  {
    super(ns, (IData)values);
  }

  /**
   * Constructs a NSSchema node.
   */
  protected NSSchema (
    Namespace ns, 
    NSPackage nsPackage, 
    NSName nsName)
  {
    super(ns, nsPackage, nsName, TYPE);
      
    // Each symbol space is created with this schema as its owner and an initial size of 11.
    _attributes = new SymbolSpace(this,11);
    _elements = new SymbolSpace(this,11);
    _types = new SymbolSpace(this,11);
  }
    
    
  /**
   * Constructs a NSSchema node stub with the given name.
   */
  protected NSSchema (
    Namespace ns, 
    String targetNS)
  {
    // This stub constructor leaves the three symbol spaces null. Methods that read them without a
    // null check, such as containsElement, isEmpty and the names arrays, will throw on a stub.
    super (ns, null, null, TYPE);
    _name = targetNS;
  }
  
  /**
   * Inherited from NSNode
   */
  public String getName()
  {
    return _name;
  }

   
  /**
   * Get the type code for this node.
   * @see #getNodeType
   * @see #getNodeTypeObj
   */
  public int getType()
  {
    return SCHEMA;
  }
    
    
  /**
   * Get the targetNamespace for this schema
   */
   public String getTargetNamespace()
  {
    return _targetNS;
  }
  
  /*
   * Load Time 
   */
  public String getSchemaDomain()
  {
    return _schemaDomain;
  }
  
  /**
   * Checks if the given attribute is present in this Schema.
   * @param ncName local name (not qualified name) of the attribute
   */
  public boolean containsAttribute(String ncName)
  {
    if( ncName == null )
    {
      return(false);
    }

    return _attributes.containsKey(ncName);
  }
    
    
  /**
   * Checks if the given element is present in this schema
   * @param ncName local name (not qualified name) of the element
   */
  public boolean containsElement(String ncName)
  {
    if( ncName == null )
    {
      return(false);
    }
    return _elements.containsKey(ncName);
  }
  
  
  /**
   * Checks if a type with a given name is present in this Schema
   * @param ncName local name (not qualified name) of the type
   */
  public boolean containsType(String ncName)
  {
    if( ncName == null )
    {
      return(false);
    }
    return _types.containsKey(ncName);
  }
  
  /**
   * Checks if a simple type with a given name is present in this Schema
   * @param ncName local name (not qualified name) of the type
   */
  public boolean containsSimpleType(String ncName)
  {
    if( ncName == null )
    {
      return(false);
    }
    // Type code 1 is simple and 2 is complex. A name can be present in the types table and still
    // fail both checks.
    return(
      _types.containsKey(ncName) &&
      ((ContentType)_types.get(ncName)).getType() == SIMPLE);
  }
  
  
  /**
   * Checks if a complex type with a given name is present in this Schema
   * @param ncName local name (not qualified name) of the type
   */
  public boolean containsComplexType(String ncName)
  {
    if( ncName == null )
    {
      return(false);
    }
    return(
      _types.containsKey(ncName) &&
      ((ContentType)_types.get(ncName)).getType() == COMPLEX);
  }

  
  /**
   * Look up a symbol in the suspected "home" namespace of a schema
   *
   * @param  ncName   the local name of the symbol
   * @param  abstractionType   the type of symbol to match
   */
  public boolean containsInTargetNamespace(String ncName, int abstractionType)
  {
    // A transient schema never checks the registry, so its names cannot collide with registered
    // schemas.
    if ( _transient)
    {
      return(false);
    }
    if (_targetNS != null)
    {
      return(containsInTargetNamespace(getNamespace(),_targetNS,ncName, abstractionType, this.getSchemaDomain()));
    }
    return false;
  }
  
  /**
   * globally scoped utility function to do cross schema lookups 
   * it makes no assumption about any schema
   */
  public static final boolean containsInTargetNamespace(Namespace ns, String targetNamespace,
														String ncName,
														int abstractionType, String domain)
  {
    if (targetNamespace == null) 
	{
	  return false;
	}
    // The public lookup resolves with SchemaRegistry.resolve, while the private one resolves with
    // resolveDomain. Both start searching with the same arguments.
    NSName[] qnames = SchemaRegistry.resolve(targetNamespace, domain);
	if (qnames == null) 
	{
	  return false;
	}
	boolean found = false;
	for (int index = 0; index < qnames.length; index++) 
	{
	  NSNode node = ns.getNode( qnames[ index ] );
	  if ( node != null && node.getNodeTypeObj().equals( TYPE ) ) 
	  {
		Schema schema = (Schema)node;
		switch ( abstractionType ) 
		{
          // The abstraction codes are 1 for element, 2 for attribute and 3 for type. Any other
          // code finds nothing.
          case ELEMENT_DECL:
			found = schema.containsElement( ncName );
			break;
          case ATTRIBUTE_DECL:
			found = schema.containsAttribute( ncName );
			break;
          case TYPE_DEF:
			found = schema.containsType( ncName );
			break;
		}
	  }
	  if ( found ) {
		break;
	  }
	}
	return found;
  }
  /**
   * Look up a symbol in the suspected "home" namespace of a schema
   *
   * @param  ncName   the local name of the symbol
   * @param  abstractionType   the type of symbol to match
   */
  private String lookupInTargetNamespace(String ncName, int abstractionType)
  {
    // Returns the NSName of the first registered schema in the target namespace that already
    // declares ncName, or null. The put methods use this to reject duplicate global names.
    if ( _transient)
    {
      return null;
    }
    if (_targetNS != null)
    {
      return lookupInTargetNamespace(getNamespace(),_targetNS,ncName, abstractionType, this.getSchemaDomain());
    }
    return null;
  }
  
  /**
   * globally scoped utility function to do cross schema lookups 
   * it makes no assumption about any schema
   */
  private static final String lookupInTargetNamespace(Namespace ns, String targetNamespace,
														String ncName,
														int abstractionType, String domain)
  {
    if (targetNamespace == null) 
	{
	  return null;
	}
    NSName[] qnames = SchemaRegistry.resolveDomain(targetNamespace, domain);
	if (qnames == null) 
	{
	  return null;
	}
	boolean found = false;
	for (int index = 0; index < qnames.length; index++) 
	{
	  NSNode node = ns.getNode( qnames[ index ] );
	  if ( node != null && node.getNodeTypeObj().equals( TYPE ) ) 
	  {
		Schema schema = (Schema)node;
		switch ( abstractionType ) 
		{
          case ELEMENT_DECL:
            found = schema.containsElement( ncName );
            break;
          case ATTRIBUTE_DECL:
            found = schema.containsAttribute( ncName );
            break;
          case TYPE_DEF:
            found = schema.containsType( ncName );
            break;
		}
	  }
	  if ( found ) 
	  {
	    // The string form of the owning schema's NSName is returned so the collision message can
	    // name the place where the symbol lives.
	    return qnames[ index ].toString();
	  }
	}
	return null;
  }

  
    
  /**
   * Returns an enumeration of attributes in the Schema.
   */
  public Enumeration attributes()
  {
    return _attributes.elements();
  }
    

  /**
   * Returns an enumeration of elements in the Schema.
   */
  public Enumeration elements()
  {
    return _elements.elements();
  }
    
    
  /**
   * Returns an enumeration of types in the Schema.
   */
  public Enumeration types()
  {
    return _types.elements();
  }

  /**
   * Using the given ncName, look up any global object
   * in the Schema.
   * @param ncName local name (not qualified name) of the object
   */
  public Object get(String ncName)
  {
    if( ncName == null )
    {
      return(null);
    }
    // Element names win over attribute names, which win over type names, when the same local name
    // exists in more than one table.
    Object o = _elements.get(ncName);
    if( o != null )
    {
      return(o);
    }
    o = _attributes.get(ncName);
    if( o != null )
    {
      return(o);
    }
    return(_types.get(ncName));
  }
    
    
  /**
   * Using the given ncName, look up an attribute
   * in the Schema.
   * @param ncName local name (not qualified name) of the attribute
   */
  public WmAttribute getAttribute(String ncName)
  {
    if( ncName != null )
    {
      return (WmAttribute)_attributes.get(ncName);
    }
    return(null);
  }
    
  /**
   * Using the given ncName, look up an element
   * in the Schema.
   * @param ncName local name (not qualified name) of the element
   */
  public WmElement getElement(String ncName)
  {
    if( ncName != null )
    {
      return (WmElement)_elements.get(ncName);
    }
    return(null);
  }

  public ContentType getType (String ncName)
  {
    if( ncName != null )
    {
      return (ContentType)_types.get(ncName);
    }
    return null;
  }

  /**
   * Returns array of declared attributes of the Schema.
   */
  public WmAttribute[] getAttributes()
  {
    WmAttribute[] ary=null;
    // The arrays come back sorted by QuickSort, not in hash order. The result is null only when
    // the table itself is null.
    if( _attributes != null )
    {
      // This is an array of WmAttributes given a hashtable of same
      ary = (WmAttribute[])(
        QuickSort.sort(
          HashtableToWmAttributeArray(_attributes))); 
    }
    return(ary);
  }
    

  /**
   * Returns array of declared elements of the Schema.
   */
  public WmElement[] getElements()
  {
    WmElement[] ary=null;
    if( _elements != null )
    {
      // This is an array of WmElements given a hashtable of same
      ary = 
        (WmElement[])(
          QuickSort.sort(
            HashtableToWmElementArray(_elements)));
    }
    return(ary);
  }
    
    
  /**
   * Returns array of simples and complex declared types 
      of the Schema.
   */
  public TypeDef[] getTypes()
  {
    TypeDef[] ary=null;
    if( _types != null )
    {
      // This is an array of TypeDefs given a hashtable of same
      ary = (TypeDef[])(
        QuickSort.sort(
          HashtableToTypeDefArray(_types)));
    }
    return(ary);
  }
    

  /**
   * Using the given ncName, look up any simple type
   * in the Schema.
   * @param ncName local name (not qualified name) of the type
   */
  public SimpleType getSimpleType(String ncName)
  {
    if( ncName != null )
    {
      ContentType ct = (ContentType)_types.get(ncName);
      if( ct != null && 
          ct.getType() == SIMPLE )
      {
        return (SimpleType)ct;
      }
    }
    return(null);
  }
  
  
  /**
   * Using the given ncName, look up any complex type
   * in the Schema.
   * @param ncName local name (not qualified name) of the type
   */
  public ComplexType getComplexType(String ncName)
  {
    if( ncName != null )
    {
      ContentType ct = (ContentType)_types.get(ncName);
      if( ct != null && 
          ct.getType() == COMPLEX )
      {
        return (ComplexType)ct;
      }
    }
    return(null);
  }
    
  /**
   * Sets the schema name used for identifying the schema
   */
  public void setName(String ncName)
  { 
    _name = ncName;
  }
  
  
  /**
   * Sets the targetNamespace of the schema
   */
  public void setTargetNamespace(String supplied) 
    throws TNSException
  {
    if (_transient)
    {
      _targetNS = supplied;
      return;
    }
    // A transient schema has returned already, so it never reaches the collision check or the
    // registry.
    boolean hasNewNS = (supplied != null);
    boolean hadNS = (_targetNS != null);
    boolean wasRegistered = _registered;
    // Exit immediately if we are changing from a (null|something)
    // tns to the same tns. 
    boolean sameNamespace = (hasNewNS && hadNS && _targetNS.equals(supplied)) ||
      (!hasNewNS && !hadNS);
    if( sameNamespace )
    {
       // return w/o side effect.

      return;
    }
    if( hasNewNS )
    {
      // When the new namespace is in the packager's schema map, the domain is cleared first. This
      // makes the resolve call below search the domain-less registrations.
      if ( XSDSourcePackagerHack.schemaMap.containsKey(supplied) )
      {
        this.setSchemaDomain( null);
          
      }
      // Each schema already registered under the supplied namespace is checked for clashing
      // element and type names. Attributes are not compared here.
      NSName[] qnames = SchemaRegistry.resolve( supplied, getSchemaDomain() );
      if ( qnames != null) 
      {
        Enumeration elements = null;
        Enumeration types= null;
        Enumeration attributes = null;
        Vector errors = new Vector();
        for( int index = 0; index < qnames.length; index++ ) 
        {
          NSNode node = this.ns.getNode(qnames[index]);
          if ( node != null && node.getNodeTypeObj().equals(TYPE) ) 
          {
            Schema schema =  (Schema)node;
            // Fresh key enumerations for each schema, so every schema is checked for clashes.
            elements = this._elements.keys();
            while ( elements.hasMoreElements() )
            {
              String name = (String)elements.nextElement();
              if(schema.containsElement(name))
              errors.addElement("{" +  supplied + "} " + name + " - element decl" + " - in " + qnames[index]);
            }
            types = this._types.keys();
            while ( types.hasMoreElements() )
            {
              String name = (String)types.nextElement();
              if(schema.containsType(name))
              errors.addElement("{" +  supplied + "} " + name + " - type def" + " - in " + qnames[index]);
            }
          }
        }
        // All clashes are gathered first and reported in one exception, one per line, for example
        // "{urn:a} order - element decl - in pkg:s". On a throw the old namespace and the
        // registration stay unchanged.
        if (errors.size() > 0 )
        {
          StringBuffer sb = new StringBuffer();
          int size = errors.size();
          for(int i = 0; i < size; i++){
            sb.append((String) errors.elementAt(i) + '\n');
          }

          throw new TNSException( MESSAGE_NAME_COLLISION,sb.toString() );
        }
      }
    }
    // The schema is unregistered under the old namespace before the field changes, because the
    // registry is keyed by the namespace the schema reports at that moment.
    if( wasRegistered )
    {
      SchemaRegistry.unregister(this);
    }
    _targetNS = supplied;
    // The schema is re-registered only if it had been registered and the new namespace is not
    // null. Clearing the namespace leaves the schema unregistered.
    if( hasNewNS && wasRegistered )
    {
      SchemaRegistry.register(this);
    }
  }
  
  /*
   *  Sets the load time domain
   */
  public void setSchemaDomain(String domain)
  {
    // Despite its name, hadDomain is true when there is currently no domain. Going from no domain
    // to no domain returns without touching the registry.
    boolean hadDomain = (_schemaDomain == null);
    boolean newDomainNull = (domain == null);
    if ( hadDomain && newDomainNull )
    {
      return;
    }
    // Any real change of domain re-registers the schema so the registry files it under the new
    // domain. Leaving it registered under the old key would make domain-scoped lookups miss it.
    if ( hadDomain || !_schemaDomain.equals(domain))
    {
      SchemaRegistry.unregister(this);
      _schemaDomain = domain;
      SchemaRegistry.register(this);
      
    }
  }

  /**
   * Sets the supplied attribute in the schema
   * Returns set.
   */
  public WmAttribute put(@SuppressWarnings("unused") WmAttribute ai ) throws TNSException {
    // attribute must be checked against the targetNamespace just
    // like any other decl.
    String foundAt = lookupInTargetNamespace(ai.getName(),ATTRIBUTE_DECL);
    if (foundAt != null)
    	throw new TNSException( NSExceptionBundle.class,
    	          NSExceptionBundle.MSG_NAME_COLLISION, "", foundAt, foundAt );  	
    return (WmAttribute)_attributes.put(ai.getName(),ai);
  }
  
  
  /**
   * Sets the supplied element in the schema
   * Returns set.
   */
  public WmElement put(@SuppressWarnings("unused") WmElement ei ) throws TNSException {
    // do the containment test first
    String foundAt = lookupInTargetNamespace(ei.getName(),ELEMENT_DECL);
    if (foundAt != null)
    	throw new TNSException( NSExceptionBundle.class,
    	          NSExceptionBundle.MSG_NAME_COLLISION, "", foundAt, foundAt );
    return (WmElement)_elements.put(ei.getName(),ei);
  }

  /**
   * Sets the supplied type in the schema
   * Returns set.
   */
  public ContentType put(@SuppressWarnings("unused") ContentType ci ) throws TNSException {
	// do the containment test first
	String foundAt = lookupInTargetNamespace(ci.getName(),TYPE_DEF);
    if (foundAt != null)
    	throw new TNSException( NSExceptionBundle.class,
    			NSExceptionBundle.MSG_NAME_COLLISION, "", foundAt, foundAt );
	  
    int type = ci.getType();
    // A content type code of 3 is never stored and null comes back. Callers cannot tell this apart
    // from "no previous entry".
    if( type == SCHEMA )
    {
      // we don't store AnyTypes
      return null; 
    }
    // A type being replaced under the same name is marked destroyed before it is overwritten.
    // Element and attribute puts do not do this.
    Object dup = _types.get(ci.getName());
    if( dup != null )
    {
      markDestroyed((Destroyable)dup);
    }
    return (ContentType)_types.put(ci.getName(),ci);
  }
  
/**
  * Removes an attribute with a given name (and specified namespace)
  */
  public WmAttribute removeAttribute(String ncName)
  {
    if( ncName == null )
    {
      return(null);
    }
    WmAttribute ai = (WmAttribute)_attributes.remove(ncName);
    if( ai != null )
    {
      ai.setDestroyed();
    }
    return ai; 
  }
    

  /**
   * Removes an element with a given name (and specified namespace)
   */
  public WmElement removeElement(String ncName)
  {
    if( ncName == null )
    {
      return(null);
    }
    WmElement ei = (WmElement)_elements.remove(ncName);
    if( ei != null )
    {
      ei.setDestroyed();
    }
    return ei; 
  }
    
  
  /**
   * Removes a type with a given name (and specified namespace)
   */
  public ContentType removeType(String ncName)
  {
    if( ncName == null )
    {
      return(null);
    }
    ContentType ct = (ContentType)_types.remove(ncName);
    // Only types that implement Destroyable are flagged. Elements and attributes are flagged
    // without this check.
    if( ct != null &&
        ct instanceof Destroyable )
    {
      ((Destroyable)ct).setDestroyed();
    }
    return ct; 
  }
    
  //---- Factory methods ----

  /**
   * Constructs a new NSSchema for a given namespace node.
   * @param ns namespace in which the schema will reside
   */
  public static final NSSchema create(
    Namespace ns, 
    NSPackage nsPackage, 
    NSName nsName)
  {
    return new NSSchema(ns,nsPackage,nsName);
  }
  
  public static final NSSchema createTransientSchema(
    Namespace ns, 
    NSPackage nsPackage, 
    NSName nsName)
  {
    NSSchema aSchema = NSSchema.create(ns, nsPackage, nsName);
    aSchema.setTransient();
    return aSchema;
  }

  
  /**
   * Constructs a new NSSchema that is a reference to another NSSchema.
   * @param ns namespace in which the reference occurs
   * @param targetNS name of the reference
   * @param schemaName name of the schema the reference points to
   */
  public static final NSSchema createRef(
    Namespace ns, 
    String targetNS, NSName schemaName)
  {
    return new NSSchemaRef( ns, targetNS, schemaName);
  }

  
  /**
   * Always returns null.
   */
  public static final Values create(
    @SuppressWarnings("unused") Namespace ns, 
    @SuppressWarnings("unused") NSName nsName,
    @SuppressWarnings("unused") String schemaName,
    @SuppressWarnings("unused") String WSDL) throws IOException, WMDocumentException
  {
    return null;
  }    

  
  /**
   * Create a set of schemas from the DTD 
   * in the given resource.
   * @param ns  the namespace to use for any 
   *            lookups for this and for any
   *            includes or imports.
   */
  public static final NSSchema[] createFromDTD(
    Namespace ns, 
    String resource) throws IOException, WMDocumentException, Exception
  {
    return DTDCompiler.compileIntoTransientSchemas(ns, resource);
  }
      
  /**
   * Create a set of schemas from the XML Schema definition
   * in the given resource
   * @param ns the namespace to use for any lookups
   * @param resource the resource to compile
   * @param domain the schema domain
   */
  public static final Values createFromXSD2(
    Namespace ns,
    String resource, String domain) throws IOException, WMDocumentException, Exception
  {
    return XSDCompiler.compileIntoTransientSchemas2(ns, resource, domain );

  }
  
  
  //---- Creation from pub/sub base classes ----


  /**
   * Create a new instance of a NSSchema from IData
   * @param values an IData-encoded root namespace node from the pubsub
   * system.
   */
  public static final NSSchema create(Namespace ns, IData values)
  {
    return new NSSchema( ns, values );
  }

  
  public static final NSSchema create(Namespace ns, Values values)
  {
    return new NSSchema( ns, values );
  }

  /**
   * Create a NSSchema from a translation object.
   */
  public static final NSSchema create(
    @SuppressWarnings("unused") Translator tx)  
  {
    return null;
  }

  /**
   * Creates a NSNode to represent an element.
   */
  public static final WmElement createElement(IData values)
  {
    return WmElement.create(null, values);
  }

  /**
   * Creates a NSNode to represent a symbol.
   */
  public static final WmElement createElement(String ncName)
  {
    return WmElement.create( ncName);
  }

  /**
   * Creates a NSNode to represent a symbol.
   */
  public static final WmElement createElement(
    String ncNameSpace, String ncName)
  {
    return WmElement.create(ncNameSpace, ncName);
  }

  /**
   * Creates a NSNode to represent an attribute.
   */
  public static final WmAttribute createAttribute(IData values)
  {
    return WmAttribute.create(null, values);
  }

  
  /**
   * Creates a NSNode to represent an attribute.
   */
  public static final WmAttribute createAttribute(String ncName) 
  {
    return WmAttribute.create(ncName);
  }

  
  /**
   * Create a new simple type datatype from its encoded values.
   * @param values the encoded datatype
   */
  public static final SimpleType createDatatype(IData values)
  {
    // This is expected to return null if the datatype entry
    // refers to a type that is not defined.

    SimpleType st = null;
    // An unknown datatype yields null instead of an NSException. Callers must handle a null
    // result.
    try
    {
      st = Datatype.create(values);
    }
    catch( NSException ne )
    {
      // Expected behavior of this method is to 
      // return null for an unknown datatype.
    }
    return st;
  }
  
  /**
   * Create a new, empty simple type datatype.
   * @param dtype the name of the datatype (ie, "base64Bin").
   */
  public static final SimpleType createDatatype(@SuppressWarnings("unused") String dtype) throws NSException
  {
    return Datatype.create(dtype);
  }
  
  
  
  /**
   * Creates a new SimpleType that is a reference to another SimpleType.
   * The correct super type of this ref will be the SimpleType located
   * at {targetNS}type
   * @param targetNS targetNS from which the type is contructed.
   * @param type simple type name
   */
  public static final SimpleType createDatatypeRef(
    String targetNS, String type)
  {
    return new DatatypeRef( targetNS, type);
  }

  
  /**
   * Creates a new SimpleType that is a reference to another SimpleType.
   * The correct super type of this ref will be the SimpleType located
   * at qname
   * @param qname qualified name to which the derived type refers.
   */
  public static final SimpleType createDatatypeRef(QName qName)
  {
    return new DatatypeRef( qName);
  }


  /**
   * Create a new, empty complex type.
   */
  public static final ComplexType createComplexType(String name)
  {
    return WmComplexType.create(name);
  }

  
  /**
   * Create a new, empty complex type.
   * @param targetNS the targetNS of the type
   * @param ncName the local name of the type
   */
  public static final ComplexType createComplexType(
    String name, String targetNS, String ncName)
  {
    return WmComplexType.create(name, targetNS, ncName);
  }


  /**
   * Always returns null.
   */
  public static final ContentType createContentType(
    @SuppressWarnings("unused") IData type)
  {
    ContentType ct = null;
    return ct;
  }

  
  //---- Schema validation method ----

  /**
   * Schema objects are NOT validated at this time
   */
  public boolean validate(
    @SuppressWarnings("unused") ElementNode node, 
    @SuppressWarnings("unused") Object context)
  {
    return(true);
  }
   
  
  //---- Pubsub methods ----
   
   
  /**
   * Get the value of this namespace node
   */
  public Values getValues()
  {
    // The content type is written as the string "3", matching getType's code. getView writes
    // "schema" under the same key.
    Object[][] o = 
    {
      { KEY_NSS_CONTENTTYPE, Integer.toString(SCHEMA) },
      { KEY_NSS_NAME, _name },
      { KEY_NSS_TARGETNS, _targetNS },
      { KEY_NSS_DOMAIN, _schemaDomain },
      { KEY_NSS_ATTRIBUTES, _attributes != null ? ((ValuesCodable)_attributes).getValues() : null },
      { KEY_NSS_ELEMENTS, _elements != null ? ((ValuesCodable)_elements).getValues() : null },
      { KEY_NSS_TYPES, _types != null ? ((ValuesCodable)_types).getValues() : null },
      { KEY_NSS_URI_REFERENCE_PREFIX_PAIRS, _uriReferencePrefixPairs},
      };

    return super.getValues().copyFrom( new Values( o ) );
  }
  
  /**
   * Clears the destroyed flag on every declaration already held before the superclass applies the
   * delta. Existing symbol spaces are then reloaded in place and are not replaced.
   */
  public void setValues(Values delta)
  {
    // only need to mark destroyed since 
    // super will call
    // setInstance
    markDestroyed();
    super.setValues(delta);
    _name = delta.getString(KEY_NSS_NAME);
    _targetNS = delta.getString(KEY_NSS_TARGETNS);
    _schemaDomain = delta.getString(KEY_NSS_DOMAIN);
    
    Values in = delta.getValues(KEY_NSS_ATTRIBUTES);
    if ( in != null)
    {
      if ( _attributes != null)
      {
        ((ValuesCodable)_attributes).setValues(in);
      }
      else
      {
        _attributes = new SymbolSpace(this, in);
      }
    }
    
    in = delta.getValues(KEY_NSS_ELEMENTS);
    if ( in != null)
    {
      if ( _elements != null)
      {
        ((ValuesCodable)_elements).setValues(in);
      }
      else
      {
        _elements = new SymbolSpace(this, in);
      }
    }
    
    in = delta.getValues(KEY_NSS_TYPES);
    if ( in != null)
    {
      if ( _types != null)
      {
        ((ValuesCodable)_types).setValues(in);
      }
      else
      {
        _types = new SymbolSpace(this, in);
      }
    }
    
    _uriReferencePrefixPairs = (IData)delta.get(KEY_NSS_URI_REFERENCE_PREFIX_PAIRS);
  }
  
 
  /**
   * encode with type
   */
  public IData getAsData()
  {
    IData val = super.getAsData();
    IDataCursor ic = val.getCursor();

    // Keys are inserted after the superclass entries in a fixed order. A null name is still
    // inserted, while the other optional fields are left out when they are null.
    ic.insertAfter(KEY_NSS_CONTENTTYPE, Integer.toString(SCHEMA) );
    ic.insertAfter(KEY_NSS_NAME, _name);
    if( _targetNS != null )
    {
      ic.insertAfter(KEY_NSS_TARGETNS, _targetNS);
    }
    if( _schemaDomain != null )
    {
      ic.insertAfter(KEY_NSS_DOMAIN, _schemaDomain);
    }
    if( _attributes != null )
    {
      ic.insertAfter(KEY_NSS_ATTRIBUTES, ((IDataPortable)_attributes).getAsData() );
    }
    
    if( _elements != null )
    {
      ic.insertAfter(KEY_NSS_ELEMENTS, ((IDataPortable)_elements).getAsData() );
    }
    
    if( _types != null )
    {
      ic.insertAfter(KEY_NSS_TYPES, ((IDataPortable)_types).getAsData() );
    }
    if (_uriReferencePrefixPairs != null)
    {
      ic.insertAfter(KEY_NSS_URI_REFERENCE_PREFIX_PAIRS, _uriReferencePrefixPairs);
    }

    ic.destroy();

    return val;
  }
  
  
  /**
   * Get namespace contents from the supplied IData.
   * @param values IData object including the object identifier of the ns object
   * and its contents.
   */
  public void setFromData(IData values)
  {
    // only need to mark destroyed since 
    // super will call
    // setInstance
    markDestroyed();
    super.setFromData(values);
    IDataCursor ic = values.getCursor();
    
    _name = IDataUtil.getString(ic, KEY_NSS_NAME);
    _targetNS = IDataUtil.getString(ic, KEY_NSS_TARGETNS);
    _schemaDomain = IDataUtil.getString(ic, KEY_NSS_DOMAIN);
    
    IData in = (IData)IDataUtil.get(ic, KEY_NSS_ATTRIBUTES);
    if ( in != null)
    {
      if ( _attributes != null)
      {
        ((IDataPortable)_attributes).setFromData(in);
      }
      else
      {
        _attributes = new SymbolSpace(this, in);
      }
    }
    
    in = (IData)IDataUtil.get(ic, KEY_NSS_ELEMENTS);
    if ( in != null)
    {
      if ( _elements != null)
      {
        ((IDataPortable)_elements).setFromData(in);
      }
      else
      {
        _elements = new SymbolSpace(this, in);
      }
    }
    
    in = (IData)IDataUtil.get(ic, KEY_NSS_TYPES);
    if ( in != null)
    {
      if ( _types != null)
      {
        ((IDataPortable)_types).setFromData(in);
      }
      else
      {
        _types = new SymbolSpace(this, in);
      }
    }

    _uriReferencePrefixPairs = (IData)IDataUtil.get(ic, KEY_NSS_URI_REFERENCE_PREFIX_PAIRS);
    ic.destroy();

  }
  

  boolean _isDestroyed = false;
  
  @Override
  public boolean isDestroyed()
  {
    return _isDestroyed;
  }

  
  @Override
  public void setDestroyed()
  {
    _isDestroyed = true;
  }

    
  /**
   * toString dump
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer( "Schema dump \n\n" );
    sb.append("NSName =" + this.getNSName().toString() + '\n');
    sb.append("name =" + this._name + '\n');
    sb.append("contentType = SCHEMA\n");
    sb.append("targetNS = " + this._targetNS + '\n');
    sb.append("schemaDomain =" + this._schemaDomain + '\n');
    sb.append("attributes = " + this._attributes +'\n' );
    sb.append("elements = " + this._elements +'\n' );
    sb.append("types = " + this._types + "\n" );
      return sb.toString();
  }

  /**
   * validate a single node against an ns type
   * @param type the NSType to validate against.
   * @param values object containing the values
   * to validate. 
   */
  public boolean validate(
    @SuppressWarnings("unused") String type, @SuppressWarnings("unused") Object values)
  {
    return false;
  }

  
  static final String VALUE_NSS_CONTENTTYPE = "schema";

  /**
   * svc support 
   */
  public Values getView()
  {
    Object[][] o = 
    {
      { KEY_NSS_CONTENTTYPE, VALUE_NSS_CONTENTTYPE },
      { KEY_NSS_NAME, _name },
      { KEY_NSS_TARGETNS, _targetNS },
      { KEY_NSS_ATTRIBUTES, _attributes != null ? SymbolSpace.retrieveValuesArray(((Showable)_attributes).getView()) : null },
      { KEY_NSS_ELEMENTS, _elements != null ? SymbolSpace.retrieveValuesArray(((Showable)_elements).getView()) : null },
      { KEY_NSS_TYPES, _types != null ? SymbolSpace.retrieveValuesArray(((Showable)_types).getView()) : null },
      };

    // The view is merged over the full superclass values. It does not use the view of the
    // superclass.
    return super.getValues().copyFrom( new Values( o ) );
  }

  
  public void setRegistration()
  {
    _registered = true;
  }
  
  public void clearRegistration()
  {
    _registered = false;
  }

  
  /***
   * Registers this object with the Ns system.
   * @return boolean true if registration is successed.
   * Registration may fail in the event of a Global Symbol collision.
   */
  public boolean register()
  {
    return SchemaRegistry.register( this );
  }
  
  /***
   * UnRegisters this object with the NS system.
   * @return boolean true if unregistration is successed.
   */
  public boolean unregister()
  {
    // Every declaration is flagged destroyed even when the registry call below returns false.
    markDestroyed();
    return SchemaRegistry.unregister( this );
  }

  @Override
  public Object deepClone() 
  {
    // This deep-copies by round-tripping getValues through the binary coder. If encoding fails,
    // the clone is built from the same Values, so the nested data is shared with this schema.
    Values values = this.getValues();
     
    IDataBinCoder coder = new IDataBinCoder();
    ByteOutputBuffer os = new ByteOutputBuffer();
    byte[] encData;
    
    try
    {
      coder.encode(os,values);
      encData = os.toByteArray();
      values = (Values) coder.decodeFromBytes(encData);
    } catch(IOException oox)
    {
      // on failure the clone is built from the original values
    }
    
    NSSchema clone = NSSchema.create( this.getNamespace(), values);
    return (Object) clone;
  }

  private void setTransient()
  {
    _transient = true;
  }

 public boolean isTransient()
 {
   return _transient;
 }
  /**
   * @param uriReferencePrefixPairs (in URIPrefix pairs)
   */
  public void setURIReferencePrefixPairs(IData uriReferencePrefixPairs)
  {
    _uriReferencePrefixPairs = uriReferencePrefixPairs;
  }

  
  /**
   * @return an IData containing (in pairs)URI and Prefix  
   */
  public IData getURIReferencePrefixPairs()
  {
    return _uriReferencePrefixPairs;
  }


  public String[] getNamesOfElements()
  {
    // The order of the names follows Hashtable key order and is not sorted.
    String[] names = new String[_elements.size()];
    Enumeration keys = _elements.keys();
    int i = 0;
    while ( keys.hasMoreElements()) 
	{
	  names[ i++ ] = (String)keys.nextElement();
	}
	return names;
  }

  public QName[] getQNamesOfElements()
  {
    QName[] names = new QName[_elements.size()];
    Enumeration keys = _elements.keys();
    int i = 0;
    while ( keys.hasMoreElements()) 
	{
	  // Every element is qualified with the schema's current target namespace, which may be null.
	  names[ i++ ] = QName.create( getTargetNamespace(), (String)keys.nextElement() );
	}
	return names;
  }


  public QName[] getQNamesOfTypes()
  {
    QName[] names = new QName[_types.size()];
    Enumeration keys = _types.keys();
    int i = 0;
    while ( keys.hasMoreElements()) 
	{
	  names[ i++ ] = QName.create( getTargetNamespace(), (String)keys.nextElement() );
	}
	return names;
  }


  public String[] getNamesOfSimpleTypes()
  {
    return null;
  }
  
 
  //---- Misc methods ----

  
  /**
   * Determines if all node tables are empty
   */
  
  public boolean isEmpty()
  {
    // Throws if any table is null, for example on a stub schema.
    int numOfelements = _elements.size();
    int numOftypes = _types.size();
    int numOfattributes = _attributes.size();

    if(numOfelements>0  || numOftypes>0 || numOfattributes>0)
          return false;
    else
          return true;
  }
  /**
   * Marks a single destroyable node
   * as destroyed.
   */
  private void markDestroyed(Destroyable dest)
  {
    dest.setDestroyed();
  }

  
  
  /**
   * Marks all child nodes of the Schema
   * as destroyed.
   */
  private void markDestroyed()
  {
    if( _elements != null )
    {
      markDestroyed(_elements.elements());
    }
    if( _attributes != null )
    {
      markDestroyed(_attributes.elements());
    }
    if( _types != null )
    {
      markDestroyed(_types.elements());
    }
  }
  

  /**
   * Every value must be Destroyable or a ClassCastException stops partway through, leaving some
   * entries already flagged.
   */
  private void markDestroyed(Enumeration enumvar)
  {
    while( enumvar.hasMoreElements() )
    {
      markDestroyed((Destroyable)enumvar.nextElement());
    }
  }

  
  //---- Hashtable-to-array converters ----
  

  private static WmElement[] HashtableToWmElementArray(Hashtable ht)
  {
    if( ht == null )
    {
      return( null );
    }
    // Sized from ht.size() before iterating, so the table must not change during the copy.
    WmElement[] oa = new WmElement[ht.size()];
    int i=0;
    for(
      Enumeration e = ht.elements(); 
      e.hasMoreElements();)
    {
      oa[i] = (WmElement)e.nextElement();
      i++;
    }
    return(oa);
  }


  private static WmAttribute[] HashtableToWmAttributeArray(Hashtable ht)
  {
    if( ht == null )
    {
      return( null );
    }
    WmAttribute[] oa = new WmAttribute[ht.size()];
    int i=0;
    for(
      Enumeration e = ht.elements(); 
      e.hasMoreElements();)
    {
      oa[i] = (WmAttribute)e.nextElement();
      i++;
    }
    return(oa);
  }


  private static TypeDef[] HashtableToTypeDefArray(Hashtable ht)
  {
    if( ht == null )
    {
      return( null );
    }
    TypeDef[] oa = new TypeDef[ht.size()];
    int i=0;
    for(
      Enumeration e = ht.elements(); 
      e.hasMoreElements();)
    {
      oa[i] = (TypeDef)e.nextElement();
      i++;
    }
    return(oa);
  }

  
}
