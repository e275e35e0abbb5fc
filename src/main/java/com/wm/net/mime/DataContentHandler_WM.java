package com.wm.net.mime;

import com.wm.net.mime.resources.MimeExceptionBundle;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 *  Uses the MIME type of a stream to instantiate a java object that can handle this
 *  native presentation of the data. The return of the getContent() will be a java object.
 *  This class implements DataContentHandler, the interface
 *  that the activation framework expects to deal with.
*/

public class DataContentHandler_WM implements DataContentHandler {

	
	/**
	 * DataContentHandler interface method
	 * Called whenever handling a MIME stream
	 * 
	 * Given a valid MIME stream this method's goal in life is to return a java object
	 * representing the MIME stream. This may be a String, an InputStream
	 * or a MimeMultipart_WM. This can get recursive for multipart objects
	 */
	public Object getContent(DataSource ds) throws IOException{

		// lets get the mime stream content type and look at the subtype to decipher what kind of object we should
		// return.
		String contentType = ds.getContentType();

		/* get the primary and the sub MIME type */
		ContentType ct;
		try {
			// A content type that cannot be parsed is reported as an IOException, the only checked
			// exception getContent declares.
			ct = new ContentType(contentType);
		} catch (ParseException pe) {
			throw new IOException(pe.getMessage());
		}

		@SuppressWarnings("unused")
		String basetype = ct.getBaseType();
		String primtype = ct.getPrimaryType();
		String subtype = ct.getSubType();

		// lets try to return a MimeMultipart_WM if the primary type is multipart
		if (primtype.equalsIgnoreCase("multipart") && !subtype.equalsIgnoreCase("signed")) {
			MimeMultipart smp;
			try {
				// If we are a multipart stream return (a recursive call)
				smp = new MimeMultipart_WM(ds);

				return smp;
			}
			catch (MessagingException e) {
				throw new IOException(e.getMessage());
			}
		}
		// if we are not a multipart and we are text then return String
		// we only do this in textual cases because we need to know the encoding. Its ok for non textual
		// cases to know the encoding if you know what you are doing since the true content of a binary is
		// usually base64 encoded. Just take the bytes as is. If the amount of bytes require streaming then
		// you probably should treat it as an InputStream
		else if (primtype.equalsIgnoreCase("text")) {
			// lets get our inputstream and treat it as a string if its a text mimestream
			InputStream instream = ds.getInputStream();


			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte [] buf = new byte[8192];

			int read;
			// Reads until read returns 0 or -1, so the whole text part is held in memory.
			while((read=instream.read(buf)) > 0) {
				outstream.write(buf,0,read);
			}
			outstream.flush();

			String charset = ct.getParameter("charset");
			String content = null;

			byte [] b = outstream.toByteArray();

			// With no charset parameter the encoding is guessed from the bytes themselves.
			if (charset == null) {
				// detect the encoding
				charset = EncUtil.detectEncoding(b);				
			}

			content = new String(b,MimeUtility.javaCharset(charset));
			return content;

		}
		else {
			// for everything else return the inputstream and let the user do with it what they want
			return ds.getInputStream();
		}
	}

	/**
	 * DataContentHandler interface method
	 * 
	 * Just call the regular getContent interface method.
	 */

	public Object getTransferData(DataFlavor df, DataSource ds)
			throws IOException {

		// Just call getContent
		return getContent(ds);
	}

	/**
	 * DataContentHandler interface method
	 * Called whenever handling a MIME stream
	 * just return that we are a string flavor for DataFlavor purposes
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// Advertises two string flavors, yet getTransferData ignores the requested flavor and
		// returns whatever getContent builds.
		DataFlavor [] flavors =  new DataFlavor[2];
		flavors[0] = DataFlavor.stringFlavor;
		flavors[1] = DataFlavor.plainTextFlavor;

		return flavors;
	}

	/**
 	 * Called whenever writing a MIME stream
	 * Given a java object and a mime type this method's goal in life is to write a valid MIME stream
	 * representing the java object. This may be a String, an InputStream, an InputStreamReader,
	 * a byte[] or a MimeMultipart_WM etc. This can get recursive for multipart objects
	 * 
	 * This method's goal is to take a java object that can generate a MIME stream and flush out 
	 * the mime stream to the output stream.
	 * 
	 * @param obj Java object that has a MIME stream representation
	 */
	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException {

		// Logs the target MIME type before writing whenever that journal level is enabled.
		if (JournalLogger.isLogEnabled(2, JournalLogger.FAC_CTHANDLER, JournalLogger.VERBOSE3)) {

			JournalLogger.log(2, JournalLogger.FAC_CTHANDLER, JournalLogger.VERBOSE3, new Object [] { mimeType } );
		}
		
		/* get the primary and the sub MIME type */
		ContentType ct;
		try {
			ct = new ContentType(mimeType);
		} catch (ParseException pe) {
			throw new IOException(pe.getMessage());
		}

		@SuppressWarnings("unused")
		String basetype = ct.getBaseType();
		String primtype = ct.getPrimaryType();
		String subtype = ct.getSubType();

		// lets try to treat the object as a MimeMultipart_WM if the primary type is multipart
		if (primtype.equalsIgnoreCase("multipart") && !subtype.equalsIgnoreCase("signed")) {
			// The subclass is checked first because MimeMultipart_WM is also a MimeMultipart.
			if (obj instanceof MimeMultipart_WM) {
				try {
					// If we are a multipart stream return (a recursive call)
					MimeMultipart_WM smp = (MimeMultipart_WM) obj;
					smp.writeTo(os);

					return;
				}
				catch (MessagingException e) {
					throw new IOException(e.getMessage());
				}

			}
			// try to treat it as a javamail Multiparts
			else if (obj instanceof MimeMultipart) {
				try {
					MimeMultipart smp = (MimeMultipart) obj;
					smp.writeTo(os);

					return;

				}
				catch (MessagingException e) {
					throw new IOException(e.getMessage());
				}
			}
			else {
				// A multipart type paired with a non-multipart object cannot be written and is
				// rejected with CONTENT_DOES_NOT_MATCH.
				throw new MimeDataException (
						MimeExceptionBundle.class,
						MimeExceptionBundle.CONTENT_DOES_NOT_MATCH,
						"",
						mimeType);

			}
		}
		// if we are not a multipart then
		//  we need to get the bytes that represent the object. We could have a String
		//  an InputStream, an InputStreamReader or a byte[]
		else if (obj instanceof String) {
			// lets get our string object
			String charset = ct.getParameter("charset");
			byte [] outarray;

			String str = (String) obj; 

			// if charset not specified use the net encoding
			if (charset == null) {
				// Without a charset parameter the string is written in the network encoding.
				outarray = EncUtil.getNetBytes(str);
			}
			else {
				// translate to a java charset and get its bytes
				outarray = str.getBytes(MimeUtility.javaCharset(charset));

			}

			os.write(outarray);
			return;
		}		
		else if (obj instanceof java.io.InputStream) {

			InputStream instream = (InputStream) obj;

			byte [] b = new byte[8192];

			int read;
			// The stream is copied but left open; closing it remains the caller's job.
			while((read=instream.read(b)) > 0) {
				os.write(b,0,read);
			}
			return;
		}
		else if (obj instanceof java.io.InputStreamReader) {
			// lets write the characters out in the charset of the mime type
			String charset = ct.getParameter("charset");
			InputStreamReader isr;
			if (charset == null) {
				charset = EncUtil.getNetEncoding(); // use the net encoding in this case
			}
			// Characters are re-encoded in the charset of the target MIME type, falling back to
			// the network encoding when none is given.
			isr = (InputStreamReader) obj;
			OutputStreamWriter osw = new OutputStreamWriter(os,MimeUtility.javaCharset(charset));
			
			// lets read chars and flush them out
			char [] b = new char[8192];

			int read;
			while((read=isr.read(b,0,b.length)) > 0) {
				osw.write(b,0,read);
			}
			// The writer buffers output, so it is flushed before returning; it is not closed so os
			// stays usable.
			osw.flush();
			return;
		}
		else if (obj instanceof byte[]) { 

			// An object of any other type is silently skipped and nothing is written.
			os.write((byte[])obj);

			return;
		}


	}

}
