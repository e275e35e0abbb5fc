package com.wm.net.mime;

import com.wm.net.mime.resources.MimeExceptionBundle;

import java.io.Serializable;

/**
 * Internal element storage that is a node of a linked list
 */
final class DataElement implements Serializable {
	DataElement prev;
	DataElement next;
	MimeData ivalue;
	String key;
	Object value;

	DataElement(MimeData ivalue, String key, Object value) {
		this.ivalue = ivalue;
		setKey(key);
		setValue(value);
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setKey(String key) {

		// A null key is not allowed
		if (key == null) {
		    // The exception exists only to build a localized message, which is then thrown as an
		    // IllegalArgumentException.
		    MimeDataException e = new MimeDataException(
				MimeExceptionBundle.class,
				MimeExceptionBundle.NULL_DATA_KEY,
				"");
		    throw new IllegalArgumentException(e.getMessage());
		}
		this.key = key;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	// Removes this Data Element from the list it's contained in
	public void delete() {
		// Relinks the neighbours and keeps first, last and size up to date; next is not cleared,
		// so a cursor still on this element can step forward.
		ivalue.size--;
		if (prev == null) {
			ivalue.first = this.next;
		} else {
			prev.next = this.next;
		}
		if (this.next == null) {
			ivalue.last = prev;
		} else {
			this.next.prev = this.prev;
		}
		prev = null;
		// Once detached the element has no container, and inserting beside it would throw a
		// NullPointerException.
		ivalue = null;
	}

	// Insert a new Data Element before this one. Add to the internal list located in this
	// element's MimeData container.
	public DataElement insertBefore(String key, Object value) {
		DataElement item = new DataElement(ivalue, key, value);

		// Inserting after prev places the new element just before this one; a null prev makes it
		// the new first element.
		insert(item, prev);

		return item;
	}

	// Insert a new Data Element after this one. Add to the internal list located in this
	// element's MimeData container.
	public DataElement insertAfter(String key, Object value) {
		DataElement item = new DataElement(ivalue, key, value);

		insert(item, this);

		return item;
	}

	// Return the next element that contains the given key at the top level of the
	// internal list.
	public DataElement next(String key) {
		DataElement walk = this.next;

		while (null != walk) {
			// Comparing against a null key throws a NullPointerException on equals unless the
			// element key is the same reference.
			if ((walk.key == key) || walk.key.equals(key)) {
				// If that key is the same reference or equal to this key then use this one
				return walk;
			} else {
				// keep looking.
				walk = walk.next;
			}
		}
		return null;
	}

	// Insert element e2 directly after e1, or at the beginning of the list when e1 is null.
	// The e1 element stays at the same location in the list.
	void insert(DataElement e2, DataElement e1) {
		if (null == e1) {
			// Inserting at the beginning of the linked list
			e2.next = ivalue.first;
			e2.prev = null;
			ivalue.first = e2;

		} else {
			// e1 has a valid value, insert after it

			e2.next = e1.next;
			e2.prev = e1;
			e1.next = e2;
		}
		// A null successor means the new element is now the tail, so last is updated.
		if (null != e2.next) {
			// Inserting inside the linked list
			e2.next.prev = e2;
		} else {
			// Inserting at the end of the linked list
			ivalue.last = e2;
		}
		ivalue.size++;
	}

	// Helper function to add the given element at the end of the LinkedList located in
	// the MimeData object within which this element lives.
	void addToEnd() {
		// With an empty list this element becomes both first and last.
		if (ivalue.size == 0) {
			ivalue.first = ivalue.last = this;
			next = prev = null;
		} else {
			prev = ivalue.last;
			next = null;
			ivalue.last.next = this;
			ivalue.last = this;
		}
		ivalue.size++;
	}

	// Helper function to add the given element at the beginning of the LinkedList located in
	// the MimeData object within which this element lives.
	void addToFront() {
		// Works like addToEnd but links at the head, so first and size change and last stays the
		// same.
		if (ivalue.size == 0) {
			ivalue.first = ivalue.last = this;
			next = prev = null;
		} else {
			prev = null;
			next = ivalue.first;
			ivalue.first.prev = this;
			ivalue.first = this;
		}
		ivalue.size++;
	}
}
