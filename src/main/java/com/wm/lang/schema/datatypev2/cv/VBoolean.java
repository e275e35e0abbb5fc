package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;

public class VBoolean extends CanonicalValue
{
	String _value = null;

	public void setCanonicalValue(String lexRep)  throws NSException
	{
		//do the checking here for pre-defined lexical spaces(for example true and 0 is valid for boolean)
		if (!lexRep.equalsIgnoreCase("true") && !lexRep.equalsIgnoreCase("false") && !lexRep.equalsIgnoreCase("0") && !lexRep.equalsIgnoreCase("1")){
			throw new NSException(com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle.class, com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle.INVALID_VALUE, "");
		}
		_value=lexRep;
	}

	public String toString() {return _value;}

	public int getType()
	{
		return TYPE_BOOLEAN;
	}

}
