/*
 * Exception type for document errors, built from a plain message, a message bundle key with a
 * source ID and optional arguments, localized info, or another exception.
 */
package com.wm.lang.xml;

import com.wm.lang.widl.WattException;
import com.wm.util.LocalizedExceptionInfo;

public class WMDocumentException extends WattException {
	private static final long serialVersionUID = -6994877756625472577L;

	Exception ex;

	public WMDocumentException(String message) {
		super(message);
	}

	public WMDocumentException(Class messageBundle, String key, String sourceID, String s) {
		super(messageBundle, key, sourceID, s);
	}

	public WMDocumentException(Class messageBundle, String key, String sourceID) {
		super(messageBundle,key,sourceID);
	}

	public WMDocumentException(Class messageBundle, String key, String sourceID, Object[] args) {
		super(messageBundle,key,sourceID, args);
	}

	/**
	 * Keeps the wrapped exception in ex and uses its toString as the message.
	 */
	public WMDocumentException(Exception x) {
		super(x.toString());
		ex = x;
	}

	public WMDocumentException(LocalizedExceptionInfo lcExInfo) {

		super(lcExInfo);

	}

}
