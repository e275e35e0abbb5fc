/*
 * A WMDocumentException subtype built only from a message string.
 */
package com.wm.lang.xml;

public class WmDocumentTreeBuilderException extends WMDocumentException {
	private static final long serialVersionUID = -6825530659550061719L;

	public WmDocumentTreeBuilderException(String message) {
		super(message);
	}
}
