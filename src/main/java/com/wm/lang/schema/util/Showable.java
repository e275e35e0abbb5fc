package com.wm.lang.schema.util;

import com.wm.util.Values;

/**
 * Flat view of objects.
 *
 */
public interface Showable {
	/**
	 * CodableHashtable.getView casts to com.wm.util.Showable, not to this interface.
	 */
	public Values getView();
}
