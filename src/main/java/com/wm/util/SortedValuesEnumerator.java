package com.wm.util;

import com.wm.util.sort.QuickSort;

import java.util.Enumeration;

class SortedValuesEnumerator
implements Enumeration
{

    String keys[];

    int count;

    /**
     * Construct an enumerator for the keys in an array.  The keys will be
     * sorted before enumeration begins.
     * @param keys - an array of keys
     */
    public SortedValuesEnumerator(String keys[])
    {
        // Keys are sorted once here, before enumeration begins.
        this.keys = QuickSort.sort(keys);
        count = 0;
    }

    /**
     * Test whether there are any more elements.
     * @return true if more keys remain
     */
    public boolean hasMoreElements()
    {
        return count < keys.length;
    }

    /**
     * Return next element
     * @return the next element
     */
    public Object nextElement()
    {
        // Past the end this throws ArrayIndexOutOfBoundsException, so check hasMoreElements first.
        return keys[count ++];
    }
}
