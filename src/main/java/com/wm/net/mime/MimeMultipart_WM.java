/*
 * Multipart container built on the iaik S/MIME multipart, adding a constructor that merges a
 * parameter list into the content type and a setter for a single content-type parameter. Both
 * parse the inherited contentType string, set parameters on it and write it back as a string.
 */
package com.wm.net.mime;

import iaik.security.smime.SMimeMultipart;

import java.util.Enumeration;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;

public class MimeMultipart_WM extends SMimeMultipart {

	public MimeMultipart_WM() {
		super();
	}

	public MimeMultipart_WM(DataSource ds) throws MessagingException {
		super(ds);
	}

	/**
	 * A null parameter list keeps the content type the superclass built; otherwise each parameter
	 * is copied in, replacing any existing one of the same name, such as the boundary.
	 */
	public MimeMultipart_WM(String subType, ParameterList pl)
			throws ParseException {
		super(subType);

		if (pl == null)
			return;
		// Get all parameters and add content type
		// Create a ContentType with subtype and all parameters
		Enumeration enumeration = pl.getNames();
		ContentType ct = new ContentType(contentType);
		while (enumeration.hasMoreElements()) {
			String name = (String) enumeration.nextElement();
			ct.setParameter(name, pl.get(name));
		}
		contentType = ct.toString();
	}

	public MimeMultipart_WM(String subType) {
		super(subType);
	}

	/**
	 * A ParseException of the current content type is rethrown as a MimeDataException with its
	 * message.
	 */
	public void setContentTypeParam(String key, String value)
			throws MimeDataException {
		try {
			ContentType ct = new ContentType(contentType);
			ct.setParameter(key, value);
			contentType = ct.toString();
		} catch (ParseException ex) {
			throw new MimeDataException(ex.getMessage());
		}
	}
}
