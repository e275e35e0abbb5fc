/*
 * Carries XML documents as escaped text. encode serializes a Document with appendGeneratedMarkup
 * and HTML-escapes the markup, and decode parses a string back into a Document. getJavaClass
 * reports String rather than Document.
 */
package com.wm.soap.encoding;

import com.wm.lang.xml.Document;
import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.xform.StringDT;

public class DocumentCoder extends BaseTypeCoder implements ISimpleTypeCoder
{
	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }

	public String		encode   ( Object data )
	{
		StringBuffer sb = new StringBuffer();

		if ( data instanceof Document )
		{
			Document doc = (Document) data;
			// A serialization failure appends the text "Error" to the buffer. A non-Document input
			// encodes as an empty string.
			try { doc.appendGeneratedMarkup(sb); } catch ( Exception e ) { sb.append("Error"); }
		}
		String s = StringDT.HTMLEncode( sb.toString() );
		return s;
		
	}
	
	public Object 	decode   ( String data )
	{
		try
		{
			Document doc = new Document( data, null, "UTF8", false, true );
			return (Object) doc;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	public Class getJavaClass ( ) {  return String.class; } 

}
