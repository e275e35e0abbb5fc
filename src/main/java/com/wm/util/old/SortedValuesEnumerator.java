package com.wm.util.old;

import com.wm.util.sort.QuickSort;

import java.util.Enumeration;

/**
 * Enumerates a sorted array of keys, held at construction, so later changes to the source are not
 * seen.
 */
class SortedValuesEnumerator implements Enumeration {
    String[] keys;
    int count;

    public SortedValuesEnumerator(String[] keys) {
        this.keys = QuickSort.sort(keys);
        count = 0;
    }

    /**
     * Returns true if this enumeration object contains more elements.
     *
     * @return  <code>true</code> if there are more elements;
     *          <code>false</code> otherwise
     * @see        java.util.Enumeration#nextElement
     */
    public boolean hasMoreElements() {
        // Reads past the end throw ArrayIndexOutOfBoundsException.
        return count < keys.length;
    }

    /**
     * Returns the next element of this enumeration if this enumeration
     * object has at least one more element to provide.
     *
     * @return     the next element of this enumeration.
     * @see        java.util.Enumeration#hasMoreElements
     */
    public Object nextElement() {
        return keys[count++];
    }
}
