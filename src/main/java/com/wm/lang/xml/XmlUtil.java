package com.wm.lang.xml;

import com.wm.util.EncodingNames;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;

public class XmlUtil {
	/**
	 * This method returns the value of a standard XML encoding specification (e.g.
	 * encoding="shift_JIS"), or null if there is none. The caller should then trap the
	 * exception in case of invalid encoding. If the first two bytes of the stream are
	 * <code>0xFFFE</code> or <code>0xFEFF</code>, the document will considered to
	 * be Unicode.
	 * @param in pref to input stream to work with; the bytes read are pushed back.
	 */
	static public String getEncodingSpec(PushbackInputStream in) {
		// Only the first 64 bytes are examined, so the encoding declaration must start within
		// them.
		byte[] bytes = new byte[64];
		String str; // chars

		// Since we're only looking for XML declaration, and it's all in ascii:
		try{
			int len = in.read(bytes, 0, bytes.length);
			if (len <= 0) // nothing to read
				return null;
			// Bytes are pushed back so the caller can still parse from the start; the stream's
			// pushback buffer must hold at least the bytes read.
			in.unread(bytes, 0, len);
			str=new String(bytes, 0, len, "ASCII");
		} catch(UnsupportedEncodingException e) { // shouldn't happen
		    return null;
		} catch(IOException x) {
			return null;
		}

		// A two-byte mark in either order reports "Unicode"; with only one byte read, bytes[1] is
		// still 0 and cannot match.
		if(((bytes[0]&0xff)==0xff && (bytes[1]&0xff)==0xfe)||
			((bytes[0]&0xff)==0xfe && (bytes[1]&0xff)==0xff)){
			// construct an Unicode version
			return "Unicode";
		}
		int off, i = str.indexOf("encoding=");
		if (i == -1) // none found
		    return null;
		// Nine is the length of "encoding=".
		i += 9; // skip to character after the "="
		if (i >= str.length()) // nothing after the "="
		    return null;
		char quote = str.charAt(i); // see if it is valid, i.e. ' or "

		if(quote!='"'&& quote!='\'')
		    return null;
		off= ++i;
		if ((i = str.indexOf(quote, i)) == -1) //no closing quote
		    return null;
		return str.substring(off, i);
	}
	
	/**
	* This method returns the Java name of the encoding specified in the document itself,
	* or UTF8 if none is specified.
	*/
	public static final String getEncodingJavaName(InputStream anXmlInputStream)
		throws IOException
	{
		PushbackInputStream pushbackInputStream = null;
		String encoding = null;

		try
		{
			// The 8192-byte pushback buffer easily covers the 64-byte peek; the stream is closed
			// afterward either way.
			pushbackInputStream = new PushbackInputStream(anXmlInputStream, 8192);
			encoding = EncodingNames.getJavaName(getEncodingSpec(pushbackInputStream));
		}
		finally
		{
		    if (pushbackInputStream != null)
			pushbackInputStream.close();
		}

		if (encoding == null)
			encoding = "UTF8";
		
		return encoding;
	}

	public static final Document urlToDocument(String htmlOrXmlUrl)
		throws IOException, WMDocumentException
	{
		if (htmlOrXmlUrl == null) throw new IllegalArgumentException();

		String encoding;
		// The URL is opened twice: once to read the encoding, once to parse, because the first
		// stream is closed.
		encoding = getEncodingJavaName(Document.getHostServices().getInputStream(htmlOrXmlUrl));

		Document document = new Document(Document.getHostServices().getInputStream(htmlOrXmlUrl), htmlOrXmlUrl, encoding, true, true);
		document.completeLoad();

		return document;
	}

	public static void main(String [] argv) {
		String xml = "<?xml version=\"1.0\" encoding=\"EUC-JP\"?><tag1>text<\tag1>";
		byte[] bytes = xml.getBytes();
		PushbackInputStream pin = new PushbackInputStream(new ByteArrayInputStream(bytes), 64);
		
		String result= XmlUtil.getEncodingSpec(pin);
		System.out.println("result=\"" + result+"\"");
	}
}
