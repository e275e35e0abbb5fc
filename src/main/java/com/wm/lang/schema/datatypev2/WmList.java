package com.wm.lang.schema.datatypev2;

import com.wm.data.IData;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatypev2.cv.VList;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;
import com.wm.xsd.util.BuiltInSimpleTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * List datatype: a whitespace-separated list of values of one item type, named or anonymous.
 * Length facets count items; enumeration values are whole lists, compared item by item in the
 * item type.
 */
public class WmList extends InterDatatype implements XSNonTerminal
{
	/**
	 * Length facets count list items, so they apply; range and digit facets have no meaning for a
	 * list and are refused.
	 */
	int[] _nFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_WHITE_SPACE};
	int[] _invalidFacetKeys = {FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS};
	/**
	 * Built by getFacetsMetadata on its first call and kept for this instance only.
	 */
	NSRecord _nsRecord = null;

	public WmList(QName itemTypeName)
	{
		super(itemTypeName, DATATYPE_LIST);
	}

	public WmList(Datatype itemType)
	{
		super(itemType);
		_internalType = DATATYPE_LIST;
	}

	public WmList()
	{
		// The cast picks the QName constructor; a bare null would match the QName, Datatype and
		// IData constructors alike.
		this((QName)null);
	}

	WmList(IData values)
	{
		super(values);
		_internalType = DATATYPE_LIST;
	}

	public int[] getNumValidKeys()
	{
		return _nFacetKeys;
	}

	public int[] getNumInValidKeys()
	{
		return _invalidFacetKeys;
	}

	public NSRecord getFacetsMetadata()
	{
		if (_nsRecord == null)
		{
			_nsRecord = new NSRecord(null);
			NSField nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "length", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "minLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "maxLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);
		}
		return _nsRecord;
	}

	/**
	 * The name of the item type; null for an anonymous item type.
	 */
	public QName getItemTypeName()
	{
		// A name recorded in _targetNames wins over the name of the resolved item datatype.
		if (_targetNames != null)
			return _targetNames[0];
		Datatype itemType = (Datatype)getDatatype();
		return itemType != null ? itemType.getQName() : null;
	}

	/**
	 * Two lists are equal when they have as many items and the items are pairwise equal in the
	 * item type.
	 */
	public boolean equals(String s1, String s2)
	{
		Datatype itemType = (Datatype)getDatatype();
		// A null on either side, or no item type, gives false, so two null lists are not equal.
		if (s1 == null || s2 == null || itemType == null)
			return false;
		StringTokenizer st1 = new StringTokenizer(s1);
		StringTokenizer st2 = new StringTokenizer(s2);
		// Equal counts keep st2.nextToken() from running out in the loop; "1 2" against "1 2 3" is
		// false without comparing items.
		if (st1.countTokens() != st2.countTokens())
			return false;
		while (st1.hasMoreTokens())
		{
			if (!itemType.equals(st1.nextToken(), st2.nextToken()))
				return false;
		}
		return true;
	}

	public int getPrimitiveType()
	{
		return TYPE_LIST;
	}

	/**
	 * Enumeration values are read in the item type; an item type with no single primitive type
	 * (a union) reads them as strings.
	 */
	int getFacetPrimitiveType()
	{
		Datatype itemType = (Datatype)getDatatype();
		int p = itemType != null ? itemType.getPrimitiveType() : TYPE_STRING;
		// Negative codes and codes at or above TYPE_LIST fall back to TYPE_STRING.
		return (p < 0 || p >= TYPE_LIST) ? TYPE_STRING : p;
	}

	/**
	 * Checks the pattern on the whole list, then every item against the item type, then the
	 * length and enumeration facets.
	 */
	public boolean validate(String s, Object context)
	{
		ValidationWorkspace workspace = (ValidationWorkspace)context;
		if (workspace == null || s == null)
			return false;
		// A workspace already marked complete takes no more errors, so the value is passed without
		// checks.
		if (workspace.isCompleted())
			return true;

		// Whitespace is handled before the pattern and the tokenizer, so both see the same
		// normalized text.
		s = DTUtil.handleWhiteSpace(s, getWhiteSpace());
		boolean valid = true;

		if (_pattern != null && !_pattern.validate(s, null))
		{
			valid = false;
			workspace.addError(CODE_NOT_MATCH_PATTERN, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG, ""));
			if (workspace.isCompleted())
				return valid;
		}

		Datatype itemType = (Datatype)getDatatype();
		if (itemType == null)
		{
			workspace.addError(LIST_NO_DATATYPE_DEFINATION, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.LIST_NO_DATATYPE_DEFINATION_MSG, ""));
			// Without an item type the items and facets are not checked at all.
			return false;
		}

		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreTokens())
		{
			// Items validate into the same workspace, so their own errors come before the
			// list-level error added below.
			if (!itemType.validate(st.nextToken(), context))
			{
				valid = false;
				// Checked before adding the list error, because the item check may have completed
				// the workspace.
				if (workspace.isCompleted())
					return valid;
				workspace.addError(LIST_NOT_VALID, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, ""));
				if (workspace.isCompleted())
					return valid;
			}
		}

		VList cv = new VList();
		try
		{
			// A conversion failure is ignored so the facets are still checked; item errors are
			// already recorded.
			cv.setCanonicalValue(s, getFacetPrimitiveType());
		}
		catch (com.wm.lang.ns.NSException e)
		{
		}
		// checkFacets comes first in the && so it runs and records its errors even when an item
		// already failed.
		return checkFacets(s, cv, workspace) && valid;
	}

	public String getName()
	{
		if (_ncName != null && _ncName.length() > 0)
			return _ncName;
		return getSourceName();
	}

	public boolean isProxy()
	{
		return false;
	}

	public boolean isListType()
	{
		return true;
	}

	/**
	 * Graph edges: the base type unless it is a reference, the item type when it is anonymous or
	 * not built in, then the facets.
	 */
	public XSNode[] edges()
	{
		List c = new ArrayList();
		Datatype baseType = getBase();
		// Proxy types are left out of the graph.
		if ((baseType != null) && (!baseType.isProxy()))
			c.add(baseType);

		Datatype itemType = (Datatype)getDatatype();
		if ((itemType != null) && (!itemType.isProxy()))
		{
			QName qName = itemType.getQName();
			// Named built-in item types are not edges; anonymous or user-defined ones are.
			if (qName == null || !BuiltInSimpleTypes.isBuiltIn(qName))
				c.add(itemType);
		}

		Constraint[] constraints = getConstraints();
		for (int i = 0; i < constraints.length; i++)
			c.add(constraints[i]);

		XSNode[] edges = new XSNode[c.size()];
		c.toArray(edges);
		return edges;
	}
}
