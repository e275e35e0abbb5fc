/*
 * Declares Volatile-named counterparts of the four cursor inserts: key and value before or after,
 * and nested IData before or after.
 */
package com.wm.util.data;

import com.wm.data.DataException;
import com.wm.data.IData;

public interface ITxnDataCursor
{
	public abstract void	insertAfterVolatile(String key, Object val) throws DataException;
	public abstract void	insertBeforeVolatile(String key, Object val) throws DataException;
	public abstract IData	insertDataAfterVolatile(String key) throws DataException;
	public abstract IData	insertDataBeforeVolatile(String key) throws DataException;
}
