package com.wm.soap.coder;

import java.lang.reflect.Array;

abstract public class BaseTypeCoder {

	abstract public Class getJavaClass();

	/**
	 * Returns null rather than throwing for an empty or negative dimensions array, such as the
	 * {-1} of an unsized array type.
	 */
	public Object createArray(int[] dimensions) {
		Object array = null;
		try {
			// {2,3} creates a two-dimensional array of getJavaClass(), sized 2 by 3.
			array = Array.newInstance(getJavaClass(), dimensions);
		} catch (IllegalArgumentException iae) {
			// If dimensions is empty, has too many dimensions, or the component type is Void.TYPE.
		} catch (NegativeArraySizeException nase) {
			// If any of the dimensions are negative.
		}
		return array;
	}
}
