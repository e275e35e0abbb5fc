package com.wm.soap.coder;

/**
 * Interface that all simple type coders must implement.

 *
 */
public interface ISimpleTypeCoder extends ITypeCoder 
{
	/**
	 *
	 * Create a string representation for the object.
	 * 
     * @param object The object to create a string for
	 * @return String the string form of the object
	 */
	public String encode (Object object);

	/**
	 *
	 * Create an object from the string representation
	 * 
     * @param string The string form of the object
	 * @return Object the object of the type coded
	 */
	public Object decode (String string);


}
