package com.wm.util.old;

import com.wm.util.List;

import java.util.Enumeration;

 /*
  *	Implementation of the Enumeration interface that uses an internal list as a source.
  *
  *  Used by Values's keys() method.
  */
class ValuesEnumerator implements Enumeration
{
	/**
	 * A live view; if the list changes while enumerating, elements may be skipped or repeated.
	 */
	List list;
	int count = 0;

	public ValuesEnumerator( List elements)
	{
  		list = elements;
  	}

	/**
     * Returns true if this enumeration object contains more elements.
     *
     * @return  <code>true</code> if there are more elements;
     *          <code>false</code> otherwise
     * @see        java.util.Enumeration#nextElement
     */
    public boolean hasMoreElements() {
	return count < list.size();
    }

    /**
     * Returns the next element of this enumeration if this enumeration
     * object has at least one more element to provide.
     *
     * @return     the next element of this enumeration.
     * @see        java.util.Enumeration#hasMoreElements
     */
    public Object nextElement() {
	return list.elementAt(count++);
    }
}
