package com.wm.util;

import java.util.Enumeration;

/**
 * The FastHash class implements a hash table for mapping keys to
 * values. Any non-<code>null</code> object can be used as a
 * key.<P>
 * 
 * To successfully store and retrieve objects from a hashtable, the
 * objects used as keys must implement the <code>hashCode</code>
 * method or if <code>equals</code> is overidden, the 
 * <code>hashCode</code> method must also be overidden.
 *
 * For efficiency purposes, this class is not synchronized. So, it
 * is up to the caller to provide proper synchronization mechanism for threaded
 * access.
 * 
 * @see				java.util.Hashtable
 */

public class FastHash implements Cloneable {

    /**
     * Buckets are singly linked chains; a new entry is pushed at the head of its chain, so the
     * most recently added key in a bucket is found first.
     */
    transient FastHashEntry table[];
    transient int count;
    /**
     * Threshold is computed from capacity and load factor but no method here ever compares count
     * against it, so the table never grows and chains simply lengthen.
     */
    int threshold;
    float loadFactor;
    
    
    /**
     * Constructs a new, empty hashtable with the specified initial
     * capacity and the specified load factor.
     *
     * @param initialCapacity the initial capacity of the hashtable.
     * @param loadFactor      a number between 0.0 and 1.0, it defines
     *                        the threshold for rehashing the hashtable into
     *                        a bigger one.
     * @exception IllegalArgumentException  If the initial capacity
     *               is not a positive number or if the loadFactor
     *               is nonpositive.
     */
    public FastHash(int initialCapacity, float loadFactor) {
	   // The comparison against 0.0 promotes the float, so NaN passes this check while zero and
	   // negative values are rejected.
	   if ((initialCapacity <= 0) || (loadFactor <= 0.0))
	       throw new IllegalArgumentException();
	   this.loadFactor = loadFactor;
	   table = new FastHashEntry[initialCapacity];
	   // With the defaults, 101 * 0.75 = 75.75, truncated to 75.
	   threshold = (int)(initialCapacity * loadFactor);
    }
    
    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and default load factor.
     *
     * @param   initialCapacity   the initial capacity of the hashtable.
     */
    public FastHash(int initialCapacity) {
	   this(initialCapacity, 0.75f);
    }

    /**
     * Constructs a new, empty hashtable with a default capacity and load
     * factor.
     */
    public FastHash() {
        this(101, 0.75f);
    }
    
    /**
     * Constructs a new FastHash sized to the array and adds every element
     * of the array as a key mapped to <code>null</code>.
     *
     * @param array array containing the keys.
     */
    public FastHash (Object[] array) {
        // A null array gives a zero-length table; any later get, put, remove or containsKey then
        // divides by zero in the modulo and throws ArithmeticException.
        int len = (array != null)?(array.length):0;
        // Load factor 1.0 makes the threshold equal the number of buckets, one bucket per array
        // element.
        loadFactor = 1.0f;
        table = new FastHashEntry[len];
        threshold = len;
        if (array != null) {
            // Duplicate elements collapse into one key because put overwrites, so size() can be
            // smaller than array.length; a null element throws NullPointerException from hashCode.
            for (int i = 0; i < array.length; i++)
        	    put(array[i], null);
        }
    }

    /**
     * Returns the number of keys in this hashtable.
     *
     * @return  the number of keys in this hashtable.
     */
    public int size() {
	   return count;
    }

    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return  <code>true</code> if this hashtable maps no keys to values;
     *          <code>false</code> otherwise.
     */
    public boolean isEmpty() {
	   return count == 0;
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     *
     * @return  an enumeration of the keys in this hashtable.
     * @see     java.util.Enumeration
     */
    public Enumeration keys() {
	   // The enumerator receives the live bucket array, so changes made while enumerating can be
	   // seen or skipped.
	   return new FastHashEnumerator(table, true);
    }

    /**
     * Returns an enumeration of the values in this hashtable.
     *
     * @return  an enumeration of the values in this hashtable.
     * @see     java.util.Enumeration
     */
    public Enumeration elements() {
	   return new FastHashEnumerator(table, false);
    }

    /**
     * Tests if some key maps into the specified value in this hashtable.
     * This operation is more expensive than the containsKey() method.<P>
     *
     * @param       value        a value to search for.
     * @return      <code>true</code> if some key maps to the
     *              <code>value</code> argument in this hashtable;
     *              <code>false</code> otherwise.
     * @see         FastHash#containsKey(Object)
     */
    public boolean contains(Object value) {
    	// Only the value is rejected on null; stored null values are skipped, since they can
    	// never match a non-null value.
    	if (value == null) {
    	    throw new NullPointerException();
    	}

    	FastHashEntry tab[] = table;
    	// Every bucket and chain is scanned, so the cost is proportional to capacity plus size
    	// rather than to the length of one chain.
    	for (int i = tab.length; i-- > 0; ) {
    	    for (FastHashEntry e = tab[i] ; e != null ; e = e.next) {
    		      if ((e.value != null) && equals(e.value, value)) {
    			       return true;
    		      }
    	    }
    	}
    	return false;
    }

    /**
     * Tests if the specified object is a key in this hashtable.
     *
     * @param   key   possible key.
     * @return  <code>true</code> if the specified object is a key in
     *          this hashtable; <code>false</code> otherwise.
     * @see     FastHash#contains(Object)
     */
    public boolean containsKey(Object key) {
    	FastHashEntry tab[] = table;
    	int hash = key.hashCode();
    	// Masking clears the sign bit so a negative hash code still gives a non-negative index;
    	// for example, hash -5 masks to 2147483643, which mod 101 gives 46.
    	int index = (hash & 0x7FFFFFFF) % tab.length;
    	for(FastHashEntry e = tab[index] ; e != null ; e = e.next) {
    	    // The cached hash is compared first, so the costlier equals call runs only on entries
    	    // whose hash codes match.
    	    if ((e.hash == hash) && equals(e.key, key)) {
    		      return true;
    	    }
    	}
    	return false;
    }

    /**
     * Searching on the hashtable for object matching the string using
     * the supplied hash code.
     *
     * @param str string to look for.
     * @param hash hask code to use.
     * @return the object found in the hashtable or null if not found.
     */
    
    public Object findEntry(String str, int hash) {
        FastHashEntry tab[] = table;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (FastHashEntry e = tab[index] ; e != null ; e = e.next) {
            // The stored key is compared by its toString form, so a non-String key can match when
            // its text equals str and its hashCode equals hash.
            if ((e.hash == hash) && equals(e.key.toString(), str)) {
                return e.key;
            }
        }
        return null;
    }
    
    /**
     * Returns the value to which the specified key is mapped in this
     * hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in
     *          this hashtable.
     * @see     FastHash#put(Object, Object)
     */
    public Object get(Object key) {
    	FastHashEntry tab[] = table;
    	int hash = key.hashCode();
    	int index = (hash & 0x7FFFFFFF) % tab.length;
    	for (FastHashEntry e = tab[index] ; e != null ; e = e.next) {
    	    if ((e.hash == hash) && equals(e.key, key)) {
    		      return e.value;
    	    }
    	}
    	// A null return is ambiguous: it means either no mapping or a key mapped to null, as the
    	// array constructor produces; use containsKey to tell them apart.
    	return null;
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. The key cannot be
     * <code>null</code>. <P>
     *
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the previous value of the specified key in this hashtable,
     *             or <code>null</code> if it did not have one.
     * @exception  NullPointerException  if the key is <code>null</code>.
     * @see     FastHash#equals(Object, Object)
     * @see     FastHash#get(Object)
     */
    public Object put(Object key, Object value) {
    	FastHashEntry tab[] = table;
    	int hash = key.hashCode();
    	int index = (hash & 0x7FFFFFFF) % tab.length;
    	// Keys are unique: an equal key already in the chain has its value replaced in place, and
    	// count does not change.
    	for (FastHashEntry e = tab[index] ; e != null ; e = e.next) {
    	    if ((e.hash == hash) && equals(e.key, key)) {
        		// key exists, we are going to overwrite the key 
        		Object old = e.value;
        		e.value = value;
        		return old;
    	    }
    	}

    	// must add a new entry
    	FastHashEntry e = new FastHashEntry(hash, key, value, tab[index]);
    	tab[index] = e;
    	// Count grows without any resize, so lookups slow as chains lengthen beyond the initial
    	// capacity.
    	count++;
    	return null;
    }

    /**
     * Removes the key (and its corresponding value) from this
     * hashtable. This method does nothing if the key is not in the hashtable.
     *
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    public Object remove(Object key) {
    	FastHashEntry tab[] = table;
    	int hash = key.hashCode();
    	int index = (hash & 0x7FFFFFFF) % tab.length;
    	FastHashEntry e = tab[index];
    	// Prev trails e so that an entry in the middle of a chain can be unlinked; when prev is
    	// still null, the match is the head and the bucket slot itself is moved on.
    	for (FastHashEntry prev = null; e != null; prev = e, e = e.next) {
    	    if ((e.hash == hash) && equals(e.key, key)) {
        		if (prev != null) {
        		    prev.next = e.next;
                } else {
        		    tab[index] = e.next;
        		}
        		count--;
        		return e.value;
    	    }
    	}    
    	return null;
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public void clear() {
    	FastHashEntry tab[] = table;
    	// Only the slots are cleared and the bucket array is kept, so capacity is unchanged after
    	// clear.
    	for (int index = tab.length; --index >= 0; ) {
    	    tab[index] = null;
        }
    	count = 0;
    }

    /**
     * Creates a clone of this hashtable. A shallow copy of this
     * hashtable is created: the keys and values are not cloned. This is a
     * relatively expensive operation.
     *
     * @return  a clone of this hashtable.
     */
    public Object clone() {
    	try {
    	    FastHash t = (FastHash)super.clone();
    	    // The clone gets its own bucket array and entry chains, so structural changes to
    	    // either table do not affect the other, while the keys and values are shared.
    	    t.table = new FastHashEntry[table.length];
    	    for (int i = table.length; i-- > 0; ) {
    		      t.table[i] = (table[i] != null)
    		          ? (FastHashEntry)table[i].clone() : null;
    	    }
    	    return t;
    	} catch (CloneNotSupportedException e) {
    	    // this should never happen, since we are Cloneable
    	    throw new InternalError();
    	}
    }
    
    /**
     * Compares two objects to see if they are equivalent, using the
     * <code>equals</code> method of the first object.
     */
    protected boolean equals (Object rhs, Object lhs)
    {
		// The first argument is the receiver, so callers pass the stored key or value first; a
		// subclass may override this to change how keys are matched.
		return rhs.equals(lhs);
    }
    
    /**
     * Returns a rather long string representation of this hashtable.
     * <P>NOTE: For performance, this method does not create an internal snapshot
     * of the table, which means it would be NOT threadsafe.
     *
     * @return  a string representation of this hashtable.
     */
    public String toString() {
    	// Max is -1 for an empty table, so the loop does not run and the result is "{}".
    	int max = size() - 1;
    	StringBuffer buf = new StringBuffer();
    	Enumeration k = keys();
    	Enumeration e = elements();
	    Object o1 = null, o2 = null;
	    
    	buf.append("{");
    	// Keys and elements are walked in the same bucket order, which keeps each key paired with
    	// its value; a concurrent change can break that pairing or exhaust an enumerator early.
    	for (int i = 0; i <= max; i++) {
	        o1 = k.nextElement();
	        o2 = e.nextElement();
    	    buf.append(((o1 != null) ? o1.toString() : "null"));
    	    buf.append('=');
    	    buf.append(((o2 != null) ? o2.toString() : "null"));
    	    if (i < max) {
    		    buf.append(", ");
            }
        }
    	buf.append("}");
    	return buf.toString();
    }
}
