package com.wm.lang.schema;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.datatypev2.DatatypeRef;
import com.wm.lang.schema.xsd.BuiltIns;
import com.wm.util.QName;
import com.wm.util.sort.QuickSort;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

/**
 * Helper methods for creating, cloning, deriving and referencing
 * <a href="SimpleType.html">SimpleType</a>s.
 */

public class SimpleTypeUtil
{
	private final static NSName DT = NSName.create("pub.schema.w3c:datatypes");
	private final static String ANONYMOUS = "#anonymous";
	private final static String OLD_REAL = "real";
	private final static String REAL = "real (deprecated)";
	private final static String SOMETHING = "something";
	
	/* @exclude
	 * supports what XML namespace of built-in datatypes
   */
	public final static String getBuiltInSimpleTypeXMLNamespace()
	{
		return "http://www.w3.org/2001/XMLSchema";
	}
	
	/**
	 * @args Namespace ns Namespace that contains the built-in 
	 * namespace definition 
	 */
	private static String[] _cachedNames = null;
	/**
	 * Returns the sorted names of the non-abstract simple types in the datatypes schema. The cache
	 * is reused only while the registry maps the built-in XML namespace to that schema; otherwise
	 * the list is rebuilt. Returns null when the node is missing or is not a schema.
	 */
	public final static synchronized String[] getBuiltInSimpleTypeNames(Namespace ns)
	{
		boolean builtInSchemaExists = false;
		SchemaRegistry registry = SchemaRegistry.current();
		HashSet builtInXMLNamespace = registry.getNamespaceMap(getBuiltInSimpleTypeXMLNamespace());
		if (builtInXMLNamespace != null)
			builtInSchemaExists = builtInXMLNamespace.contains(DT);
		String[] strNames = null;
	  if (builtInSchemaExists && _cachedNames != null)
	  {
	  	// A copy is handed out so that callers cannot reorder or overwrite the cached array.
	  	strNames = new String[ _cachedNames.length ];
	  	System.arraycopy(_cachedNames,0,strNames,0,_cachedNames.length);
	  }
	  else
	  {
			NSNode node = ns.getNode(DT);
			Vector names = new Vector();
			if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE))
			{
				Schema schema = (Schema)node;
				Enumeration types = schema.types();
				while (types.hasMoreElements())
				{
					// Only type 1 entries are simple types. Abstract ones are left out because
					// they cannot be instantiated.
					ContentType type = (ContentType)types.nextElement();
					// type 1 is a simple type
					if (type.getType() == ContentType.SIMPLE)
						if ( ! ((SimpleType)type).isAbstract() )
							names.addElement(type.getName());
				}
				// These names are dropped from the offered list. Vector.removeElement does nothing
				// when a name is absent.
				names.removeElement("QName");
				names.removeElement("NOTATION");
				names.removeElement("derivationControl");
				names.removeElement("simpleDerivationSet");
	
				strNames = new String[ names.size() ];
				names.copyInto(strNames);
				// The array is cached after sorting, so cached copies are already in order.
				strNames = sort(strNames);
	      _cachedNames = strNames;
			}
  	}
		return strNames;
	}


	/**
	 * @param ns the namespace where the builtin types
	 * are defined
	 */
	public final static QName[] getQNamesOfBuiltInSimpleTypes(Namespace ns)
	{
		String[] strNames = getBuiltInSimpleTypeNames( ns );
		if ( strNames == null )
			return null;
		QName[] qNames = new QName[strNames.length];
		for ( int i=0;i<strNames.length;i++ )
			qNames[i] = QName.create(getBuiltInSimpleTypeXMLNamespace(),strNames[i]);
		return qNames;
	}




	/**
	 * Creates a built-in type given the type name and other information. This is
	 * a built-in type factory and uses the QName
	 * based builtin type factory to do further processing.  The type name must
	 * be defined in the "http://www.w3.org/2001/XMLSchema" namespace, returning null if it is not.
	 *
	 * @param ns the namespace where the built-in
	 * elements are defined
	 * @param targetName the given Schema Type name
	 */
	public final static SimpleType create(Namespace ns, String targetName)
	{
		if ( targetName == null )
			return null;
		// A bare name is always placed in the 2001 XML Schema namespace.
		QName target = QName.create("http://www.w3.org/2001/XMLSchema",targetName);
		return create(ns,target);
	}

	/**
	 * Creates a built-in type given a QName. This is
	 * a built-in type factory and uses DatatypeFactory to do
	 * further processing.  The type name must
	 * be defined in the targetNS specified, returning null if it is not.
	 *
	 * @param ns the namespace where the built-in
	 * element identified by target is defined
	 * @param target the identifier of the built-in type
	 */
	public final static SimpleType create(Namespace ns, QName target)
	{
		// Returns null unless ns, target and both parts of target's name are present.
		if (_isSafe(ns,target))
			return DatatypeFactory.create(ns,target);
		else
			return null;
	}

	/**
	 * Searches the schemas registered for target's XML namespace in registry order, and the first
	 * one defining the NCName wins. Returns a deep clone so that edits do not reach the registered
	 * type. Returns null on no match or on any cloning failure.
	 */
	public final static SimpleType cloneBI(Namespace ns, QName target)
	{
		SimpleType simpleType = null;
		if (_isSafe(ns,target))
		{
			NSName[] qnames = SchemaRegistry.resolve(target.getNamespace());
			if (qnames != null)
			{
				for (int index=0; index < qnames.length; index++)
				{
					NSNode node = ns.getNode(qnames[index]);
					if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE))
					{
						Schema schema = (Schema)node;
					  simpleType = schema.getSimpleType(target.getNCName());
					  if ( simpleType != null )
					  	break;
					}
				}
				
				if ( simpleType != null )
				{
					try
					{
						return (SimpleType)simpleType.deepClone();
					}
					catch ( Exception ex )
					{
						return null;
					}
				}
			}
		}
		return null;
	}

	private final static boolean _isSafe(Namespace ns, QName target)
	{
		if (ns != null && target != null && target.getNamespace() != null && target.getNCName() != null)
			return true;
		else
			return false;
	}

	// A proxy without an XML namespace becomes a new reference;
	// anything else is recreated from its values.
	public final static SimpleType cloneSmartly(Namespace ns, SimpleType simpleType, String schemaDomain)
	throws Exception
	{
		if ( simpleType.isProxy() )
		{
			QName targetName = DatatypeFactory.getTargetName( simpleType );
			String xmlns = targetName.getNamespace();
			if ( xmlns == null ) // let us create a new reference
				return createProxy( ns, DatatypeFactory.getTargetOwnerNSName( simpleType ), targetName.getNCName() );
		}
		// Types that are not proxies are rebuilt from their value snapshot rather than shared.
		SimpleType st = DatatypeFactory.create( ns, simpleType.getValues() );
		// Only non-built-in types carry a schema domain, and both DatatypeRef families accept it.
		if ( ! BuiltIns.current().containsKey( st.getQName() ) )
		{
			if ( st instanceof DatatypeRef )
				((DatatypeRef)st).setSchemaDomain(schemaDomain);
			else if ( st instanceof com.wm.lang.schema.datatype.DatatypeRef )
				((com.wm.lang.schema.datatype.DatatypeRef)st).setSchemaDomain(schemaDomain);
		}
		return st;
	}
	
	/*** 
	 *  Not supported; always returns null.
	 */
	public final static SimpleType clone(Namespace ns, SimpleType simpleType)
	{
		return null;
	}
	
	/** @exclude
	 */
	private static final String[] sort(String[] s)
	{
		SPLString[] ss = new SPLString[ s.length ];
		for ( int i=0;i<s.length;i++ )
			ss[i] = new SPLString(s[i]);

		SPLString[] sr = (SPLString[])( new QuickSort(ss).getItems() );

		String[] rv = new String[s.length];
		for ( int i=0;i<s.length;i++ )
			rv[i] = sr[i].getValue();
		return rv;
	}
	
	private static final String SYS_TURN_OFF_CLONING_DATATYPES =
								"watt.core.schema.tempForEDI.turnOffCloningDatatypes";
	private static boolean _turnOffCloningDatatypes;
	private static boolean _readSystemProperties ;

	private static final boolean turnOffCloningDatatypes() 
	{
		if (! _readSystemProperties )
		{
		 // Boolean(String) is true only for "true" in any case, so a missing property reads as
		 // false. The property is read once and then cached.
		 _turnOffCloningDatatypes =
								new Boolean(System.getProperty(SYS_TURN_OFF_CLONING_DATATYPES)).booleanValue();
		 _readSystemProperties = true;
		}
		return _turnOffCloningDatatypes;
	}
	
	private final static QName QNAME_OF_URSIMPLETYPE =
		QName.create("http://www.w3.org/1999/XMLSchema","urSimpleType");
	
	/**
	* This SimpleType is marked derived from the mentioned type;
	*/
	public final static SimpleType deriveFrom(Namespace ns, QName target)
	{
		SimpleType simpleType = null;
		// Uses the same first-match lookup as cloneBI, then derives from the type found.
		if ( _isSafe(ns,target) )
		{
			NSName[] qnames = SchemaRegistry.resolve(target.getNamespace());
			if (qnames != null)
			{
				for (int index=0; index < qnames.length; index++)
				{
					NSNode node = ns.getNode(qnames[index]);
					if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE))
					{
						Schema schema = (Schema)node;
					  simpleType = schema.getSimpleType(target.getNCName());
					  if ( simpleType != null )
					  	break;
					}
				}
			}
		}
		if (simpleType != null) return createDerivedType(simpleType); 
		return null;
	}

	/**
	* This SimpleType is marked derived from this same Simple Type
	* The intended Usage for this is there inside the NSSimpleType
	* Whenever the c:derivedFrom happens and if the type being
	* of a user-defined type. And that type can be a full
	* object traversal or it can be a reference only. In this
	* case, the derivation information and the targetName and
	* the owner is passed.
	*/
	public final static SimpleType deriveFrom(Namespace ns, NSName b2bQName, String ncName)
	{
		SimpleType simpleType = null;
		NSNode node = ns.getNode(b2bQName);
		if ( node != null && node.getNodeTypeObj().equals( NSSchema.TYPE ) )
		{
			Schema schema = (Schema)node;
		  SimpleType temp = schema.getSimpleType( ncName );
		  if ( temp !=  null )
		  	simpleType = temp;
		}
		if ( simpleType != null) return createDerivedType(simpleType);
		return null;
	}

	/**
	 * Derives a type and appends SUFFIX, e.g. "string" becomes "string_customized". Any failure
	 * yields null instead of an exception.
	 */
	private final static SimpleType createDerivedType(SimpleType simpleType)
	{
		try
		{
			SimpleType derivedType = DatatypeFactory.deriveFrom(simpleType);
			derivedType.setName(
												derivedType.getName() + SUFFIX);
			return derivedType;
		}
		catch ( Exception ex )
		{
			return null;
		}
	}

	/**
	 * Unlike the lookup variants, this adds no suffix and lets exceptions propagate.
	 */
	public final static SimpleType deriveFrom(SimpleType simpleType)
	throws Exception
	{
		if ( simpleType == null ) return null;
		return DatatypeFactory.deriveFrom( simpleType );
	}
	
	/**
	 * Creates a Proxy Type to stand in place of a built-in type defined in an external namespace.
	 */
	public final static SimpleType createProxy( Namespace ns, QName target )
	{
		if ( _isSafe(ns,target) )
			return DatatypeFactory.create(ns,target);
		else
			return null;
	}

	/**
	 * Creates a reference to any kind of type defined in an external namespace.
	 */
	public final static SimpleType createProxy( Namespace ns, QName target, String schemaDomain )
	{
		if ( _isSafe(ns,target) )
			return DatatypeFactory.create( ns, target, schemaDomain);
		else
			return null;
	}

	/**
	 * Builds a reference whose QName has no XML namespace; the owning schema is located through
	 * targetB2BQName. Returns null when that owner name is null.
	 */
	public final static SimpleType createProxy( Namespace ns, NSName targetB2BQName, String targetNCName )
	{
		if ( targetB2BQName != null )
			return DatatypeFactory.createReference( ns, QName.create(null, targetNCName ), targetB2BQName  );
		else
			return null;
	}
	
	private final static String SUFFIX    = "_customized";
}
