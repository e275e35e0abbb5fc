package com.wm.data;

/**
 * This interface simply defines a table cursor interface, which
 * is identical to an IDataIndexCursor.
 *
 * @see IDataIndexCursor
 */
public interface IDataTableCursor extends IDataIndexCursor
{
}
