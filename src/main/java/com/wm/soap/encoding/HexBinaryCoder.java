package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

/**
 * xsd:hexBinary: bytes as two hex digits each.
 */
public class HexBinaryCoder extends BaseTypeCoder implements ISimpleTypeCoder
{

	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }

	/**
	 * Bytes become upper-case hex, for example {0x0a, (byte) 0xff} gives "0AFF".
	 */
	public String	encode  ( Object data )
	{
		// A String is taken as hex text already, as Base64Coder takes it as Base64 text.
		if (data instanceof byte[])
			return java.util.HexFormat.of().withUpperCase().formatHex((byte[]) data);
		// Null data throws NullPointerException.
		return data.toString();
	}

	public Object	decode  ( String data )
	{
		// Surrounding white space is trimmed, and digits of either case are accepted. For example,
		// " 0aFF " gives {0x0A, 0xFF}. An odd length or a non-hex character throws
		// IllegalArgumentException.
		return java.util.HexFormat.of().parseHex(data.trim());
	}

	public Class	getJavaClass (  )    { return byte[].class; }
}
