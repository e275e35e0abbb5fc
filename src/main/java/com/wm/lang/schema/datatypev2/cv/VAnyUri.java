/*
 * Holds an anyURI value as its raw text, with no checks. Equality is an exact match against the
 * other value's toString, and size is the character count.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;

public class VAnyUri extends CanonicalValue
{
	String _value= null;

	public void setCanonicalValue(String lexRep)  throws NSException
	{
		_value=lexRep;
	}

	public boolean equals(CanonicalValue cValue)
	{
		if (cValue == null || _value == null) return false;

		if (_value.equals(cValue.toString()))
		{
			return true;
		}
		else return false;

	}

	public int size()
	{
		if (_value != null)
		{
			return _value.length();
		}
		else return -1;
	}

	public String toString() {return _value;}

	public int getType()
	{
		return TYPE_ANYURI;
	}


}
