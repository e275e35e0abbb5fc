package com.wm.data;

/**
 * This interface simply defines a table interface, which is identical
 * to an IData object.
 */
public interface IDataTable extends IData
{
}
