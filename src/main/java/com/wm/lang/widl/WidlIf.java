/*
 * String constants that name result types in Java type spelling. They cover a single Object or
 * String and arrays of each in one and two dimensions.
 */
package com.wm.lang.widl;

public interface WidlIf {
	
	public final static String RESULT_TYPE_OBJECT = "Object";
	public final static String RESULT_TYPE_OBJECT_ARRAY = "Object[]";
	public final static String RESULT_TYPE_OBJECT_TABLE = "Object[][]";
	public final static String RESULT_TYPE_STRING = "String";
	public final static String RESULT_TYPE_STRING_ARRAY = "String[]";
	public final static String RESULT_TYPE_STRING_TABLE = "String[][]";
}
