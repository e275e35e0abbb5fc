package com.wm.soap.coder;

import com.wm.data.IData;

/**
 * Interface that all complex type coders must implement.

 *
 */
public interface IComplexTypeCoder extends ITypeCoder 
{

	/**
	 * Creates a container object from an IData object
	 *
     * @param data The IData object from which the container is created
	 * @return Object the correct container for this type of data.
	 */
	public Object createContainer(IData data);
	
	/**
	 * Breaks up a container object into its components
	 *
     * @param obj The object to decompose
	 */
	public IData breakup (Object obj); 
	


}
