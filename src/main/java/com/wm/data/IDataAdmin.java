/*
 * Declares one query for an entry count, which may throw DataException.
 */
package com.wm.data;

public interface IDataAdmin
{
	int size() throws DataException;
}
