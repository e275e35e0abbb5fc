/*
 * Abstract parsed form of an XML Schema simple value, built from its lexical text. The static
 * createCanonicalValue methods map a primitive type code to a class name in _valueClassNames. They
 * create that class by reflection with its no-argument constructor and let the subclass parse the
 * text, so a parse error surfaces as whatever the subclass's setCanonicalValue throws. QName and
 * NOTATION values take a separate path that resolves them through an element node or a ready
 * QName. Comparison, size and digit methods are neutral defaults that subclasses override where
 * their type supports them.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.W3CKeys;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.QName;

public abstract class CanonicalValue implements com.wm.lang.schema.W3CKeys	,com.wm.lang.schema.datatypev2.Datatype2Keys
{

    /**
     * Indexed by primitive type code: the entry at position pType names the class
     * createCanonicalValue instantiates. The entries must therefore stay in type-code order, and
     * each class needs an accessible no-argument constructor.
     */
    private static String[] _valueClassNames = {"com.wm.lang.schema.datatypev2.cv.VString","com.wm.lang.schema.datatypev2.cv.VBoolean",
    												"com.wm.lang.schema.datatypev2.cv.VFloat","com.wm.lang.schema.datatypev2.cv.VDouble",
    												"com.wm.lang.schema.datatypev2.cv.VDecimal","com.wm.lang.schema.datatypev2.cv.gc.VDuration",
    												"com.wm.lang.schema.datatypev2.cv.gc.VDateTime","com.wm.lang.schema.datatypev2.cv.gc.VTime",
    												"com.wm.lang.schema.datatypev2.cv.gc.VDate","com.wm.lang.schema.datatypev2.cv.gc.VgYearMonth",
    												"com.wm.lang.schema.datatypev2.cv.gc.VgYear","com.wm.lang.schema.datatypev2.cv.gc.VgMonthDay",
    												"com.wm.lang.schema.datatypev2.cv.gc.VgDay","com.wm.lang.schema.datatypev2.cv.gc.VgMonth",
    												"com.wm.lang.schema.datatypev2.cv.VHexBinary","com.wm.lang.schema.datatypev2.cv.VBase64Binary",
												"com.wm.lang.schema.datatypev2.cv.VAnyUri","com.wm.lang.schema.datatypev2.cv.VQName","com.wm.lang.schema.datatypev2.cv.VNotation"};


	/**
	 * XML Schema spellings of the special floating-point values, next to the spellings Java's
	 * Double.toString produces for infinities.
	 */
	public static final String INFINITE_NUM = "INF";
	public static final String NEG_INF_NUM = "-INF";
	public static final String NOT_A_NUM = "NaN";
	public static final String JAVA_INFINITE_NUM = "Infinity";
	public static final String JAVA_NEG_INF_NUM = "-Infinity";



	public static CanonicalValue createCanonicalValue(int pType,String lexRep) throws NSException
	{
		CanonicalValue cv=null;
		// Any code outside the table throws, including the -1 that WmUnion reports as its
		// primitive type.
		if (pType < 0 || pType >= _valueClassNames.length) throw new NSException("incorrect Type");

		try
		{
			Class clazz = Class.forName(_valueClassNames[pType]);

			// Each reflection failure is rethrown as an NSException carrying the original
			// exception's text; an NSException from setCanonicalValue passes through unchanged.
			cv =(CanonicalValue)clazz.newInstance();
			cv.setCanonicalValue(lexRep);

		} catch (java.lang.ClassNotFoundException e)
		{
			throw new NSException(e.toString());
		} catch (java.lang.SecurityException e)
		{
			throw new NSException(e.toString());
		} catch (java.lang.IllegalAccessException e)
		{
			throw new NSException(e.toString());
		} catch (java.lang.InstantiationException e)
		{
			throw new NSException(e.toString());
		}

		return cv;

	}

	public static CanonicalValue createCanonicalValue(int pType,String lexRep,com.wm.lang.xml.ElementNodeBase eNode) throws NSException
	{
		CanonicalValue cv=null;


		// QName (17) and NOTATION (18) values need the element node to resolve prefixes
		if (pType == TYPE_QNAME || pType == TYPE_NOTATION)
		{
			// Without an element node this returns null instead of throwing, so callers must
			// handle a null result.
			if (eNode==null) return null;
			try
			{
				Class clazz = Class.forName(_valueClassNames[pType]);
				cv = (CanonicalValue)clazz.newInstance();

				cv.setCanonicalValue(lexRep,eNode);
			} catch (java.lang.ClassNotFoundException e)
			{
				throw new NSException(e.toString());
			} catch (java.lang.SecurityException e)
			{
				throw new NSException(e.toString());
			} catch (java.lang.IllegalAccessException e)
			{
				throw new NSException(e.toString());
			} catch (java.lang.InstantiationException e)
			{
				throw new NSException(e.toString());
			} 


		}
		else
		{
			// Every other type ignores the element node and goes through the range-checked
			// factory.
			cv = createCanonicalValue(pType,lexRep);
		}

		return cv;

	}

	public static CanonicalValue createCanonicalValue(int pType,String lexRep,com.wm.lang.xml.ElementNodeBase eNode,QName qname) throws NSException
	{
		CanonicalValue cv=null;


		if (pType == TYPE_QNAME || pType == TYPE_NOTATION)
		{
			//i.e. for proxies qname is passed and eNode is null so don't throw any NSException
			if (qname==null && eNode == null) return null;
			try
			{
				Class clazz = Class.forName(_valueClassNames[pType]);
				cv = (CanonicalValue)clazz.newInstance();
				// An element node takes precedence over the QName when both are given.
				if (eNode!=null)
				{
					cv.setCanonicalValue(lexRep,eNode);
				}
				else
				{
					cv.setCanonicalValue(qname);
				}
			} catch (java.lang.ClassNotFoundException e)
			{
				throw new NSException(e.toString());
			} catch (java.lang.SecurityException e)
			{
				throw new NSException(e.toString());
			} catch (java.lang.IllegalAccessException e)
			{
				throw new NSException(e.toString());
			} catch (java.lang.InstantiationException e)
			{
				throw new NSException(e.toString());
			}


		}
		else
		{
			cv = createCanonicalValue(pType,lexRep);
		}

		return cv;

	}

	public abstract int getType();

	/**
	 * Defaults for types without a length or digit count, where -1 means not applicable; every
	 * comparison below answers false unless a subclass overrides it.
	 */
	public int size() { return -1;}
	public int totalDigits() { return -1;}
	public int fractionDigits() { return -1;}

	public boolean equals(CanonicalValue cValue) { return false; }

	public boolean greaterThan(CanonicalValue cValue) {return false;}

	public boolean lessThan(CanonicalValue cValue) {return false;}

	public boolean greaterThanOrEqualTo(CanonicalValue cValue) { return false; }

	public boolean lessThanOrEqualTo(CanonicalValue cValue){ return false; }

	/**
	 * These overloads do nothing by default; subclasses that need a type code, element node or
	 * QName override them.
	 */
	public void setCanonicalValue(String lexRep,int pType)  throws NSException {}

	public void setCanonicalValue(String lexRep,int pType,com.wm.lang.xml.ElementNodeBase eNode,QName qname)  throws NSException {}

	public com.wm.lang.xml.ElementNode getElementNode() {return null;}

	/**
	 * The parser every concrete subclass must supply; createCanonicalValue calls it right after
	 * construction.
	 */
	public abstract void setCanonicalValue(String lexRep)  throws NSException;
	public void setCanonicalValue(String lexRep,com.wm.lang.xml.ElementNodeBase eNode)  throws NSException {}
	public void setCanonicalValue(QName qname)  throws NSException {}

	public QName getQName() {return null;}

	public abstract String toString();
}
