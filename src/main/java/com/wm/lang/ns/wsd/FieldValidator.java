package com.wm.lang.ns.wsd;

import com.wm.lang.ns.NSField;

/**
 * Plug-in interface to allow different node to filter fields
 */
public interface FieldValidator
{
	/**
	 * From the node field and depth, determine whether validation should
    * be applied to that node field. 
    *
	 * @param field The node field that needs to be validated
    * @param depth The depth of the data graph
	 * @return True if the node field needs validation; otherwise, false
	 */
    public boolean isValid(NSField field, int depth);
}
