package com.wm.data;

/**
 * IDataIndexCursor will attempt to provide constant time access to
 * the underlying IData objects keys. Implementations of IDataIndexCursor
 * must support <b><i>all</i></b> operations of IDataCursor as well
 * as an additional pair of methods.
 */
public interface IDataIndexCursor extends IDataCursor 
{
	/**
	* Seek to an index into the IData object. This allows
	* direct access to the keys in the IData object.
	* <p>
	* @param index The index into the object.
	*/
	boolean seek(int index);

	/**
	* Returns the number of entries in the IData object.
	* @return The number of entries in the IData.
	*/
	int count();
}
