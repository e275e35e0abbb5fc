/*
 * Maps Byte values to and from decimal text. decode trims its input and returns null for null or
 * blank text. It throws NumberFormatException outside -128 to 127, for example on "200".
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class ByteCoder extends BaseTypeCoder implements ISimpleTypeCoder
{
	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }
	
	public String		encode   ( Object data )
	{
		return data.toString();
	}

	public Object 	decode   ( String data )
	{
		if ( data != null )
		{
			data = data.trim();
			if (data.length() > 0)
			{
				return new Byte (data);
			}
		}
		return null;
	}

	public Class getJavaClass ( ) {  return Byte.class; } 

}
