/*
 * Maps keys to int values in a chained hash table that starts with 113 buckets. String keys are
 * matched with equals, and any other key only by identity, so two equal but distinct non-String
 * objects get separate entries. Each entry caches its key's hash code, so most non-matching
 * entries are skipped without calling equals. The table grows once, to 1809 buckets, when the
 * entry count reaches the bucket count, and never again.
 */
package com.wm.util.coder;

final class IDataCoderHash
{
    IDataCoderHashEntry hash[];
    int count;
    boolean rehashed;


    IDataCoderHash()
    {
	this.hash = new IDataCoderHashEntry[113];
	this.count = 0;
	this.rehashed = false;
    }
	
    
    void put(Object key, int value)
    {
	IDataCoderHashEntry h[] = this.hash;
	int hc = key.hashCode();
	int idx = (hc & 0x7FFFFFFF) % h.length;
	IDataCoderHashEntry e;

	// fast check, check to see whether we can do equals or ==
	boolean useEqMethod = false;
	if (key instanceof String) 
	    useEqMethod = true;

	if (useEqMethod) {
	    for (e = h[idx] ; e != null ; e = e.next) {
		if ((e.hc == hc) && e.key.equals(key)) {
		    e.value = value;
		    return;
		}
	    }
	}
	else
	{
	    for (e = h[idx] ; e != null ; e = e.next) {
		if ((e.hc == hc) && (e.key == key)) {
		    e.value = value;
		    return;
		}
	    }
	}

	// rehashed stays true after the first growth, so later inserts only lengthen chains; the index
	// is recomputed because the bucket count has changed.
	if ((count >= h.length) && !rehashed) {
	    rehash();
	    rehashed = true;
	    idx = (hc & 0x7FFFFFFF) % this.hash.length;
	}

	/**
	 * Creates the new entry.
	 */
	e = new IDataCoderHashEntry();
	e.hc = hc;
	e.key = key;
	e.value = value;
	e.next = this.hash[idx];
	this.hash[idx] = e;
	count++;
    }

    int get(Object key)
    {
	IDataCoderHashEntry h[] = this.hash;
	int hc = key.hashCode();
	int idx = (hc & 0x7FFFFFFF) % h.length;
	IDataCoderHashEntry e;

	// fast check, check to see whether we can do equals or ==
	boolean useEqMethod = false;
	if (key instanceof String) 
	    useEqMethod = true;

	if (useEqMethod) {
	    for (e = h[idx] ; e != null ; e = e.next) {
		if ((e.hc == hc) && e.key.equals(key)) {
		    return e.value;
		}
	    }
	}
	else
	{
	    for (e = h[idx] ; e != null ; e = e.next) {
		if ((e.hc == hc) && (e.key == key)) {
		    return e.value;
		}
	    }
	}
	// -1 stands for a missing key, so a caller cannot tell it from a stored value of -1.
	return -1;
    }

    protected void rehash()
    {
	int oldCapacity = hash.length;
	IDataCoderHashEntry oldTable[] = this.hash;

	// 113 * 16 + 1 gives 1809 buckets.
	int newCapacity = oldCapacity * 16 + 1;
	IDataCoderHashEntry newTable[] = new IDataCoderHashEntry[newCapacity];

	this.hash = newTable;

	for (int i = oldCapacity ; i-- > 0 ;) {
	    for (IDataCoderHashEntry old = oldTable[i] ; old != null ; ) {
		IDataCoderHashEntry e = old;
		old = old.next;

		int index = (e.key.hashCode() & 0x7FFFFFFF) % newCapacity;
		e.next = newTable[index];
		newTable[index] = e;
	    }
	}
    }

}
