/*
 * Describes the NOTATION datatype to the schema validator: which facets it accepts (length,
 * minLength, maxLength, whiteSpace), which it rejects (range and digit facets), the record of
 * fields for editing its facets, and an equality test on raw lexical values. The key arrays and
 * the metadata record are static, so every instance returns the same arrays and the same record.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;

/**
 * Datatype for NOTATION; values compare as their lexical forms; prefixes resolve only through an element, at validation.
 */
public class WmNotation extends Datatype
{
	int pType = TYPE_NOTATION;
	private static int[] _nFacetKeys = {FACET_LENGTH,FACET_MIN_LENGTH,FACET_MAX_LENGTH,FACET_WHITE_SPACE};
	private static int[] _invalidFacetKeys = {FACET_MIN_INCLUSIVE,FACET_MIN_EXCLUSIVE,FACET_MAX_INCLUSIVE,FACET_MAX_EXCLUSIVE,FACET_TOTAL_DIGITS,FACET_FRACTION_DIGITS};
	private static NSRecord _nsRecord = null;

	public int[] getNumValidKeys()
	{
		return _nFacetKeys;
	}
	public int[] getNumInValidKeys()
	{
		return _invalidFacetKeys;
	}

	/**
	 * Built on the first call and reused after that. Enumeration and pattern are array fields
	 * because each may hold several values. The other facets are single strings.
	 */
	public NSRecord getFacetsMetadata()
	{
		if(_nsRecord == null)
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
		nsf = new NSField(null, "whiteSpace", NSField.FIELD_STRING, NSField.DIM_SCALAR);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
		_nsRecord.addField(nsf);
		}
		return _nsRecord;
	}

	/**
	 * Compares lexical forms exactly, so two prefixes bound to the same namespace still differ. A
	 * null on either side, even on both, gives false.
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
		return TYPE_NOTATION;
	}
}
