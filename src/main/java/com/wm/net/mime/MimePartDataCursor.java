/*
 * Walks and edits the doubly linked list of elements held by a MimePartData, where a null current
 * element means the position before the first entry. Moves, key searches and inserts all update
 * that one position. After destroy the cursor sits in its owner's pool of idle cursors, and the
 * owner reuses it only after calling init again.
 */
package com.wm.net.mime;

import com.wm.data.DataException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.List;

class MimePartDataCursor implements IDataCursor
{
	MimePartDataElement now;
	MimePartData	data;

	MimePartDataCursor(MimePartDataElement now, MimePartData data)
	{
		init(now, data);
	}

	/**
	 * Called by the constructor and again whenever a pooled cursor is handed out, so every field
	 * this class keeps has to be reset here.
	 */
	void init(MimePartDataElement now, MimePartData data)
	{
		this.now = now;
		this.data = data;
	}

        public void setErrorMode(int errMode) {}
        public DataException getLastError() { return null; }
        public boolean hasMoreErrors() { return false; }

	public void home()
	{
		this.now = null;
	}

	public String getKey()
	{
		if (now == null)
			return null;
		return now.key;
	}

	public Object getValue()
	{
		if (now == null)
			return null;
		return now.value;
	}

	public void setKey(String key)
	{
		if (now == null)
			return;
		now.setKey(key);
	}

	public void setValue(Object value)
	{
		if (now == null)
			return;
		now.value = value;
	}

	/**
	 * The cursor moves to the following element, or to the preceding one when the removed element
	 * was last. The result tells which, and removing the only element returns false and leaves the
	 * cursor at home.
	 */
	public boolean delete()
	{
		if (now == null)
			return false;
		MimePartDataElement hold = now;
		boolean		more = (hold.next != null);
		if (more)
			now = hold.next;
		else
			now = hold.prev;
		hold.delete();
		return more;
	}

	public void insertBefore(String key, Object value)
	{
		if (now != null)
		{
			now = now.insertBefore(key, value);
		} else {
			now = new MimePartDataElement(data, key, value);
			now.addToFront();
		}
	}

	/**
	 * With no current element the entry goes to the front, as in insertBefore; either way the
	 * cursor ends on it.
	 */
	public void insertAfter(String key, Object value)
	{
		if (now != null)
		{
			now = now.insertAfter(key, value);
		}
		else
		{
			now = new MimePartDataElement(data, key, value);
			now.addToFront();
		}
	}

	public IData insertDataBefore(String key)
	{
		IData nd = MimePartData.create();
		insertBefore(key, nd);
		return nd;
	}

	public IData insertDataAfter(String key)
	{
		IData nd = MimePartData.create();
		insertAfter(key, nd);
		return nd;
	}

	/**
	 * At the end of the list this returns false and leaves the cursor on the last element rather
	 * than going home.
	 */
	public boolean next()
	{
		MimePartDataElement newnow;
		if (now == null)
		{
			newnow = data.first;
		}
		else
		{
			newnow = now.next;
		}
		if (newnow == null)
			return false;
		now = newnow;
		return (now != null);
	}

	public boolean previous()
	{
		MimePartDataElement newnow = null;
		if (now == null)
		{
			newnow = data.last;
		}
		else
		{
			newnow = now.prev;
		}
		if (newnow == null)
			return false;
		now = newnow;
		return (now != null);
	}

	/**
	 * The search starts after the current element, so repeated calls step through entries sharing
	 * a key; a miss leaves the position unchanged.
	 */
	public boolean next(String key)
	{
		if (now == null)
			return _next(data.first, key);
		else
			return _next(now.next, key);
	}

	private boolean _next(MimePartDataElement walk, String key)
	{
		while (walk != null)
		{
			// A null key on either side ends the search unless both are null
			if ((key == null || walk.key == null)
					&& key != walk.key)
				return false;

			// Check for both string equality and object identity.
			if (walk.key == key || walk.key.equals(key))
			{
				now = walk;
				return true;
			}
			walk = walk.next;
		}
		return false;
	}

	public boolean previous(String key)
	{
		if (now == null)
			return _previous(data.last, key);
		else
			return _previous(now.prev, key);
	}

	private boolean _previous(MimePartDataElement walk, String key)
	{
		while (walk != null)
		{
			// A null key on either side ends the search unless both are null
			if ((key == null || walk.key == null)
					&& key != walk.key)
				return false;

			// Check for both string equality and object identity.
			if (walk.key == key || walk.key.equals(key))
			{
				now = walk;
				return true;
			}
			walk = walk.prev;
		}
		return false;
	}

	public boolean first()
	{
		now = data.first;
		return now != null;
	}

	public boolean first(String key)
	{
		return _next(data.first, key);
	}

	public boolean last()
	{
		now = data.last;
		return now != null;
	}

	public boolean last(String key)
	{
		return _previous(data.last, key);
	}

	/**
	 * A cursor already pooled is not added again, so two later requests cannot both receive this
	 * same object.
	 */
	public void destroy()
	{
                if( data.oldCursors == null )
			data.oldCursors = new List();
		else if( data.oldCursors.contains( this ))
			return; // we're already dead.
		now  = null;
		data.oldCursors.addElement(this);
	}

	public boolean hasMoreData()
	{
		if (now == null)
		{
			if (data.first != null)
				return true;
			else
				return false;
		}
		else
		return (now.next != null);
	}

	public IDataCursor getCursorClone()
	{
		MimePartDataCursor clone = new MimePartDataCursor(this.now, this.data);
		return clone;
	}

	public String toString()
	{
		if (now == null)
			return "IDataCursor:null";
		return "IDataCursor:" + now.key;
	}

}
