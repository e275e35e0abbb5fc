/*
 * One link in a FastHash bucket chain, holding the key's stored hash code, the key, the value and
 * the next link in the same bucket.
 */
package com.wm.util;

class FastHashEntry {
    int hash;
    Object key;
    Object value;
    FastHashEntry next;

    public FastHashEntry (int hash, Object key, Object val, FastHashEntry next) {
        this.hash = hash;
        this.key = key;
        this.value = val;
        this.next = next;
    }
    
    /**
     * Copies this link and, recursively, every link after it, while the new links share the same
     * key and value objects.
     */
    public Object clone() {
    	FastHashEntry entry = new FastHashEntry(hash, key, value,
	    (next != null) ? (FastHashEntry)next.clone() : null);
    	return entry;
    }
}
