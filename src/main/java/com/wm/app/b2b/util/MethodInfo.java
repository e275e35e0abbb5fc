package com.wm.app.b2b.util;

import com.wm.util.Base64;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * The source of one method of a ClassInfo: its name and its source text, which travels
 * Base64-encoded (as UTF-8 when encodeutf8 is set) like the class's shared section.
 */
public class MethodInfo implements ValuesCodable
{
	String name;
	String source;
	boolean encodeUtf8;

	/**
	* Create a new MethodInfo object from a Values object.
	*/
	public MethodInfo(Values val)
	{
		setValues(val);
	}

	/**
	* Set whether to encode/decode the source using utf-8.
	*/
	public void setEncodeUtf8(boolean utf8)
	{
		this.encodeUtf8 = utf8;
	}

	public Values getValues()
	{
		// encodeutf8 is written out so that setValues decodes the source the way it was encoded
		// here.
		Object entries[][] = {
			{"name", name},
			{"source", encodeUtf8 ? Base64.encodeUTF8(source) : Base64.encode(source)},
			{"encodeutf8", encodeUtf8 ? "true" : "false"}
		};
		return new Values(entries);
	}

	public void setValues(Values val)
	{
		// A null record leaves every field as it was.
		if (val == null)
			return;
		name = val.getString("name");
		// Read before the source, since it chooses how the source is decoded.
		encodeUtf8 = val.getBoolean("encodeutf8");
		String src = val.getString("source");
		source = encodeUtf8 ? Base64.decodeUTF8(src) : Base64.decode(src);
	}
}
