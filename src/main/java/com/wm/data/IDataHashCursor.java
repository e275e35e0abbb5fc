package com.wm.data;

/**
 * Provides a data hash cursor by extending IDataCursor
 * and limiting key navigation to <tt>first</tt>, <tt>next</tt>, <tt>last</tt>,
 * and <tt>previous</tt>.
 */
public interface IDataHashCursor extends IDataCursor
{
}
