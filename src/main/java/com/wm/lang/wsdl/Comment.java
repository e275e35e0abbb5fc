/*
 * Holds a documentation text that getText returns unchanged.
 */
package com.wm.lang.wsdl;

public class Comment {
	String _documenation;
	
	public static Comment create(String doc) {
		return null;
	}
	
	/**
	 * @return the _documenation
	 */
	public String getText() {
		return _documenation;
	}
}
