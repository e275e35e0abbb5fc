/*
 * Maps XML Schema element nodes to handler objects and forwards each processing call to the
 * matching handler. create() fills a lookup table from four static arrays, one per schema
 * namespace URI; each row pairs a namespace-qualified element name with a handler class name that
 * is loaded by reflection. The lookup key is the element's namespace and local name, with "#ref"
 * appended when the element carries a ref attribute. Handler instances are cached by class name,
 * so rows naming the same class share one object. An element with no matching handler is ignored
 * by every dispatch method.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Hashtable;

public class Expressions
{
	/**
	 * Lookup table from element QName to its handler; filled only by loadExpressions and read by
	 * every dispatch method through computeQName.
	 */
	Hashtable _expressions = new Hashtable(TOTAL_EXPRESSIONS);
	/**
	 * Cache from fully qualified class name to the one handler instance built for it, so the many
	 * FacetExp rows, and rows repeated across the four tables, reuse one object per class within
	 * this Expressions instance.
	 */
	Hashtable _handlers = new Hashtable(TOTAL_HANDLERS);

	/**
	 * Only initial capacities: the four tables list 139 rows in total, and Hashtable grows past
	 * this as entries are added.
	 */
	private static final int TOTAL_EXPRESSIONS = 30;
	private static final int TOTAL_HANDLERS	   = 30;
	
	/**
	 * Prepended to each table's relative class name, e.g. "lc.FacetExp" becomes
	 * "com.wm.lang.schema.xsd.lc.FacetExp" before Class.forName.
	 */
	static final String PREFIX = "com.wm.lang.schema.xsd.";

	/**
	 * Each URI keys one of the four tables below; elements in any other namespace match no row and
	 * are ignored.
	 */
	private static final String XMLSCHEMA        = "http://www.w3.org/1999/XMLSchema";
	private static final String LEGACY_XMLSCHEMA = "http://www.w3.org/2000/08/XMLSchema";
	private static final String CR_XMLSCHEMA     = "http://www.w3.org/2000/10/XMLSchema";
	private static final String REC_XMLSCHEMA    = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Rows are {QName key, class name relative to PREFIX}; all 30 rows use lc handlers, and the 14
	 * facet names from length to period share FacetExp.
	 */
	static final Object[][] LC_EXPS = {
			{QName.create(XMLSCHEMA, "schema"), "lc.SchemaExp"},
			{QName.create(XMLSCHEMA, "attribute"), "lc.AttributeDeclExp"},
			{QName.create(XMLSCHEMA, "attribute#ref"), "lc.AttributeRefExp"},
			{QName.create(XMLSCHEMA, "element"), "lc.ElementDeclExp"},
			{QName.create(XMLSCHEMA, "element#ref"), "lc.ElementRefExp"},
			{QName.create(XMLSCHEMA, "simpleType"), "lc.SimpleTypeExp"},
			{QName.create(XMLSCHEMA, "complexType"), "lc.ComplexTypeExp"},
			{QName.create(XMLSCHEMA, "attributeGroup"), "lc.AttributeGroupExp"},
			{QName.create(XMLSCHEMA, "attributeGroup#ref"), "lc.AttributeGroupRefExp"},
			{QName.create(XMLSCHEMA, "group"), "lc.ModelGroupExp"},
			{QName.create(XMLSCHEMA, "group#ref"), "lc.ModelGroupRefExp"},
			{QName.create(XMLSCHEMA, "choice"), "lc.ChoiceExp"},
			{QName.create(XMLSCHEMA, "sequence"), "lc.SequenceExp"},
			{QName.create(XMLSCHEMA, "all"), "lc.AllExp"},
			{QName.create(XMLSCHEMA, "any"), "lc.AnyExp"},
			{QName.create(XMLSCHEMA, "anyAttribute"), "lc.AnyAttributeExp"},
			{QName.create(XMLSCHEMA, "length"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "minLength"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "maxLength"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "pattern"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "enumeration"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "maxInclusive"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "maxExclusive"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "minExclusive"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "minInclusive"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "precision"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "scale"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "encoding"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "duration"), "lc.FacetExp"},
			{QName.create(XMLSCHEMA, "period"), "lc.FacetExp"}
		};


	/**
	 * The rows of LC_EXPS plus whiteSpace, simpleContent, complexContent, list, union, restriction
	 * and extension; element, simpleType and complexType switch to cr handlers, and both content
	 * kinds share ContentExp.
	 */
	static final Object[][] CR_LEGACY_EXPS = {
			{QName.create(LEGACY_XMLSCHEMA, "schema"), "lc.SchemaExp"},
			{QName.create(LEGACY_XMLSCHEMA, "attribute"), "lc.AttributeDeclExp"},
			{QName.create(LEGACY_XMLSCHEMA, "attribute#ref"), "lc.AttributeRefExp"},
			{QName.create(LEGACY_XMLSCHEMA, "element"), "cr.ElementDeclExp"},
			{QName.create(LEGACY_XMLSCHEMA, "element#ref"), "lc.ElementRefExp"},
			{QName.create(LEGACY_XMLSCHEMA, "simpleType"), "cr.SimpleTypeExp"},
			{QName.create(LEGACY_XMLSCHEMA, "complexType"), "cr.ComplexTypeExp"},
			{QName.create(LEGACY_XMLSCHEMA, "attributeGroup"), "lc.AttributeGroupExp"},
			{QName.create(LEGACY_XMLSCHEMA, "attributeGroup#ref"), "lc.AttributeGroupRefExp"},
			{QName.create(LEGACY_XMLSCHEMA, "group"), "lc.ModelGroupExp"},
			{QName.create(LEGACY_XMLSCHEMA, "group#ref"), "lc.ModelGroupRefExp"},
			{QName.create(LEGACY_XMLSCHEMA, "choice"), "lc.ChoiceExp"},
			{QName.create(LEGACY_XMLSCHEMA, "sequence"), "lc.SequenceExp"},
			{QName.create(LEGACY_XMLSCHEMA, "all"), "lc.AllExp"},
			{QName.create(LEGACY_XMLSCHEMA, "any"), "lc.AnyExp"},
			{QName.create(LEGACY_XMLSCHEMA, "anyAttribute"), "lc.AnyAttributeExp"},
			{QName.create(LEGACY_XMLSCHEMA, "length"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "minLength"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "maxLength"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "pattern"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "enumeration"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "maxInclusive"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "maxExclusive"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "minExclusive"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "minInclusive"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "precision"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "scale"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "encoding"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "duration"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "period"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "whiteSpace"), "lc.FacetExp"},
			{QName.create(LEGACY_XMLSCHEMA, "simpleContent"), "cr.ContentExp"},
			{QName.create(LEGACY_XMLSCHEMA, "complexContent"), "cr.ContentExp"},
			{QName.create(LEGACY_XMLSCHEMA, "list"), "cr.ListExp"},
			{QName.create(LEGACY_XMLSCHEMA, "union"), "cr.UnionExp"},
			{QName.create(LEGACY_XMLSCHEMA, "restriction"), "cr.RestrictionExp"},
			{QName.create(LEGACY_XMLSCHEMA, "extension"), "cr.ExtensionExp"}			
		};


	/**
	 * Row for row the same handler classes as CR_LEGACY_EXPS, keyed under a different namespace
	 * URI.
	 */
	static final Object[][] CR_EXPS = {
			{QName.create(CR_XMLSCHEMA, "schema"), "lc.SchemaExp"},
			{QName.create(CR_XMLSCHEMA, "attribute"), "lc.AttributeDeclExp"},
			{QName.create(CR_XMLSCHEMA, "attribute#ref"), "lc.AttributeRefExp"},
			{QName.create(CR_XMLSCHEMA, "element"), "cr.ElementDeclExp"},
			{QName.create(CR_XMLSCHEMA, "element#ref"), "lc.ElementRefExp"},
			{QName.create(CR_XMLSCHEMA, "simpleType"), "cr.SimpleTypeExp"},
			{QName.create(CR_XMLSCHEMA, "complexType"), "cr.ComplexTypeExp"},
			{QName.create(CR_XMLSCHEMA, "attributeGroup"), "lc.AttributeGroupExp"},
			{QName.create(CR_XMLSCHEMA, "attributeGroup#ref"), "lc.AttributeGroupRefExp"},
			{QName.create(CR_XMLSCHEMA, "group"), "lc.ModelGroupExp"},
			{QName.create(CR_XMLSCHEMA, "group#ref"), "lc.ModelGroupRefExp"},
			{QName.create(CR_XMLSCHEMA, "choice"), "lc.ChoiceExp"},
			{QName.create(CR_XMLSCHEMA, "sequence"), "lc.SequenceExp"},
			{QName.create(CR_XMLSCHEMA, "all"), "lc.AllExp"},
			{QName.create(CR_XMLSCHEMA, "any"), "lc.AnyExp"},
			{QName.create(CR_XMLSCHEMA, "anyAttribute"), "lc.AnyAttributeExp"},
			{QName.create(CR_XMLSCHEMA, "length"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "minLength"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "maxLength"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "pattern"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "enumeration"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "maxInclusive"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "maxExclusive"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "minExclusive"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "minInclusive"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "precision"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "scale"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "encoding"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "duration"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "period"), "lc.FacetExp"},
			{QName.create(CR_XMLSCHEMA, "whiteSpace"), "lc.FacetExp"},			
			{QName.create(CR_XMLSCHEMA, "simpleContent"), "cr.ContentExp"},
			{QName.create(CR_XMLSCHEMA, "complexContent"), "cr.ContentExp"},
			{QName.create(CR_XMLSCHEMA, "list"), "cr.ListExp"},
			{QName.create(CR_XMLSCHEMA, "union"), "cr.UnionExp"},
			{QName.create(CR_XMLSCHEMA, "restriction"), "cr.RestrictionExp"},
			{QName.create(CR_XMLSCHEMA, "extension"), "cr.ExtensionExp"}			
		};

	/**
	 * Unlike CR_EXPS, attribute, attribute#ref, element, group#ref, list, union and restriction
	 * use rec handlers; the length and range facets, totalDigits, fractionDigits and whiteSpace
	 * use rec.FacetExp while pattern and enumeration stay on lc.FacetExp; precision, scale,
	 * encoding, duration and period are absent, and redefine is added.
	 */
	static final Object[][] REC_EXPS = {
			{QName.create(REC_XMLSCHEMA, "schema"), "lc.SchemaExp"},
			{QName.create(REC_XMLSCHEMA, "attribute"), "rec.AttributeDeclExp"},
			{QName.create(REC_XMLSCHEMA, "attribute#ref"), "rec.AttributeRefExp"},
			{QName.create(REC_XMLSCHEMA, "element"), "rec.ElementDeclExp"},
			{QName.create(REC_XMLSCHEMA, "element#ref"), "lc.ElementRefExp"},
			{QName.create(REC_XMLSCHEMA, "simpleType"), "cr.SimpleTypeExp"},
			{QName.create(REC_XMLSCHEMA, "complexType"), "cr.ComplexTypeExp"},
			{QName.create(REC_XMLSCHEMA, "attributeGroup"), "lc.AttributeGroupExp"},
			{QName.create(REC_XMLSCHEMA, "attributeGroup#ref"), "lc.AttributeGroupRefExp"},
			{QName.create(REC_XMLSCHEMA, "group"), "lc.ModelGroupExp"},
			{QName.create(REC_XMLSCHEMA, "group#ref"), "rec.ModelGroupRefExp"},
			{QName.create(REC_XMLSCHEMA, "choice"), "lc.ChoiceExp"},
			{QName.create(REC_XMLSCHEMA, "sequence"), "lc.SequenceExp"},
			{QName.create(REC_XMLSCHEMA, "all"), "lc.AllExp"},
			{QName.create(REC_XMLSCHEMA, "any"), "lc.AnyExp"},
			{QName.create(REC_XMLSCHEMA, "anyAttribute"), "lc.AnyAttributeExp"},
			{QName.create(REC_XMLSCHEMA, "length"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "minLength"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "maxLength"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "pattern"), "lc.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "enumeration"), "lc.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "maxInclusive"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "maxExclusive"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "minExclusive"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "minInclusive"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "totalDigits"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "fractionDigits"), "rec.FacetExp"},
			{QName.create(REC_XMLSCHEMA, "whiteSpace"), "rec.FacetExp"},			
			{QName.create(REC_XMLSCHEMA, "simpleContent"), "cr.ContentExp"},
			{QName.create(REC_XMLSCHEMA, "complexContent"), "cr.ContentExp"},
			{QName.create(REC_XMLSCHEMA, "list"), "rec.ListExp"},
			{QName.create(REC_XMLSCHEMA, "union"), "rec.UnionExp"},
			{QName.create(REC_XMLSCHEMA, "restriction"), "rec.RestrictionExp"},
			{QName.create(REC_XMLSCHEMA, "extension"), "cr.ExtensionExp"},
			{QName.create(REC_XMLSCHEMA, "redefine"), "rec.RedefineExp"}			
		};

		
	/**
	 * Attribute whose presence switches the lookup key to the "#ref" form in computeQName.
	 */
	static final Name REF = Name.create("ref");

	/**
	 * Private so instances come only from create(), which fills the tables.
	 */
	private Expressions ()
	{
		super ();
	}

	/**
	 * Looks up the handler for this element and forwards the call; with no handler the element is
	 * skipped without error.
	 */
	public void redefine (ElementNode et, XSDWorkspace xsdw, String theUri) throws WMDocumentException
	{
		Expression exp = (Expression)_expressions.get(computeQName(et));
		if (exp != null)
			exp.redefine(et, xsdw, theUri);
	}

	/**
	 * Same lookup-and-forward pattern as redefine, for the rename step.
	 */
	public void rename (ElementNode et, XSDWorkspace xsdw, String theUri) throws WMDocumentException
	{
		Expression exp = (Expression)_expressions.get(computeQName(et));
		if (exp != null)
			exp.rename(et, xsdw, theUri);
	}

	/**
	 * Same lookup-and-forward pattern, for the symbolize step.
	 */
	public void symbolize (ElementNode et, XSDWorkspace xsdw, String theUri) throws WMDocumentException
	{
		Expression exp = (Expression)_expressions.get(computeQName(et));
		if (exp != null)
			exp.symbolize(et, xsdw, theUri);
	}

	/**
	 * Forwards with the parent Space as well; nothing happens when no handler matches.
	 */
	public void prepare (ElementNode et, XSDWorkspace xsdw, Space parent, String theUri) throws WMDocumentException
	{
		Expression exp = (Expression)_expressions.get(computeQName(et));
		if (exp != null)
			exp.prepare(et, xsdw, parent, theUri);
	}

	/**
	 * Forwards with the parent Space as well; nothing happens when no handler matches.
	 */
	public void translate (ElementNode et, XSDWorkspace xsdw, Space parent, String theUri) throws WMDocumentException
	{
		Expression exp = (Expression)_expressions.get(computeQName(et));
		if (exp != null)
			exp.translate(et, xsdw, parent, theUri);
	}

	/**
	 * Returns the handler's identifier for the element, or null when no handler matches, so
	 * callers must accept null.
	 */
	public String createIdentifier (ElementNode et)
	{
		Expression exp = (Expression)_expressions.get(computeQName(et));
		if (exp != null)
			return exp.createIdentifier(et);
		else
			return null;
	}

	// Elements carrying a "ref" attribute are looked up as "<localName>#ref".
	private QName computeQName (ElementNode et)
	{
		// Attribute is read with a null namespace; any non-null value selects the "#ref" key.
		String refValue = et.getAttributeValue(null, REF);
		Name ns = et.getNamespaceUri();

		if (refValue == null)
			return QName.create(ns, et.getLocalNameWm());
		else
			return QName.create(ns != null ? ns.toString() : null, et.getLocalNameWm().toString() + '#' + "ref");
	}


	/**
	 * Loads one table into _expressions, ignoring a null table; rows are handled in order and a
	 * handler is created only when _handlers has none for that class.
	 */
	private void loadExpressions (Object[][] exps)
	{
		if (exps == null)
			return;

		for (int i = 0; i < exps.length; i++)
		{
			String className = PREFIX + exps[i][1];
			Expression exp = (Expression)_handlers.get(className);
			if (exp == null)
			{
				try
				{
					// Needs the class on the classpath with an accessible no-argument constructor
					// and implementing Expression; a failed cast falls into the final catch.
					Class clazz = Class.forName(className);
					exp = (Expression)clazz.newInstance();

					// Cached only on success, so a class that failed is tried again for each later
					// row naming it.
					_handlers.put(className, exp);
				}
				catch (java.lang.ClassNotFoundException ex)
				{
					ex.printStackTrace();
				}
				catch (java.lang.SecurityException ex)
				{
				}
				catch (java.lang.IllegalAccessException ex)
				{
				}
				catch (java.lang.InstantiationException ex)
				{
				}
				catch (Exception ex)
				{
				}
			}

			// Rows whose handler could not be created get no entry, so lookups for that element
			// return null and dispatch does nothing.
			if (exp != null)
				_expressions.put(exps[i][0], exp);
		}
	}

	/**
	 * Loads all four tables into a fresh instance; since every table uses its own namespace, load
	 * order only decides which table first creates each shared handler instance.
	 */
	static final Expressions create ()
	{
		Expressions exps = new Expressions();

		exps.loadExpressions(LC_EXPS);
		exps.loadExpressions(CR_LEGACY_EXPS);
		exps.loadExpressions(CR_EXPS);
		exps.loadExpressions(REC_EXPS);

		return exps;
	}
}
