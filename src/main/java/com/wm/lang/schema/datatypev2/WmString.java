package com.wm.lang.schema.datatypev2;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;

/**
 * Datatype for string; strings compare exactly, character by character.
 */
public class WmString extends Datatype
{
	int pType = 0;
	private static int[] _nFacetKeys = {0,1,2,11};
	private static int[] _invalidFacetKeys = {5,6,7,8,9,10};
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
		NSField nsf = new NSField(null, "enumeration", 1, 1);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "length", 1, 0);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "minLength", 1, 0);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "maxLength", 1, 0);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "whiteSpace", 1, 0);
		_nsRecord.addField(nsf);
		nsf = new NSField(null, "pattern", 1, 1);
		_nsRecord.addField(nsf);
		}
		return _nsRecord;
	}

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
		return 0;
	}
}
