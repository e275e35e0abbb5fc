package com.wm.util;

import java.util.Enumeration;

/**
 * An implementation of the java.util.Enumeration interface over the elements
 * of an array.
 */

public class ArrayEnumeration implements Enumeration
{
    Object[] ary;
    int max_index;
    int index;    

    public ArrayEnumeration(Object[] ary)
    {
        this.ary = ary;
		// A null array enumerates as empty.
		this.max_index = ((ary == null) ? 0 : ary.length);
		this.index = 0;
    }

    public final boolean hasMoreElements()
    {
        return (this.index < this.max_index);
    }
    
    public final Object nextElement()
    {
        // Past the end this returns null instead of throwing NoSuchElementException.
        return hasMoreElements() ? this.ary[this.index++] : null;
    }

}
