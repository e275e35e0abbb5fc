/*
 * Holds a base64Binary value as its lexical text after checking it against a regular expression
 * and requiring its squeezed length to be a multiple of four; size reports the decoded length in
 * octets.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.DTUtil;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;

public class VBase64Binary extends CanonicalValue
{
	String _value=null;

	public void setCanonicalValue(String lexRep)  throws NSException
	{
		if (lexRep !=  null)
		{
			String squeezed = com.wm.lang.schema.datatypev2.DTUtil.squeeze(lexRep);
			// Both checks must pass. The pattern limits the characters and the trailing padding,
			// and the squeezed length must divide by four, e.g. 8 squeezed characters pass and 6
			// fail. A null input is accepted and leaves the value unset.
			if (!checkPattern(lexRep) || ((squeezed.length()%4) != 0))
			{
				throw new NSException(com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle.class,com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG,"");
			}
			_value=lexRep;
		}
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
			//number of octets, so we need to determine the number of =
			String stripped = _value.replace('=',' ');
			stripped = com.wm.lang.schema.datatypev2.DTUtil.squeeze(stripped);
			// Padding is turned into spaces before squeezing so it is not counted; every 4
			// remaining characters encode 3 octets, e.g. 8 characters give 6, and 6 give 4 by
			// integer division.
			return (stripped.length()*3)/4;
		}
		else return -1;
	}


	public String toString() {return _value;}

	public int getType()
	{
		return TYPE_BASE64BINARY;
	}

	public boolean checkPattern(String lexRep) throws NSException
	{
		// Without a compiled pattern every value fails the check, so setCanonicalValue throws.
		if (_pattern != null)
		{
			return _pattern.match(lexRep);
		}
		else return false;
	}

	final static String[] strPatterns = {"[0-9a-zA-Z+/\\s]*(\\s)?=?(\\s)?=?(\\s)?"};
	/**
	 * Compiled for each instance from the shared pattern text.
	 */
	com.wm.lang.schema.datatypev2.PlugableRegex _pattern = com.wm.lang.schema.datatypev2.PlugableRegex.create(PERL_REGEX,strPatterns);


	public static void main(String[] args)
	{
		try
		{
			VBase64Binary vb = new VBase64Binary();
			vb.setCanonicalValue("ab    == ");
			System.out.println(vb.size());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
