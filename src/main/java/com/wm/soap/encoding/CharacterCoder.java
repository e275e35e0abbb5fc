/*
 * Maps a single character to and from text. encode HTML-escapes the value's string form. decode
 * keeps only the first character without trimming, so " x" gives a space and empty input throws.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.xform.StringDT;

public class CharacterCoder extends BaseTypeCoder implements ISimpleTypeCoder
{
	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }
	
	public String		encode   ( Object data )
	{
		String s = StringDT.HTMLEncode(data.toString());
		return s;
	}

	public Object 	decode   ( String data )
	{
		Character character = new Character(data.charAt(0));
		return character;
	}
	
	public Class getJavaClass ( ) {  return Character.class; } 

}
