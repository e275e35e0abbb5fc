/*
 * Set kept as an unsorted array with no hashing. Membership is a linear equals scan over the first
 * _putIndex slots, so add, contains and remove each take time proportional to size. Iterators walk
 * a private snapshot, so later changes do not affect them.
 */
package com.wm.lang.schema.util;

/**
 * A minimal HashSet class.
 */
public class HashSet
{
	Object[] _objectArray;
	/**
	 * Count of live elements and index of the next free slot; slots from here on are null.
	 */
	int _putIndex;

	/**
	 * Construct a HashSet with indicated capacity.
	 */
	public HashSet(int capacity) throws IllegalArgumentException
	{
        if ( capacity <= 0 ) 
		{
            throw new IllegalArgumentException();
		}
        _objectArray = new Object[ capacity ];
		_putIndex = 0;
	}

	public HashSet() {
		this( 1 );
	}

	public synchronized void	add( Object pObject )
	{
		if( contains(pObject) ) {
			return;
		}
		// A full array doubles in size, so capacity 1 grows to 2, then 4.
		if( _putIndex >= _objectArray.length )
		{
			Object[] temp = _objectArray;
			_objectArray = new Object[ temp.length *2 ];
			System.arraycopy( temp, 0, _objectArray, 0, temp.length );
			temp = null;
		}
		_objectArray[ _putIndex ] = pObject;
		_putIndex += 1;
	}

	public boolean		contains( Object pObject )
	{
		for( int i = 0; i < _putIndex; ++i )
		{
			if( _objectArray[ i ].equals( pObject ) )
			{
				return true;
			}
		}
		return false;
	}

	public synchronized void		remove( Object pObject )
	{
		int lookup_res;
		lookup_res = lookup( pObject );
		if( lookup_res < 0 ) {
			return;
		}
		// Shifts every later slot left by one, overwriting the removed element, then clears the
		// now duplicated last live slot.
		int num_to_pck = _objectArray.length - lookup_res - 1;
		if( num_to_pck > 0 )
		{
			System.arraycopy( _objectArray, lookup_res +1, _objectArray, lookup_res, num_to_pck );
		}
		_putIndex -= 1;
		_objectArray[ _putIndex ] = null;
	}

	private int		lookup( Object pObject )
	{
		for( int i = 0; i < _putIndex; ++i )
		{
			if( _objectArray[ i ].equals( pObject ) )
			{
				return i;
			}
		}
		return -1;
	}


	public synchronized Iterator iterator()
	{
	    Object[] array = new Object[_putIndex];
		System.arraycopy(_objectArray,0,array,0,_putIndex);
	    return new IteratorImpl(array);
	}

	public int size() {
		return _putIndex;
	}

    public final synchronized Object[] toArray() {
        Object[] array = new Object[_putIndex];
		System.arraycopy(_objectArray,0,array,0,_putIndex);
		return array;
    }

    /**
     * Copies the elements of the set into the given array and returns it.
     */
    public final synchronized Object[] toArray(Object[] array) {
		// The array must hold at least size() elements or arraycopy throws.
		System.arraycopy(_objectArray,0,array,0,_putIndex);
        return array;
    }

}
