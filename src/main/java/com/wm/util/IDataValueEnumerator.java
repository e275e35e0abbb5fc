/*
 * Enumerates IData entries, yielding each cursor position's value.
 */
package com.wm.util;

import com.wm.data.IDataCursor;

class IDataValueEnumerator extends IDataEnumerator
{

	IDataValueEnumerator(IDataCursor next)
	{
		super(next);
	}
	public Object getValue(IDataCursor cursor)
	{
		return cursor.getValue();
	}
}
