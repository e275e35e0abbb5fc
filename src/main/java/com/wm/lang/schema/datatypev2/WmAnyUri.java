/*
 * Describes the anyURI schema datatype: which facet keys it accepts or rejects, the facet metadata
 * record it offers, how two values compare, and the graph edges it exposes. Values compare as
 * exact, case-sensitive strings with no normalisation. The metadata record is static, so it is
 * built once and then shared by every instance.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public class WmAnyUri extends Datatype 
{
	int pType = TYPE_ANYURI;
	/**
	 * The length and whitespace facets are the allowed keys, and the numeric range and digit
	 * facets are the rejected ones.
	 */
	private static int[] _nFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_WHITE_SPACE};
	private static int[] _invalidFacetKeys = {FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS};
	/**
	 * Filled lazily by getFacetsMetadata and shared by all instances of this class.
	 */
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
		// Only the first call builds the record, and later calls return that same object.
		if(_nsRecord == null)
		{
		String[] s = new String[2];
		s[0] = "true";
		s[1] = "false";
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
	 * Returns false when either argument is null, so two nulls do not count as equal.
	 */
	public boolean equals(String s1, String s2) 
	{
		if (s1 != null && s2 != null)
		{
			return (s1.equals(s2));
		}
		else 
			return false;
	}
	public int getPrimitiveType()
	{
		return TYPE_ANYURI;
	}

	/**
	 * The result lists the base type's edges first and this type's own constraints after them.
	 */
	public XSNode[] edges() 
	{
		List c = new ArrayList();
		Datatype baseType = getBase();
		XSNode[] bEdges = new XSNode[0];
		XSNode[] tEdges;
		// With no base type the result is empty, even if this type has constraints of its own.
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
        // For example, 2 base edges and 3 constraints give 5 slots: indices 0-1 come from the base
        // and 2-4 from edges[count - 2].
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
