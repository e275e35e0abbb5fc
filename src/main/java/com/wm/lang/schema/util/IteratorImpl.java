/*
 * Walks a fixed array in order; next returns null once it is exhausted rather than throwing.
 */
package com.wm.lang.schema.util;

public class IteratorImpl implements Iterator
{
	Object[]	_array;
	int	_currentIndex = 0;

	IteratorImpl(Object[] array)
	{
		_array = array;
	}

	public boolean hasNext()
	{
		return _currentIndex < _array.length;
	}

	public Object next()
	{
        synchronized(this) {
		    if(hasNext())
			    return _array[_currentIndex++];
		    else
			    return null;
        }
	}

}
