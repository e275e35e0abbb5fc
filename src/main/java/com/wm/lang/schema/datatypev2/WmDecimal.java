/*
 * Describes the decimal schema datatype: range, digit and whitespace facets are accepted, and
 * length facets are rejected. Values compare by numeric value through BigDecimal, so differences
 * in scale do not matter. The facet metadata record is static and built lazily, once. Its edges
 * are the base type's edges followed by its own constraints.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.xsd.graph.XSNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WmDecimal extends Datatype 
{
	int pType = TYPE_DECIMAL;
	/**
	 * The digit facets, totalDigits and fractionDigits, are valid here but not in the float or
	 * double types.
	 */
	private static int[] _nFacetKeys = {FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS,FACET_WHITE_SPACE};
	private static int[] _invalidFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH};
	private static NSRecord _nsRecord = null;  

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
		if(_nsRecord == null)
		{
			// Eight fields are added, each a string: enumeration and pattern as arrays, and the
			// range and digit facets as scalars.
			_nsRecord = new NSRecord(null);
			NSField nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "minInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "minExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "maxInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "maxExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "totalDigits", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "fractionDigits", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			_nsRecord.addField(nsf);
			nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
			_nsRecord.addField(nsf);
		}
		return _nsRecord;
	}
	
	
	/**
	 * Both strings must parse as BigDecimal, and a malformed value makes the constructor throw
	 * NumberFormatException instead of returning false.
	 */
	public boolean equals(String s1, String s2) 
	{
		if (s1 != null && s2 != null)
		{
			BigDecimal b1 = new BigDecimal(s1);
			BigDecimal b2 = new BigDecimal(s2);
			// compareTo ignores scale, so "1.0" and "1.00" compare as equal, although
			// BigDecimal.equals would treat them as different.
			if(b1.compareTo(b2) == 0)
				return true;
			else
				return false;
		}
		else 
			return false;
	}
	public int getPrimitiveType()
	{
		return TYPE_DECIMAL;
	}

	public XSNode[] edges() 
	{
		List c = new ArrayList();
		Datatype baseType = getBase();
		XSNode[] bEdges = new XSNode[0];
		XSNode[] tEdges;
		// Without a base type the result is an empty array, even if constraints exist.
		if(baseType == null)
			return new XSNode[0];
		bEdges = baseType.edges();
		
		Constraint[] constraints = getConstraints();
        for (int i = 0; i < constraints.length; i++) 
        {
            c.add(constraints[i]);
        }
        XSNode[] edges = new XSNode[c.size()];
        c.toArray(edges);
        // For example, 2 base edges and 1 constraint produce 3 slots, with the constraint at index
        // 2.
        tEdges = new XSNode[bEdges.length + edges.length];
        for (int count = 0; count < bEdges.length; count++) 
        {
            tEdges[count] = bEdges[count];
        }
        for (int count = bEdges.length; count < tEdges.length; count++) 
        {
            tEdges[count] = edges[count - bEdges.length];
        }
        return tEdges;
	}
}
