package com.wm.data;

import java.io.Serializable;

/**
 * DataElement
 * Data is represented by this class in an IBasicData's key-ordered list
 * of elements in compiled( non-XML ) form. In XML form, a DataElement
 * represents in the key-ordered list a whole other IBasicData, but when
 * stored in an order-preserved Document, they are merely order-preserving 
 * elements.  This must be taken into account when interacting with the 
 * IData cursor-based API.
 * Representation:	DataElement values are represented as key-ordered elements
 *			of a compiled( non-XML ) IBasicData.  This is a simple
 *			list of String key/ Object value pairs.  In XML form
 *			these garner their own Encoding.
 */
final class DataElement implements Serializable {

	/** use serialVersionUID for serialization interoperability */
	static final long serialVersionUID = 8558134258174382699L;

	/** versioning for the DataElement serialization */
	static final int version = 1;

	/** next (null if last) element in this key-ordered list */
	DataElement next;

	/** prev (null if first) element in this key-ordered list */
	DataElement prev;

	/** IBasicData (root) that owns this key-ordered list */
	BasicData ivalue;

	/** the key of this key/value element */
	String key;

	/** the value of this key/value element */
	Object value;

	/**
	 * To construct a DataElement, you must supply the IBasicData it is
	 * to be a part of, as well as its key and value fields.  The
	 * insertion of this DataElement into the IBasicData data is up
	 * to the IBasicData implementor.
	 * @param ivalue the IBasicData that will own this DataElement
	 * @param key the name of the value
	 * @param value the value
	 */
	DataElement(BasicData ivalue, String key,
		    Object value) {
		this.ivalue = ivalue;
		// The new element is not yet linked and the owner's size is unchanged. The caller must
		// still call insert, addToEnd or addToFront.
		setKey(key);
		setValue(value);
	}

	/**
	 * See com.wm.data.IDataCursor.setErrorMode()
	 */
	public void setErrorMode(int mode) {
	}

	/**
	 * See com.wm.data.IDataCursor.getLastError()
	 */
	public DataException getLastError() {
		return null;
	}

	/**
	 * See com.wm.data.IDataCursor.hasMoreErrors()
	 */
	public boolean hasMoreErrors() {
		return false;
	}

	/**
	 * See com.wm.data.IDataCursor.getKey()
	 */
	public String getKey() {
		return key;
	}

	/**
	 * See com.wm.data.IDataCursor.getValue()
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * See com.wm.data.IDataCursor.setKey()
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * SM.setValue()
	 * Mutator method for the value field of this DataElement.
	 * SM.params
	 * @param value the new value for this DataElement, can be any Object
	 * SM.end
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @see com.wm.data.IDataCursor#delete().
	 */
	public boolean delete() {
		// The size drops on every call. A second delete on the same element throws
		// NullPointerException, because ivalue is null after the first.
		ivalue.size--;
		if (prev == null)
			ivalue.first = next;
		else
			prev.next = next;

		if (next == null)
			ivalue.last = prev;
		else
			next.prev = prev;

		// next is left as is, so code holding a removed element can still follow it to the old
		// successor.
		prev = null;
		ivalue = null;
		return true;
	}

	/**
	 * See com.wm.data.IDataCursor.insertBefore()
	 */
	public DataElement insertBefore(String key, Object value) {
		DataElement item = new DataElement( ivalue, key, value);
		// Linking after the old prev places the new element directly before this one. With prev
		// null, it becomes the owner's first element.
		item.insert(prev);
		return item;
	}

	/**
	 * See com.wm.data.IDataCursor.insertAfter()
	 */
	public DataElement insertAfter(String key, Object value) {
		DataElement item = new DataElement(ivalue, key, value);
		item.insert(this);
		return item;
	}

	/**
	 * See com.wm.data.IDataCursor.next()
	 */
	public DataElement next( String key) {
		// The search starts after this element, never at it. A null search key matches only
		// elements whose key is null.
		for ( DataElement walk = this.next; walk != null; walk = walk.next )
			if ( walk.key == key || ( key != null && key.equals( walk.key) ) )
				return walk;
		// null means no later element has the key.
		return null;
	}

	/**
	 * SM.insert()
	 * Insert a DataElement into the "linked-list" after the position of the
	 * DataElement argument.  Maintains "forward""reverse" links, attaches at
	 * prev argument in next field.
	 * SM.params
	 * @param prev new prev of this DataElement
	 * SM.end
	 */
	void insert(DataElement prev) {
		// Example with list A,B: prev null gives this,A,B; prev A gives A,this,B.
		if ( prev == null ) {
			this.next = ivalue.first;
			this.prev = null;
			ivalue.first = this;
		}
		else {
			this.next = prev.next;
			this.prev = prev;
			prev.next = this;
		}

		// With no follower, this becomes the owner's last element. Otherwise the follower's back
		// link must point here.
		if (this.next != null)
		{
			next.prev = this;
		}
		else
		{
			ivalue.last = this;
		}

		// size has to track the links. delete lowers it and addToEnd and addToFront depend on it.
		ivalue.size++;
	}

	/**
	 * SM.addToEnd()
	 * Appends a DataElement to the end of the "linked-list", utilizes prev
	 * field.
	 * SM.end
	 */
	void addToEnd() {
		// The empty case is chosen from size alone. A size out of step with first and last would
		// relink wrongly.
		if ( ivalue.size == 0 ) {
			ivalue.first = this;
			ivalue.last = this;
			next = null;
			prev = null;
		}
		else {
			prev = ivalue.last;
			next = null;
			ivalue.last.next = this;
			ivalue.last = this;
		}
		ivalue.size++;
	}

	/**
	 * SM.addToFront()
	 * Prepends a DataElement to the front of the "linked-list", utilizes next
	 * field.
	 * SM.end
	 */
	void addToFront() {
		// Same as addToEnd: for an empty owner, both ends point here.
		if ( ivalue.size == 0 ) {
			ivalue.first = this;
			ivalue.last = this;
			next = null;
			prev = null;
		}
		else {
			prev = null;
			next = ivalue.first;
			ivalue.first.prev = this;
			ivalue.first = this;
		}
		ivalue.size++;
	}
}
