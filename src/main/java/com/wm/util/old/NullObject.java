/*
 * Singleton marker object, obtained through getNullObject, whose toString returns a fixed label.
 */
package com.wm.util.old;

public final class NullObject {

	private static final NullObject nullObj = new NullObject();

	private NullObject() {
	}

	public static Object getNullObject() {
		return nullObj;
	}
	public String toString() {
	    return "NullObject";
	}
}
