/*
 * Exception for MIME parsing failures that can also carry the S/MIME payload out of the MimeData
 * stream constructor. Besides the localized message it holds the content type, encoding, headers,
 * content, buffered input stream and S/MIME flags, all filled in afterwards through plain setters.
 */
package com.wm.net.mime;

import com.wm.data.IData;
import com.wm.util.LocalizedIOException;

import java.io.InputStream;

public class MimeDataException extends LocalizedIOException {

	String encoding;
	String content_type;
	boolean smime, sign, encrypted, certsonly;
	Object content;
	IData headers;
	InputStream is;
	/**
	 * Set only by the first constructor; zero for every other constructor.
	 */
	int code;

	public MimeDataException(Class bundleClass, String bundleKey, String sourceId, int code) {
		super(bundleClass, bundleKey, sourceId);
		this.code = code;
	}

	public MimeDataException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
		super(bundleClass, bundleKey, sourceId, parameter);
	}

	public MimeDataException(Class bundleClass, String bundleKey, String sourceId) {
		super(bundleClass, bundleKey, sourceId);
	}

	public MimeDataException(Class bundleClass, String bundleKey, String sourceId, Object[] subs) {
		super(bundleClass, bundleKey, sourceId, subs);
	}
	
	public final int getCode() {
	  		return code;
	  	}
  

	/**
	 * Starts with every S/MIME flag false and no content, headers or stream.
	 */
	public MimeDataException(String content_type, String encoding, String message) {
		super(message);
		this.encoding = encoding;
		this.content_type = content_type;
		smime = false;
		sign = false;
		encrypted = false;
		certsonly = false;
		content = null;
		headers = null;
		is = null;
	}
	
	public MimeDataException() {
		is = null;
	}
	public MimeDataException(String message) {
		super(message);
		is = null;
	}

	public boolean isSMime() {
		return smime;
	}

	public void setSMime() {
		smime = true;
	}

	public void setEncrypted(boolean value) {
		encrypted = value;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setSigned(boolean value) {
		sign = value;
	}

	public boolean isSigned() {
		return sign;
	}

	public void setCertsOnly(boolean value) {
		certsonly = value;
	}

	public boolean isCertsOnly() {
		return certsonly;
	}

	public void setContentype(String ct) {
		this.content_type = ct;
	}

	/**
	 * MimeData attaches its in-memory copy of the input here, rewound to the start, on every
	 * failure of its stream constructor.
	 */
	public void setInputStream(InputStream in) {
		is = in;
	}

	public InputStream getInputStream() {
		return is;
	}

	public void setContent(Object o) {
		this.content = o;
	}

	public Object getContent() {
		return content;
	}

	public void setHeaders(IData hdrs) {
		headers = hdrs;
	}

	public IData getHeaders() {
		return headers;
	}

}
