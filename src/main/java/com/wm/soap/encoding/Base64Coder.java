/*
 * Converts between byte arrays and base64 text. encode wraps the base64 form in newlines and
 * passes String input through as already-encoded text, while decode trims that whitespace off
 * before decoding back to bytes.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.Base64;

public class Base64Coder extends BaseTypeCoder implements ISimpleTypeCoder
{

	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }

	public String	encode  ( Object data )
	{
		if (data instanceof String)
		{	
			return "\n" + (String)data + "\n" ;
		}
		if (data instanceof byte[])
		{
			byte[] enc = Base64.encode( (byte[]) data );
			// new String turns the encoded bytes into text using the platform default charset.
			String s = new String(enc);
			return "\n" + s + "\n" ;
		}
		return "\n" + data.toString() + "\n" ;
	}
	
	public Object	decode  ( String data )
	{
		byte[] bytes = Base64.decode( data.trim().getBytes() );
		return bytes;
	}

	public Class	getJavaClass (  )    { return byte[].class; } 
}
