/*
 * Describes the double schema datatype: range and whitespace facets are accepted, while length and
 * digit facets are rejected. Values compare as parsed doubles rather than as text. A static facet
 * metadata record is built lazily on first use and shared by all instances. Its edges are the base
 * type's edges followed by its own constraints.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public class WmDouble extends Datatype 
{
	int pType = TYPE_DOUBLE;
	private static int[] _nFacetKeys = {FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_WHITE_SPACE};
	/**
	 * Unlike decimal, double rejects totalDigits and fractionDigits.
	 */
	private static int[] _invalidFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS};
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
		String[] s = new String[2];
		s[0] = "true";
		s[1] = "false";
		// Only the first call builds the record, which has enumeration and pattern as arrays and
		// four scalar range fields.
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
		nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
		_nsRecord.addField(nsf);
	
		}
		return _nsRecord;
	}
	
	
	public boolean equals(String s1, String s2) 
	{
		if (s1 != null && s2 != null)
		{
			// A string that Double.valueOf cannot parse throws NumberFormatException, and a null
			// argument never gets here.
			Double d1 = Double.valueOf(s1);
			Double d2 = Double.valueOf(s2);
			// Double.equals compares bit patterns, so "1" and "1.0" match and NaN matches NaN,
			// while "0.0" and "-0.0" do not.
			return (d1.equals(d2));
		}
		else 
			return false;
	}
	public int getPrimitiveType()
	{
		return TYPE_DOUBLE;
	}
	public XSNode[] edges() 
	{
		List c = new ArrayList();
		Datatype baseType = getBase();
		XSNode[] bEdges = new XSNode[0];
		XSNode[] tEdges;
		// With no base type the result is empty, so this type's constraints are dropped.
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
        // Base edges occupy indices 0 to bEdges.length - 1, and the constraints follow in order.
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
