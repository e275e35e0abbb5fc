package com.wm.data;

/**
 * This class extends IDataCursor and let navigate inside document hierarchycal structure
 *
 * @see IDataCursor
 */
public interface IDataTreeCursor extends IDataCursor
{
        
	/**
   	* Navigates up one level from the current IData value
	* <p>
	* @return True, if a parent level existed
	*/
	public boolean up();

	/**
   	* Navigates down one level from the current IData value
	* <p>
	* @return True, if was successful
	*/
  	public boolean down();
}
