package com.wm.soap.coder;

/**
 * Interface that all type coders must implement.

 *
 */
public interface ITypeCoder 
{

	/**
	 * Returns whether this coder is a simple type coder - as opposed to
	 * a complex type coder.
	 * 
	 * @return boolean True if this type coder is Simple; otherwise, false.
	 */
	public boolean isSimpleTypeCoder ();

	/**
	 * Returns whether this coder is a complex type coder - as opposed to
	 * a simple type coder.
	 *
	 * @return boolean True if this type coder is Complex; otherwise, false.
	 */
	public boolean isComplexTypeCoder ();

	/**
	 * Creates an array to hold objects of this type and dimension.
	 * 
	 * @param dimensions An array representing the size of each dimension
	 *				in the array to be constructed.  For example, a 3x4
	 *				array would have dimensions of {3,4}
	 * 
	 * @return  Object representing the array which will hold objects 
	 *			if this type of coder
	 */
	public Object createArray (int[] dimensions);
}
