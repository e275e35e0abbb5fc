/*
 * Describes the base64Binary schema datatype and also implements ValuesCodable. It lists the
 * allowed and rejected facet keys and lazily builds one static facet metadata record for all
 * instances. Two values are equal only as identical strings, so two encodings that differ in any
 * character do not match. Its edges are the base type's edges followed by its own constraints.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.coder.ValuesCodable;
import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public class WmBase64Binary extends Datatype 
implements ValuesCodable 
{
	int pType = TYPE_BASE64BINARY;
	/**
	 * Facets on length and whitespace are accepted, while range and digit facets are listed as
	 * invalid.
	 */
	private static int[] _nFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_WHITE_SPACE};
	private static int[] _invalidFacetKeys = {FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS};
	private static NSRecord _nsRecord = null;  

	public NSRecord getFacetsMetadata() 
	{
		// The record is built on the first call only, and every later call returns that cached
		// object.
		if(_nsRecord == null)
		{
		String[] s = new String[2];
		s[0] = "true";
		s[1] = "false";
		_nsRecord = new NSRecord(null);
		// Enumeration and pattern are array fields because they can hold several values, while the
		// length facets are single strings.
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
	
	
	
	public int[] getNumInValidKeys()
    {
	    return _invalidFacetKeys;
    }
	public int[] getNumValidKeys()
    {
	    return _nFacetKeys;
    }
	/**
	 * If either argument is null the result is false, and otherwise the comparison is plain
	 * String.equals.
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
		return TYPE_BASE64BINARY;
	}

	public XSNode[] edges() 
	{
		List c = new ArrayList();
		Datatype baseType = getBase();
		XSNode[] bEdges = new XSNode[0];
		XSNode[] tEdges;
		// A missing base type ends the walk with an empty array and drops this type's own
		// constraints.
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
        // The combined array is sized to hold both parts, with the base edges placed first and the
        // constraints filling the remaining slots in their original order.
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
