/*
 * Maps booleans to and from text. encode prints "true" or "false", and decode accepts "1" as well
 * as the word true in any letter case.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

public class BooleanCoder extends BaseTypeCoder implements ISimpleTypeCoder
{
	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }
	
	public String		encode   ( Object data )
	{
		return data.toString();
	}

	public Object 	decode   ( String data )
	{
    // Unlike the numeric coders there is no null check here, so null input throws
    // NullPointerException at trim.
    data = data.trim();
	  if (data.equals("1"))
	    return (Object)new Boolean(true);

		// Any text other than "1" goes to Boolean(String), which is true only for "true" in any
		// case. So "0", "", "123" and "crap" all give false.
		return (Object) new Boolean(data);
	}
	
	public Class getJavaClass ( ) {  return Boolean.class; } 


	public static void main(String args[])
	{
		BooleanCoder coder = new BooleanCoder();
		String[] tests = { "true", "false", "1", "0", "", "crap", 
							"TRUE", "FALSE", "tRuE", "fAlSe", 
							"123", "00000",
							"   true  ", "  \t  \n true \t \n",
		};
		for (int i=0; i < tests.length; i++)
		{
			try {
				Object o = coder.decode(tests[i]);
				String en = coder.encode(o);
				System.out.println(tests[i] + "  decodes to " + o.toString() + "  encodes to " + en);
			} catch (Exception e)
			{ e.printStackTrace(); }
		}
	}

}
