package com.wm.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

/**
 * An HTTP request (type 1) or response (type 2) header: the start line, the header fields in
 * order, and the cookies and authentication data found while reading. HttpInputStream parses
 * into the fields below; HttpOutputStream writes them out.
 */
public class HttpHeader
{
	/**
	 * Every start line and header field ends with CR LF.
	 */
	public static final byte[] EOL = { '\r', '\n' };
	public static final int HTTP_CHUNK_SIZE = 8192;

	/** request types, indexed by requestType */
	public static final String[] reqStrType = {
		"GET", "PUT", "POST", "HEAD", "CONNECT", "OPTIONS", "DELETE", "TRACE"
	};

	/** one header field */
	public static class header
	{
		public String attr;
		public String val;

		public header(String attr, String val)
		{
			this.attr = attr;
			this.val = val;
		}
	}

	// start line
	int hdrType;                 // 1 request, 2 response
	/**
	 * 0 is GET.
	 */
	int requestType = 0;         // index into reqStrType
	String requestUrl;
	URL url;
	String httpVer = "HTTP/1.1";
	boolean hasBody = true;
	int stat;
	String statMessage;
	boolean statusIsValid = false;

	// body framing
	boolean chunked = false;
	boolean bounded = false;
	boolean expectContinue = false;

	// found while reading the fields
	String authType;
	String authRealm;
	String baseUrl;
	Vector cookies = new Vector();

	// CONNECT and proxy
	int connectPort;
	boolean usingProxy = false;

	// fields, in order, of type header
	Vector attrs = new Vector();

	// parser state
	int ch;
	int lastCh;
	char[] pool = new char[128];
	int poolPos;
	byte[] buffer = new byte[256];
	int bsize;

	public HttpHeader(int hdrType, URL url)
	{
		this.hdrType = hdrType;
		this.url = url;
		// With no URL, requestUrl stays null and connectPort stays 0. A URL without a port gives
		// -1.
		if (url != null) {
			this.requestUrl = url.getFile();
			this.connectPort = url.getPort();
		}
	}

	/**
	 * @return the index of the method in reqStrType, or -1 for an unknown method
	 */
	public static int getMethodValue(String method)
	{
		// Names match ignoring case, so "get" gives 0.
		for (int i = 0; i < reqStrType.length; i++) {
			if (reqStrType[i].equalsIgnoreCase(method))
				return i;
		}
		return -1;
	}

	/**
	 * Unescapes %xy sequences of a URL up to its query; returns the string as given when it is
	 * badly escaped.
	 */
	public static String unescape(String s)
	{
		if (s == null)
			return null;
		try {
			// getBytes can raise UnsupportedEncodingException, which is an IOException. Both that
			// and a null result give back s unchanged.
			String ret = EncodeURL.unescape(s.getBytes("UTF8"), "UTF8", '?');
			return ret == null ? s : ret;
		}
		catch (IOException e) {
			return s;
		}
	}

	//---------------------------------------------------------------
	// fields
	//---------------------------------------------------------------

	public void addField(String attr, String val)
	{
		// Appends even when a field of that name exists, so duplicates are kept in order.
		attrs.addElement(new header(attr, val));
		checkField(attr, val);
	}

	/** replaces the value of the first field of that name, or adds the field */
	public void setField(String attr, String val)
	{
		header h = find(attr);
		if (h == null) {
			addField(attr, val);
			return;
		}
		// Only the first match changes and later duplicates stay. checkField keeps chunked in step
		// with the new value.
		h.val = val;
		checkField(attr, val);
	}

	/** removes every field of that name */
	public void clearField(String attr)
	{
		// Walks backwards so removing an element does not shift indexes still to be visited.
		for (int i = attrs.size() - 1; i >= 0; i--) {
			if (((header)attrs.elementAt(i)).attr.equalsIgnoreCase(attr))
				attrs.removeElementAt(i);
		}
		// With no Transfer-Encoding field left, the body is no longer chunked.
		if (attr.equalsIgnoreCase("Transfer-Encoding"))
			chunked = false;
	}

	public String getFieldValue(String attr)
	{
		header h = find(attr);
		return h == null ? null : h.val;
	}

	public String getFieldValue(int idx)
	{
		if (idx < 0 || idx >= attrs.size())
			return null;
		return ((header)attrs.elementAt(idx)).val;
	}

	public String getFieldAttribute(int idx)
	{
		if (idx < 0 || idx >= attrs.size())
			return null;
		return ((header)attrs.elementAt(idx)).attr;
	}

	public int getNumFields()
	{
		return attrs.size();
	}

	private header find(String attr)
	{
		for (int i = 0; i < attrs.size(); i++) {
			header h = (header)attrs.elementAt(i);
			// Field names match ignoring case, and the first match wins.
			if (h.attr.equalsIgnoreCase(attr))
				return h;
		}
		return null;
	}

	// a "Transfer-Encoding: chunked" field makes the body chunked, when read as when written
	private void checkField(String attr, String val)
	{
		// Only the exact value "chunked", trimmed and ignoring case, counts. "gzip, chunked" or a
		// null value leave chunked false.
		if (attr.equalsIgnoreCase("Transfer-Encoding"))
			chunked = val != null && val.trim().equalsIgnoreCase("chunked");
	}

	//---------------------------------------------------------------
	// start line and state
	//---------------------------------------------------------------

	public Vector getCookies()
	{
		// Returns the live vector, so callers' changes alter this header.
		return cookies;
	}

	public String getBaseURL()
	{
		return baseUrl;
	}

	public String getVersion()
	{
		return httpVer;
	}

	/** 1 for HTTP/1.1, 0 for HTTP/1.0 */
	public void setHttpVersion(int minor)
	{
		// Any value other than 1 gives HTTP/1.0, 2 included.
		httpVer = (minor == 1) ? "HTTP/1.1" : "HTTP/1.0";
	}

	public int getResponseCode()
	{
		return stat;
	}

	public String getResponseMessage()
	{
		return statMessage;
	}

	public int getRequestType()
	{
		return requestType;
	}

	public void setRequestType(int type)
	{
		this.requestType = type;
	}

	public String getRequestUrl()
	{
		return requestUrl;
	}

	public void setRequestUrl(URL url)
	{
		this.url = url;
		// A null URL clears requestUrl but leaves connectPort as it was.
		this.requestUrl = url == null ? null : url.getFile();
	}

	public int getConnectPort()
	{
		return connectPort;
	}

	public void setConnectPort(int port)
	{
		this.connectPort = port;
	}

	public boolean getUsingProxy()
	{
		return usingProxy;
	}

	public void setUsingProxy(boolean usingProxy)
	{
		this.usingProxy = usingProxy;
	}

	public boolean isChunked()
	{
		return chunked;
	}

	//---------------------------------------------------------------
	// reading and writing
	//---------------------------------------------------------------

	/**
	 * Reads this header from the stream: an HttpInputStream parses into this header; any other
	 * stream is wrapped in one.
	 */
	public void read(InputStream in) throws IOException
	{
		HttpInputStream his = (in instanceof HttpInputStream)
			? (HttpInputStream)in : new HttpInputStream(in, this);
		// Set even on a stream passed in, so it parses into this header and not another it held.
		his.setHeader(this);
		his.readHeader();
	}

	/**
	 * Writes the start line and fields to the stream, through an HttpOutputStream; any other
	 * stream gets the header flushed to it.
	 */
	public void write(OutputStream out) throws IOException
	{
		if (out instanceof HttpOutputStream) {
			HttpOutputStream hos = (HttpOutputStream)out;
			hos.setHeader(this);
			hos.writeHeader();
		}
		else {
			new HttpOutputStream(out, this).writeHeader(true);
		}
	}
}
