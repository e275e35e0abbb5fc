/*
 * Minimal forward-only iteration interface returned by HashSet.iterator.
 */
package com.wm.lang.schema.util;

public interface Iterator
{
	public boolean		hasNext() ;
	public Object		next() ;

}
