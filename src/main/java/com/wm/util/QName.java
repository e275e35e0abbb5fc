package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.resources.UtilExceptionBundle;
import com.wm.util.sort.Sortable;

import java.text.Collator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A record composed of a namespace name and a local name.
 *
 * Instances are cached, so that the same namespace name and local name
 * always yield the same QName object.
 */
public class QName 
	implements IDataPortable, ValuesCodable, Showable, Sortable
{
	/** Cache of created QNames, keyed by their id. */
	private static final ConcurrentHashMap<String, QName> names = new ConcurrentHashMap<String, QName>(10000, (float) 0.75, 1);
	
	/** The QName corresponding to end of the list. */
	public static final QName END = create(null, "$");
    
    /**
     * Sentinel namespace URI; computeQName maps a namespace equal to this Name object to no
     * namespace at all.
     */
    public static final Name NO_NAMESPACE = Name.create("http://www.webMethods.com/noNamespace/");
    

	/**
	 * Fields are fixed once a cached instance is built, so one instance per namespace and local
	 * name pair can be shared across threads. The protected constructor leaves them null and zero.
	 */
	Name _xmlns;
	Name _ncName;
	int _hash;
	String _id;
	
    /**
     * Keys written by getValues and getAsData and read back by create(Values) and create(IData).
     */
    public static final String KEY_QNAME_XMLNS = "xmlns";
    public static final String KEY_QNAME_NCNAME = "ncName";
    
    /**
     * Keys used only by getView.
     */
    private static final String KEY_NAMESPACE_URI = "namespace name";
    private static final String KEY_LOCAL_NAME = "local name";
 
    /**
     * Private constructor for QName. Prevents the erroneous construction 
     * of a QName object. 
     */
	
	private QName(String xmlns, String ncName, String id, int hash)
	{
		_xmlns = Name.create(xmlns);
		_ncName = Name.create(ncName);
		_id = id;
		_hash = hash;
	}
	
    /**
     * Protected Constructor of QName. 
     */
    protected QName()
    {
    }
        
    /**
     * Returns the namespace name. If the qname was not constructed
     * in a namespace, null is returned.
     */
	public String getNamespace()
	{
		return _xmlns != null ? _xmlns.toString() : null;
	}
	
    /**
     * Returns the NC name.
     */
	public String getNCName()
	{
		return _ncName != null ? _ncName.toString() : null;
	}
	
    /**
     * Returns the namespace name as a Name object.
     * If the qname was not constructed in a namespace, null is returned.
     */
	public Name getNamespaceName()
	{
		return _xmlns;
	}
	
    /**
     * Returns the local name as a Name object.
     */
	public Name getLocalName()
	{
		return _ncName;
	}
	
    /**
     * Does nothing. QName instances are read-only.
     * This method only exists because QName implements ValuesCodable
     * and the setters are needed there.
     */
	public void setValues(Values values)
	{
	}
	
    /**
     * Returns the Values read-only representation of this object.
     */
	public Values getValues()
	{
		// Empty strings are written as null here but kept by getAsData. So a QName made with an
		// empty namespace comes back from create(Values) as the null-namespace instance.
		Object[][] o = new Object[][]
			{
				{ KEY_QNAME_XMLNS, _xmlns != null && _xmlns.toString().length() != 0 ? _xmlns.toString() : null }, 
				{ KEY_QNAME_NCNAME, _ncName != null && _ncName.toString().length() != 0 ? _ncName.toString() : null }
			};
		
		return new Values(o);
	}
	
    /**
     * Do nothing. QName instances are read-only.
     * This method only exists because QName implements IDataPortable
     * and the setters are needed there.
     */
	public void setFromData(IData values)
	{
	}
	
    /**
     * Returns the IData read-only representation of this object.
     */
	public IData getAsData()
	{
		Object[][] o = new Object[][]
			{
				{ KEY_QNAME_XMLNS, _xmlns != null ? _xmlns.toString() : null },
				{ KEY_QNAME_NCNAME, _ncName != null ? _ncName.toString() : null }
			};
		
		return IDataFactory.create(o);
	}
	
    /**
     * Constructs a new instance from the supplied IData data structure (or null if values is null).
     */
	public static final QName create(IData values)
	{
		if (values == null)
		{
			return null;
		}
		
		// The cursor is destroyed only after both keys are read.
		IDataCursor ic = values.getCursor();
		
		QName tmp = _create(
				IDataUtil.getString(ic, KEY_QNAME_XMLNS), 
				IDataUtil.getString(ic, KEY_QNAME_NCNAME));
		ic.destroy();
		return tmp;
	}
	
    /**
     * Constructs a new instance from the supplied Values (or null if values is null).
     */
	public static final QName create(Values values)
	{
		if (values == null)
		{
			return null;
		}
		
        IDataCursor ic = values.getCursor();
        
		QName tmp = _create(
				IDataUtil.getString(ic, KEY_QNAME_XMLNS), 
				IDataUtil.getString(ic, KEY_QNAME_NCNAME));
		ic.destroy();

		return tmp;
	}
	
    /**
     * Constructs a new instance from the supplied namespace and NCName.
     */
	public static final QName create(String xmlns, String ncName)
	{
		return _create(xmlns, ncName);
	}
	
    /**
     * Constructs a new instance from the supplied namespace and NCname.
     */
	public static final QName create(Name xmlns, Name ncName)
	{
		// Empty names become null here so they share the cache entry of a null name.
		return _create(
                xmlns != null && xmlns.toString().length() != 0 ? xmlns.toString() : null, 
                ncName != null && ncName.toString().length() != 0 ? ncName.toString() : null);
	}
	
	private static final QName _create(String xmlns, String ncName)
	{
        // id is the representative key for the QName. '#' is the delimiter
        // between local name and namespace parts.
        String id = ncName + '#' + xmlns;
		
        // With ncName "po" and xmlns "urn:a" the id is "po#urn:a". A null part is concatenated as
        // the text "null", so create(null, "po") has id "po#null".
        QName qn = names.get(id);
		
		if (qn == null)
		{
			// The hash is taken once from the id, so hashCode always equals toString().hashCode().
			int hash = id.hashCode();
			// Two threads can both get here for the same id. putIfAbsent keeps only the first
			// instance, and the other is discarded. This is what lets equals compare by reference.
			qn = new QName(xmlns, ncName, id, hash);
            
            QName alreadyCached = names.putIfAbsent(id, qn);
            
            if (alreadyCached != null )
            {
            	qn = alreadyCached;
            }
		}
		
		return qn;
	}
	
    /**
     * This method is mainly used for debugging purposes. 
     */
	public String toString()
	{
		return _id;
	}
	
    /**
     * Returns true if the specified object is this QName, or a
     * QNameComparable whose own equals considers it equal to this QName.
     */
	public boolean equals(Object lhs)
	{
		// Because of the cache, two QNames are equal only when they are the same object.
		if (this == lhs)
		{
			return true;
		}
		
        if (lhs != null && lhs instanceof QNameComparable)
		{
            // Equality with a QNameComparable is decided by that object's equals, with this QName
            // as the argument.
            return lhs.equals(this);
		}
        
		return false;
	}
	
    /**
     * Returns the hash code value of this QName. The hash code
     * of a QName object is the hash code of the String representation 
     * of the qname. For example, QName qn = QName.create("namespace", "localName"), does 
     * qn.hashCode() = qn.toString().hashCode();
     */
	public int hashCode()
	{
		return _hash;
	}
	
    /**
     * Access method to view the contents of this QName as Values object.
     * 
     */
	public Values getView()
	{
		Object[][] o = new Object[][]
			{
				{ KEY_NAMESPACE_URI, _xmlns != null ? _xmlns.toString() : null }, 
				{ KEY_LOCAL_NAME, _ncName != null ? _ncName.toString() : null }
			};
		
		return new Values(o);
	}
	
	/**
     * Creates a QName object from the supplied string and element.
	 * The element is examined to resolve qualified elements' namespace
	 * name. A RuntimeException is thrown if a qualified element refers
	 * to a namespace name which cannot be resolved. 
	 *
	 * @param ref the type name to produce
	 * @param elem the element context in which to search for namespace declarations
	 * @return a QName for the type, or null if ref is null
	 * @exception WMDocumentException if there is a parse error associated with this type reference
	 */
	public final static QName computeQName(String ref, ElementNodeBase elem)
		throws WMDocumentException, RuntimeException
	{
        if (ref == null)
        {
            return null;
        }

		// With no colon, colon is -1 and the substring below is the whole ref. "xs:string" gives
		// prefix "xs" and local name "string", while "string" gives no prefix.
		int	 colon = ref.indexOf(':');
		String prefix = null;
		String ncName = null;
		Name namespaceURI = null;
		
		if (colon > -1)
		{
			prefix = ref.substring(0, colon);
		}
		
		ncName = ref.substring(colon + 1, ref.length());
		
		if (prefix != null)
		{
			// Look up the namespace decl.
			Name composedPrefix = Name.create(prefix);
			NamespaceDecl ns = elem.lookUpInScopeNSDeclByPrefix(composedPrefix);
			if (ns != null)
			{
				namespaceURI = ns.getUri();
			}
            
			// A prefix with no in-scope declaration, or one whose URI is null, throws a
			// RuntimeException with no message.
			if (namespaceURI == null)
			{
				throw new RuntimeException();
			}
		}
		else
		{
			// Look up the default namespace decl;
			NamespaceDecl ns = elem.lookUpInScopeNSDeclByPrefix(null);
			// With no default namespace declaration in scope, the name stays in no namespace.
			if (ns != null)
			{
				namespaceURI = ns.getUri();
			}
		}
        
        // The special no-namespace URI marks a schema without a target
        // namespace; it is treated as no namespace at all.
        
		if (namespaceURI == NO_NAMESPACE)	
		{
			namespaceURI = null;
		}
        
		// An empty local name is passed on as null by create(Name, Name).
		return create(namespaceURI, Name.create(ncName));
	}
    
    /**
     * Orders by namespace first, where a null namespace sorts before any non-null one, then by
     * local name. Both use the default-locale Collator. Anything that is not a QName compares as
     * 0, and the third argument is ignored.
     */
    public int compare(Sortable cmp, boolean reverse, int unused)
    {
        int result = 0;
        
        if (cmp instanceof QName)
        {
            QName anotherQName = (QName) cmp;
            Collator coll = Collator.getInstance();
            
            // compare namespaces first
            String origNamespace = getNamespace();
            String anotherNamespace = anotherQName.getNamespace();
            
            if (origNamespace == null && anotherNamespace == null)
            {
                result = 0;
            }
            else if (origNamespace != null && anotherNamespace == null)
            {
                result = 1;
            }
            else if (origNamespace == null && anotherNamespace != null)
            {
                result = -1;
            }
            else
            {
                result = coll.compare(origNamespace, anotherNamespace);
            }
            
            // continue to compare if the namespaces equal
            if (result == 0)
            {
                result = coll.compare(getNCName(), anotherQName.getNCName());
            }
            
            if (reverse)
            {
                // Reverse order is obtained by negating the result.
                result = 0 - result;
            }
        }
        
        return result;
    }
    
	  /**
	    * Returns the length of the qualified name represented by this record.
		*/
    public int size()
    {	  
      // Sum of both part lengths, with a null part counting 0. For "urn:a" and "po" this is 5 + 2
      // = 7.
      if((_xmlns == null) && (_ncName == null))
        return 0;
      else if((_xmlns != null) && (_ncName == null))
        return _xmlns.toString().length();
      else if((_xmlns == null) && (_ncName != null))
        return _ncName.toString().length();
      else if((_xmlns != null) && (_ncName != null))
        return (_xmlns.toString().length() + _ncName.toString().length());
      else
        return -1;
    }

    /**
     * Sample run. Only q1 and q3 share namespace and local name, so only that pair prints true.
     */
    public static void main(String args[])
    {
        QName q1 = QName.create("http://ns-a.example/", "po");
        QName q2 = QName.create("http://ns-b.example/", "po");
        QName q3 = QName.create("http://ns-a.example/", "po");
        QName q4 = QName.create("http://ns-b.example/", "invoice");
        
        System.out.println("q1 == q2 : " + q1.equals(q2));
        System.out.println("q2 == q3 : " + q2.equals(q3));
        System.out.println("q1 == q3 : " + q1.equals(q3));
        
        try {
            System.out.println(QName.validate("a" , "b"));
            
            try {
                System.out.println(QName.validate("" , ""));
            } catch(LocalizedException le){
                System.out.println(le.getMessage());
            }
            
            try {
                System.out.println(QName.validate(null , ""));
            } catch(LocalizedException le){
                System.out.println(le.getMessage());
            }
            
            try {
                System.out.println(QName.validate(null , null));
            } catch(LocalizedException le){
                System.out.println(le.getMessage());
            }
            System.out.println( QName.validate(null , "b"));
            
            try {
                System.out.println(QName.validate("" , "po"));
            } catch(LocalizedException le){
                System.out.println(le.getMessage());
            }
            
            try {
                System.out.println(QName.validate("URIa" , "5amount"));
            } catch(LocalizedException le){
                System.out.println(le.getMessage());
            }
        } catch(LocalizedException le)
        {
            le.printStackTrace();
        }
        
        System.out.println(q1.toDisplayString());
        System.out.println(q2.toDisplayString());
        System.out.println(q3.toDisplayString());
        System.out.println(q4.toDisplayString());
        System.out.println(QName.create(null, "po").toDisplayString());
    }
     
     
    /**
     * Validates the QName with rules described for NCName and validates namespace name
     * Throws LocalizedException if namespaceName or localName are invalid 
     * @param namespaceName Namespace name that is null or not empty
     * @param localName local name that is non-null and non empty 
     * @return boolean true if the name is valid, otherwise throws localized exception 
     * @throws LocalizedException QName or namespace name is invalid  
     */
    public static boolean validate(String namespaceName, String localName) throws LocalizedException
    {
            boolean valid = false;
            // Checks run in this order: null local name, empty local name, empty non-null
            // namespace, then the NCName rules. The namespace is not checked any further. The
            // method never returns false; it throws instead.
            if (localName == null)
            {
                throw new LocalizedException(UtilExceptionBundle.class, 
                            UtilExceptionBundle.INVALID_LOCALNAME0,"");
                
            }
           
            if (localName.length() == 0)
            {
                throw new LocalizedException(UtilExceptionBundle.class,
                            UtilExceptionBundle.INVALID_LOCALNAME1,"");
                
            }

            if (namespaceName != null && namespaceName.length() == 0)
            {
                throw new LocalizedException(UtilExceptionBundle.class, 
                            UtilExceptionBundle.EMPTY_NAMESPACE_NAME,"");
               
            }
            
            valid = NCName.validate(localName);
            if (!valid) 
            {
                throw new LocalizedException(UtilExceptionBundle.class, 
                            UtilExceptionBundle.INVALID_LOCALNAME2,"",localName);
               
            }
            return valid;
    }

 
    /**
     * Returns a display version of the QName.  NS name will be enclosed in {}.
     */
    public String toDisplayString()
    {
        // The local name, a space, then the namespace in braces. With no namespace it is just the
        // local name.
        if(_xmlns == null)
            return _ncName.toString();
        
        return Strings.cat(_ncName.toString() + " ", "{", _xmlns.toString(), "}");
    }
}
