/*
 * Describes the boolean schema datatype, whose only allowed facet key is whitespace. Enumeration,
 * length, range and digit facets are all rejected, and the metadata record offers just a pattern
 * field. Its equals method maps each value to a truth value before comparing, and its edges
 * combine the base type's edges with its own constraints.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;

public class WmBoolean extends Datatype 
implements Errors 
{
	int pType = TYPE_BOOLEAN;
	/**
	 * These key arrays are instance fields, unlike the static ones in the sibling datatypes, so
	 * each instance holds its own copy.
	 */
	int[] _invalidFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_ENUMERATION,FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS};
	int[] _nFacetKeys = {FACET_WHITE_SPACE};
	/**
	 * Built by the first call to getFacetsMetadata and then reused by all instances.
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
		if(_nsRecord == null)
		{
		_nsRecord = new NSRecord(null);
		
		NSField nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
		_nsRecord.addField(nsf);
	
		}
		return _nsRecord;
	}
	
	
	// "true"/"1" and "false"/"0" are treated as equal lexical forms, case-insensitively
	public boolean equals(String s1, String s2) 
	{
		if ( s1 != null && s2 != null )
		{
			// "TRUE" and "1" match each other, but "true" against "yes" gives false, because a
			// value outside the four known forms always falls to false.
			if ( s1.equalsIgnoreCase( "true" ) || s1.equalsIgnoreCase( "1" ) )
			{
				if ( s2.equalsIgnoreCase( "true" ) || s2.equalsIgnoreCase( "1" ) )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if( s1.equalsIgnoreCase( "false" ) || s1.equalsIgnoreCase( "0" ) )
			{
				if ( s2.equalsIgnoreCase( "false" ) || s2.equalsIgnoreCase( "0" ) )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				// An unrecognised first value yields false even when both strings are identical,
				// so "yes" against "yes" is false.
				return false;
			}
		}
		else 
			return false;
	}
	public int getPrimitiveType()
	{
		return TYPE_BOOLEAN;
	}

	public XSNode[] edges() 
	{
		List c = new ArrayList();
		Datatype baseType = getBase();
		XSNode[] bEdges = new XSNode[0];
		XSNode[] tEdges;
		// With no base type the result is empty and this type's constraints are not returned.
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
        // For example, 1 base edge and 2 constraints give 3 slots: the base edge at 0 and the
        // constraints at 1 and 2.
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
