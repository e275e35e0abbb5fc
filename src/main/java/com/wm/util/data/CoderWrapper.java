/*
 * Holds one value and moves it in and out of an IData under the single key CODEDOBJECT, so it can
 * travel as IDataPortable data.
 */
package com.wm.util.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;

public class CoderWrapper implements IDataPortable
{
	private Object _object;
	
	public CoderWrapper()
	{
	}
	
	public CoderWrapper(Object object)
	{
		_object = object;
	}
	
	public IData getAsData()
	{
		IData data = new Mem();
		IDataCursor cursor = data.getCursor();
		cursor.insertAfter("CODEDOBJECT",_object);
		cursor.destroy();
		return data;
	}
	
	public void setFromData(IData data)
	{
		IDataCursor cursor = data.getCursor();
		// If the key is absent, the previous value is kept.
		if (cursor.first("CODEDOBJECT"))
		{
			_object = cursor.getValue();
		}
		cursor.destroy();
	}
	
	/**
	 * Throws ClassCastException when the held value is not a byte array.
	 */
	public byte[] getObject()
	{
		return (byte[]) _object;
	}
	
	public void setObject(byte[] thebyte)
	{
		this._object = thebyte;		
	}

}
