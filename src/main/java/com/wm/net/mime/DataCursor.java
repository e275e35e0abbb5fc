package com.wm.net.mime;

import com.wm.data.DataException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.List;

/**
 * List Cursor
 */
class DataCursor implements IDataCursor {
	/**
	 * A null current element means the cursor sits before the first element, so next() moves to
	 * data.first.
	 */
	DataElement now;
	MimeData data;
	
	DataCursor(DataElement now, MimeData data) {
		init(now, data);
	}
	
	void init(DataElement now, MimeData data) {
		this.now = now;
		this.data = data;
		return;
	}
	
    /**
     * This method sets the error mode for this cursor. It has no effect here.
     *
     * @param errMode one of - IDataCursor.NO_ERRORS,
     *                         IDataCursor.COLLECT_ERRORS,
     *                         IData.RECURSE_COLLECT_ERRORS
     *
     * @see com.wm.data.IDataCursor
     * @see com.wm.data.IData
     */
    public void setErrorMode(int errMode)
    {}

    /**
     * Get the last error resulting from a get/put/insert operation.
     *
     * @return always null, errors are not collected
     */
    public DataException getLastError()
    {
		return null;
    }

    /**
     * Returns true when more errors are available.
     *
     * @return always false, errors are not collected
     */
    public boolean hasMoreErrors()
    {
		return false;
    }

	/**
	 * Set the cursor back to the 'head' or 'home' position.  The next()
	 * method will move to the first element.
	 *
	 * @see com.wm.data.IDataCursor#home
	 */
	public void home() {
		// Moves the cursor to the position before the first element rather than onto it.
		now = null;
	}

	/**
	 * Get the key (name) of the element pointed to by this cursor.
	 *
	 * @return the key (name) of the element pointed to by this cursor
	 *
	 * @see com.wm.data.IDataCursor#getKey
	 */
	public String getKey() {
		if (now == null ) return null;
		return now.key;
	}

	/**
	 * Returns the value of the element pointed to by this cursor.
	 *
	 * @return the value of the element pointed to by this cursor
	 *
	 * @see com.wm.data.IDataCursor#getValue
	 */
	public Object getValue() {
		if (now == null ) return null;
		return now.value;
	}

	/**
	 * Sets the key of the element pointed to by this cursor.
	 *
	 * @see com.wm.data.IDataCursor#setKey
	 */
	public void setKey(String key) {
		if (now == null ) return;
		now.setKey(key);
		return ;
	}

	/**
	 * Set the value of the element referenced by this cursor.
	 *
	 * @see com.wm.data.IDataCursor#setValue
	 */
	public void setValue(Object value) {
		if (now == null ) return;
		now.value = value;
		return ;
	}


	/**
	 * Delete the element pointed to by this cursor. The cursor is moved to the
	 * next element following the deleted element, or to the previous element
	 * if there is no next one.
	 *
	 * @return true if there was an element after the deleted one
	 *
	 * @see com.wm.data.IDataCursor#delete
	 */
	public boolean delete() {
		if (now == null ) return false;
		DataElement hold = now;
		// The cursor moves to the following element when there is one, otherwise to the preceding
		// one, which is null after deleting the only element.
		boolean more = hold.next != null;
		if (more) {
			now = hold.next;
		} else {
			now = hold.prev;
		}
		hold.delete();
		return more;
	}


	/**
	 * Insert a new element before the element pointed to by this cursor.
	 *
	 * @see com.wm.data.IDataCursor#insertBefore
	 */
	public void insertBefore(String key, Object value) {
		// With no current element the new element goes to the front of the list and becomes
		// current.
		if (now != null) {
			now = now.insertBefore(key, value);
		} else {
			DataElement newE = new DataElement(data, key, value);
			now = newE;
			newE.addToFront();
		}
	}

	/**
	 * Insert a new element directly after the current element.
	 *
	 * @see com.wm.data.IDataCursor#insertAfter
	 */
	public void insertAfter(String key, Object value) {

		// If we are inserting the HEADER then replace the value of the one that is already there
		if (key.equals("headers")) {
			// A "headers" key replaces the value of the first existing "headers" entry instead of
			// adding a duplicate; the cursor does not move in that case.
			IDataCursor idcS = data.getCursor();
			while (idcS.hasMoreData()) {
				idcS.next();
				String keytmp = idcS.getKey();
				if (keytmp.equals("headers")) {
					idcS.setValue(value);
					// we are done
					return;
				}
			}
			// This point is reached only when no "headers" entry exists, and the new one is then
			// appended as usual.
			idcS.destroy();
		}
		
		// With no current element the new element goes to the end of the list.
		if (now != null) {
			now = now.insertAfter(key, value);
		} else {
			DataElement newE = new DataElement(data, key, value);
			now = newE;
			newE.addToEnd();
		}
	}

	/**
	 * Insert a new (empty) IData element before the element pointed to by this
	 * cursor. The new IData's contents may then be set by referencing it as the
	 * return type of this method.
	 *
	 * @see com.wm.data.IDataCursor#insertDataBefore
	 */
	public IData insertDataBefore(String key) {
		IData nd = MimeData.create();
		insertBefore(key, nd);
		return nd;
	}

	/**
	 * Insert a new (empty) IData element directly after the the current
	 * element. The new IData's contents may then be set by referencing it as the
	 * return type of this method.
	 *
	 * @see com.wm.data.IDataCursor#insertDataAfter
	 */
	public IData insertDataAfter(String key) {
		IData nd = MimeData.create();
		insertAfter(key,nd);
		return nd;
	}

	/**
	 * Advance to the next element in the datastructure. If there is no next
	 * element the cursor stays where it is.
	 *
	 * @return true if there is a new element for this cursor to reference,
	 *         false otherwise
	 *
	 * @see com.wm.data.IDataCursor#next
	 */
	public boolean next() {
		// At the end of the last element, the cursor stays on the last element.
		DataElement newnow;
		
		if (now == null)
			newnow = data.first;
		else
			newnow = now.next;

		// At the end the cursor stays put and false is returned.
		if (newnow == null)
			return false;
		else {
			now = newnow;
			return now != null;
		}
		
	}

	/**
	 * Moves back one element; from the home position it jumps to the last element.
	 */
	public boolean previous() {
		// At the beginning of the first element, the cursor stays on the first element.
		DataElement newnow = null;
		
		if (now == null)
			newnow = data.last;
		else
			newnow = now.prev;

		if (newnow == null)
			return false;
		else {
			now = newnow;
			return now != null;
		}
		
	}

	
	/**
	 * Advance to the next element in the datastructure with a key matching
	 * the given key, starting from the current position.
	 *
	 * @see com.wm.data.IDataCursor#next(String)
	 */
	public boolean next(String key) {
		if (now == null) return _next(data.first, key);
		
		return _next(now.next, key);
	}
	
	private boolean _next(DataElement walk, String key) {
		for ( ; walk != null; walk= walk.next) {
			// Stops the search at the first element where exactly one of key and element key is
			// null; a match needs both null or both equal.
			if ((key == null || walk.key == null) && key != walk.key) {
				return false;
			}
			if (walk.key == key || walk.key.equals(key)) {
				now = walk;
				return true;
			}
		}
		return false;
	}

	/**
	 * Move to the previous element in the datastructure with a key matching
	 * the given key from the current position.
	 *
	 * @see com.wm.data.IDataCursor#previous(String)
	 */
	public boolean previous(String key) {
		if (now == null) return _previous(data.last, key);
		
		return _previous(now.prev, key);
	}
	
	private boolean _previous(DataElement walk, String key) {
		for ( ; walk != null; walk= walk.prev) {
			if ((key == null || walk.key == null) && key != walk.key) {
				return false;
			}
			if (walk.key == key || walk.key.equals(key)) {
				now = walk;
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * Advance to the first element in the datastructure.
	 *
	 * @see com.wm.data.IDataCursor#first
	 */
	public boolean first() {
		now = data.first;
		return now != null;
	}

	/**
	 * Advance to the first element with a key matching the given key
	 *
	 * @see com.wm.data.IDataCursor#first(String)
	 */
	public boolean first(String key) {
		return _next(data.first, key);
	}

	/**
	 * Advance to the last element in the datastructure.
	 *
	 * @see com.wm.data.IDataCursor#last
	 */
	public boolean last() {
		now = data.last;
		return now != null;
	}

	/**
	 * Advance to the last element with a key matching the given key.
	 *
	 * @see com.wm.data.IDataCursor#last(String)
	 */
	public boolean last(String key) {
		return _previous(data.last, key);
	}

	/**
	 * Destroy this Java cursor. The cursor is reset and kept in the
	 * MimeData's list of old cursors.
	 *
	 * @see com.wm.data.IDataCursor#destroy
	 */
	public void destroy() {
		// Destroyed cursors are parked in the MimeData's oldCursors list, and the contains check
		// keeps one cursor from being added twice.
		if (data.oldCursors == null) data.oldCursors = new List();
		else {
			if (data.oldCursors.contains(this)) return;
		}
		this.now = null;
		data.oldCursors.addElement(this);
	}

	/**
	 * Indicates whether there is another element after the current position.
	 *
	 * @return true if a call to next() will move to another element.
	 *
	 * @see com.wm.data.IDataCursor#hasMoreData
	 */
	public boolean hasMoreData() {
		// From the home position there is more data exactly when the list is not empty.
		if (now == null) {
			if (data.first != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return now.next != null;
		}
	}

	/**
	 * Get a copy of this cursor.
	 *
	 * @see com.wm.data.IDataCursor#getCursorClone
	 */
	public IDataCursor getCursorClone() {
		// The clone shares the current element and the container, so list changes made through
		// either cursor are seen by both.
		DataCursor clone = new DataCursor(now, data);
		return clone;
	}

	/**
	 * Get a string representation of this cursor.
	 */
	public String toString() {
		if (now == null) {
			return "IDataCursor:" + "null";
		} else {
			return "IDataCursor:" + now.key;
		}
	}	
}
