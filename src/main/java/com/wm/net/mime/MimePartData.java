package com.wm.net.mime;

import com.wm.data.DataSharedCursorEmulator;
import com.wm.data.HashCursor;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.data.IDataUtil;
import com.wm.data.IndexCursor;
import com.wm.data.TreeCursor;
import com.wm.util.ByteOutputBuffer;
import com.wm.util.EncUtil;
import com.wm.util.EncodingNames;
import com.wm.util.List;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Stores named entries as a doubly linked list of MimePartDataElement from first to last, with
 * size as the element count. The standard entries are HEADERS, CONTENT and SMIME.
 */
public class MimePartData implements IData,Serializable
{
  static final long serialVersionUID = 932528005360284573L;
  
  final int version = 1;

	MimePartDataElement first;
	MimePartDataElement last;
	int				size;
	// Keep old cursor objects hanging around to avoid having to keep creating new ones
	// They're just being reset to point to a different MimePartData
	transient List			oldCursors      = new List();

	// Recurse flag for toString method
	private transient boolean recurse_flag  = false;

    // Standard keys for contents of this object
    public static final String HEADERS = "headers";
    public static final String CONTENT = "content";
    public static final String SMIME   = "smime";
	String content_type = "text/plain";
	String encoding = "7bit";

    public IDataCursor getCursor()
	{
		return getCursor((MimePartDataElement)null);
    }

    public IDataIndexCursor getIndexCursor()
	{
		return IndexCursor.create(getCursor());
	}

    public IDataTreeCursor getTreeCursor()
	{
		return TreeCursor.create(getCursor());
    }

    public IDataHashCursor getHashCursor()
	{
		return HashCursor.create(getCursor());
	}

    public IDataSharedCursor getSharedCursor()
	{
		return DataSharedCursorEmulator.create(getCursor());
	}

	/**
	 * Cursors come from the destroyed-cursor pool when one is available. init must always run
	 * because a pooled cursor may still hold another MimePartData and position.
	 */
	private MimePartDataCursor getCursor(MimePartDataElement item)
	{
		MimePartDataCursor ret = null;
		if (oldCursors != null && oldCursors.size() > 0)
			ret = (MimePartDataCursor)oldCursors.removeLastElement();

		if (ret == null)
			ret = new MimePartDataCursor(item, this);

		// Always reset the IDataCursor properly
		ret.init(item, this);
		return ret;
	}

	/**
	 * Get the contents of the field of the provided key (or null).
	 */
	private Object get (String key)
	{
		IDataHashCursor idhc = getHashCursor();
		if (idhc.first (key))
		{
			Object value = idhc.getValue();
			idhc.destroy();
			return value;
		}
		else
		{
			idhc.destroy();
			return null;
		}
	}

	/**
	 * Set the contents of the field of the provided key.
	 */
	private void set (String key, Object value)
	{
		// Only the first entry with the key is replaced. A new entry is inserted only when no
		// entry has that key.
		IDataHashCursor idhc = getHashCursor();
		if (idhc.first (key))
			idhc.setValue (value);
		else
			idhc.insertAfter (key, value);
	}

    // Specific MimeData Interfaces
	/**
	 * Retrieve the current headers object, if any.
     */
    public IData getHeaders()
	{
		return (IData) get (HEADERS);
	}

	/**
	 * Retrieve the current content object, if any.
     */
	public Object getContent() throws MimeDataException
	{

		// Each call returns a new ByteArrayInputStream over the stored bytes. Callers can read it
		// without using up the stored stream.
		try {
			Object content = get (CONTENT);
			if (! (content instanceof ByteArrayInputStream))
				return content;

			ByteArrayInputStream bs = (ByteArrayInputStream) content;
			ByteArrayInputStream bis = copyStream(bs);
			return bis;
		} catch (IOException ioe) {
			throw new MimeDataException (ioe.getMessage());
		}
	}
	/**
	 * copy input stream to byte array input stream
	 *
     */
	private static ByteArrayInputStream copyStream(InputStream input)
		throws IOException {

		// When marking is supported, the source is reset to its start after copying so it can be
		// read again. A stream without mark support is left fully consumed. A failing reset is
		// ignored.
		if (input.markSupported())
			input.mark(0);

		ByteOutputBuffer out = new ByteOutputBuffer();
		int bytesread;
		byte[] buffer = new byte[32*1024];
		while((bytesread = input.read(buffer)) != -1) {
			out.write(buffer, 0, bytesread);
		}
		ByteArrayInputStream output = new ByteArrayInputStream(out.toByteArray());
		// gc
		out = null;
		buffer =null;
		if (input.markSupported()) {
			try {
				input.reset();
			} catch (Exception ioe) {
			}
		}
		return output;
	}

	/**
	 * Set the headers object.
     */
	public void setHeaders (IData headers)
	{
		// copy it to another IData object
		IData dstHdr = IDataFactory.create ();
		IDataUtil.copy (headers, dstHdr);
		
		set (HEADERS, dstHdr);

		// The caller's headers are scanned case-insensitively for the two header names. A later
		// match overwrites an earlier one. Each value must be a String.
		IDataCursor idc = headers.getCursor();
		while(idc.next()){
			if (idc.getKey().equalsIgnoreCase("content-type"))
				content_type = (String)idc.getValue();
			if (idc.getKey().equalsIgnoreCase("content-transfer-encoding"))
				encoding = (String) idc.getValue();
		}
	
	}
	/**
     * Set the content object.
	 * If InputStream, content is converted into ByteArrayInputStream
     */
	public void setContent (Object content) throws MimeDataException
	{
		// Null leaves any existing content in place.
		if (content == null)
			return;
		
		try {
			if (content instanceof InputStream)
			{
				InputStream in = (InputStream)content;
				ByteArrayInputStream contentcopy = copyStream(in);
				set (CONTENT, contentcopy);
			}
			else if (content instanceof String)
			{
				String strContent = (String)content;
				// This String path always uses EncUtil.getNetBytes and ignores any charset. The
				// setContent(String) overload is picked only when the argument's static type is
				// String.
				ByteArrayInputStream bis = new ByteArrayInputStream(EncUtil.getNetBytes(strContent));
				set (CONTENT, bis);
			}
			else
			{
				set(CONTENT, content);
			}
		} catch (IOException ioe) {
			throw new MimeDataException (ioe.getMessage());
		}
	}
	/**
	 * Set the content object from an InputStream.
	 */
	public void setContent (InputStream in) throws MimeDataException
	{
        try {
			ByteArrayInputStream content = copyStream(in);
			set (CONTENT, content);
        } catch (IOException ioe) {
            throw new MimeDataException (ioe.getMessage());
        }
	}

	/**
	 * Set the content object from a String.
	 */
	public void setContent (String content)
	{
        if (content == null)
            return;
		
		ByteArrayInputStream bis = null;

		try {
			int ind    = 0;
			// The index must be above 0, so "charset=" at the very start is ignored. The text
			// after it up to any ';', trimmed and unquoted, is taken as the name. For example,
			// "text/plain; charset=UTF-8" gives "UTF-8". Any failure falls back to EncUtil.getNetBytes.
			if ((ind = content_type.indexOf("charset=")) > 0)
			{
				String  _charset = content_type.substring(ind+8);
				int semi = _charset.indexOf(';');
				if (semi >= 0)
					_charset = _charset.substring(0, semi);
				_charset = _charset.trim();
				if (_charset.length() > 1 && _charset.startsWith("\"") && _charset.endsWith("\""))
					_charset = _charset.substring(1, _charset.length() - 1).trim();
				String charset = EncodingNames.getIANAName(_charset);
				// encode with the IANA name of the charset
				bis = new ByteArrayInputStream(content.getBytes(charset));
			}
			else
				bis = new ByteArrayInputStream(EncUtil.getNetBytes(content));
		}catch (Exception e) {
			e.printStackTrace();
			bis = new ByteArrayInputStream(EncUtil.getNetBytes(content));
		}
		set (CONTENT, bis);
	}

	/**
	 * Set the SMime indicator
     */
	public void setSMime(boolean value)
	{
		// The flag is stored as a String. isSMime compares it case-insensitively and treats an
		// absent entry as false.
		if (value)
			set (SMIME, "true");
		else
			set (SMIME, "false");
	}

	/**
     * Whether the SMime indicator is set
     */
	public boolean isSMime()
	{
		String value = (String) get (SMIME);
		if (value != null && value.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/**
     * Factory method
     */
	public static MimePartData create()
	{
		return new MimePartData();
	}

	/**
	 * Shallow copy for object cloning.
	 */
	public MimePartData copy()
	{
		// Element nodes are new, but keys and values are the same references. addToEnd keeps the
		// original order.
		MimePartData         copy = new MimePartData();
		MimePartDataElement e1;

		for (MimePartDataElement e = first; e != null; e = e.next)
		{
			e1 = new MimePartDataElement(copy, e.key, e.value);
			e1.addToEnd();
		}
		return copy;
	}

	/**
	 * Make a readable summary of the data.
	 */
	public String toString()
	{
		// Guards against this object appearing inside its own values, which would otherwise
		// recurse through toString without end.
		if (recurse_flag == true)   // Check for recursion first
			return " >>> IData object recursed <<< ";
		recurse_flag = true;

		MimePartDataElement de    = first;
		StringBuffer		sb    = new StringBuffer();

		sb.append(">>>MimePartData:");
		while (de != null)
		{
			sb.append(de.key);
			sb.append("=");
			sb.append(de.value);
			de = de.next;
			if (de == null)
				break;
			sb.append(",");
		}
		sb.append("<<<");
		recurse_flag = false;
		return sb.toString();
	}
	/**
	 * testing only
	 */
	public static void main(String args[])
	{
		try {
	      	MimePartData mpd = new MimePartData();
			InputStream in = new BufferedInputStream(new FileInputStream("textfile"));
			ByteArrayInputStream bis = copyStream(in);
			mpd.setContent(bis);
			InputStream content = (InputStream)mpd.getContent();
		} catch(Exception mde) {
			System.err.println("Caught exception: " + mde.getMessage());
		}
	}
}
