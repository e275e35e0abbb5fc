package com.wm.lang.schema.util;

import java.util.Hashtable;

/**
 * An object that adds itself to a Hashtable.
 */
public interface Entry 
{
	/**
	 * The implementation chooses its own key. CodableHashtable uses this to re-insert decoded
	 * values.
	 */
	public void addTo(Hashtable exceptions);
}
