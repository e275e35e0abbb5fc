package com.wm.util.data;

import com.wm.data.IData;

/**
 * An implementation of IData that does no IO.  It is initially
 * implemented as a LinkedList.
 *
 * The MemData class by default is indexed using a TreeMap.  The index
 * maps a key to a list of elements with the same key that occur
 * sequentially.
 */
class Mem extends MemData {
    /**
     * Concrete MemData whose create and newInstance both return a new empty Mem, so nested data
     * built through a cursor keeps this same type.
     */
    public Mem() {
	super();
    }
    
    /**
     * create an instance of Mem.
     */
    public IData create() {
	return new Mem();
    }

    /**
     * create an instance of Mem.
     */
    public MemData newInstance() {
	return new Mem();
    }
}
