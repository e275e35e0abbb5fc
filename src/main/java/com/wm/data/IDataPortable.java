/*
 * Declares conversion of an object to an IData and back from one.
 */
package com.wm.data;

public interface IDataPortable
{
	IData getAsData();
	void setFromData(IData data);
}
