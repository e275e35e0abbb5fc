/*
 * Provides the nodes of the doubly linked list behind a MimePartData, each holding a key, a value
 * and its owner. The link and unlink methods rewrite the neighbours' pointers together with the
 * owner's first, last and size fields, so changes to those four fields belong in these methods to
 * keep them consistent.
 */
package com.wm.net.mime;

import com.wm.net.mime.resources.MimeExceptionBundle;

import java.io.Serializable;

final class MimePartDataElement implements Serializable
{
  static final long serialVersionUID = 8558134258174382699L;
  
  static final int version = 1;

	MimePartDataElement prev, next;
	MimePartData    ivalue;
	String         key;
	Object         value;

	MimePartDataElement(MimePartData ivalue, String key, Object value)
	{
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
    /**
     * Null keys are refused with an IllegalArgumentException carrying the bundle's message, and
     * the constructor goes through this check too.
     */
    public void   setKey(String key) {
        if (key == null) {
            MimeDataException e = new MimeDataException(MimeExceptionBundle.class, MimeExceptionBundle.NULL_DATA_KEY, "");
            throw new IllegalArgumentException(e.getMessage());
        }

        this.key           = key;
	}
    public void   setValue(Object value) {
        this.value = value;
	}

	/**
	 * Unlinks this element, patching the owner's first or last when it sat at an end, then drops
	 * its reference to the owner.
	 */
	public void delete()
	{
		ivalue.size--;
		if (prev == null)
			ivalue.first = next;
		else
			prev.next = next;
		if (next == null)
			ivalue.last = prev;
		else
			next.prev = prev;
		prev = null;
		ivalue = null;
	}

	/**
	 * Inserting after prev places the new element just before this one; a null prev makes it the
	 * new head.
	 */
	public MimePartDataElement insertBefore(String key, Object value)
	{
		MimePartDataElement item = new MimePartDataElement(ivalue, key, value);

		insert(item, prev);

		return item;
	}

	public MimePartDataElement insertAfter(String key, Object value)
	{
		MimePartDataElement item = new MimePartDataElement(ivalue, key, value);

		insert(item, this);

		return item;
	}

	public MimePartDataElement next(String key)
	{
		for (MimePartDataElement walk = next; walk != null; walk = walk.next)
		{
			// Check for both string equality and object identity.
			if (walk.key == key || walk.key.equals(key))
				return walk;
		}
		return null;
	}

	void insert(MimePartDataElement data, MimePartDataElement afterThis)
	{
		if (afterThis == null)
		{
			data.next = ivalue.first;
			data.prev = null;
			ivalue.first = data;
		}
		else
		{
			data.next = afterThis.next;
			data.prev = afterThis;
			afterThis.next = data;
		}
		if (data.next != null)
			data.next.prev = data;
		else
			ivalue.last = data;
		ivalue.size++;
	}

	/**
	 * Appends without going through insert; the size check decides whether this element becomes
	 * both first and last.
	 */
	void addToEnd()
	{
		if (ivalue.size == 0)
		{
			ivalue.first = ivalue.last = this;
			next = prev = null;
		}
		else
		{
			prev = ivalue.last;
			next = null;
			ivalue.last.next = this;
			ivalue.last = this;
		}
		ivalue.size++;
	}

	void addToFront()
	{
		if (ivalue.size == 0)
		{
			ivalue.first = ivalue.last = this;
			next = prev = null;
		}
		else
		{
			prev = null;
			next = ivalue.first;
			ivalue.first.prev = this;
			ivalue.first = this;
		}
		ivalue.size++;
	}
}
