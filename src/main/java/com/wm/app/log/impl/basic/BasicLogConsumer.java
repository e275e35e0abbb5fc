/*
 * Decides whether a log entry reaches one listener. An entry passes when its level is at or below
 * the filter level and, if any product ids are registered, its product id is registered with
 * either an empty bit set (all majors) or a bit set containing its major. The manager links
 * consumers through the next-consumer field and calls notifyListener on each one for every entry.
 */
package com.wm.app.log.impl.basic;

import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogListener;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;

public class BasicLogConsumer implements JournalLogConsumer
{
	BasicLogManager _logMan;
	BasicLogConsumer _nextConsumer = null;

	JournalLogListener _listener = null;

	/**
	 * Starts at the largest int, so every level passes until a lower limit is set.
	 */
	int _filterLevel = Integer.MAX_VALUE;
	Hashtable _filterIds = null;

	public void setListener(JournalLogListener l)
	{
		_listener = l;
	}

	public void setFilterLevel(int level)
	{
		_filterLevel = level;
	}

	public void addFilterProductId(String prodId)
	{
		if (_filterIds == null)
			_filterIds = new Hashtable();
		// An empty bit set stands for all majors of the product and replaces any majors added
		// before.
		_filterIds.put(prodId, new BitSet(0));
	}

	public void
	addFilterProductId(
		String prodId,
		int[] majors)
	{
		BitSet bs = null;
		if (_filterIds == null)
			_filterIds = new Hashtable();
		else
			bs = (BitSet) _filterIds.get(prodId);

		// An empty set is replaced as well, so adding majors after the all-majors form narrows the
		// filter to just those majors.
		if (bs == null || bs.length() == 0)
			bs = new BitSet(64);

		for (int i = 0; i < majors.length; i++) {
			bs.set(majors[i]);
		}

		_filterIds.put(prodId, bs);
	}

	public void removeFilterProductId(String prodId)
	{
		if (_filterIds != null) {
			_filterIds.remove(prodId);
			// Dropping the empty table puts passesFilter back into its pass-all-products state.
			if (_filterIds.size() == 0)
				_filterIds = null;
		}
	}

	public int getFilterLevel()
	{
		return _filterLevel;
	}

	public Hashtable getFilterProductIds()
	{
		Hashtable ht = null;
		if (_filterIds != null)
			ht = (Hashtable) _filterIds.clone();

		if (ht != null) {
			Enumeration en = ht.keys();
			while (en.hasMoreElements()) {
				String k = (String) en.nextElement();
				BitSet bs = (BitSet) ht.get(k);
				// Products with all majors keep their empty bit set in the result, while the
				// others get an int array of set bit indexes: bits 2 and 5 give {2, 5}.
				if (bs.length() != 0) {
					int i=0, j=0;
					for (; i < bs.length(); i++) {
						if (bs.get(i)) j++;
					}
					int[] ia = new int[j];
					i=0; j=0;
					for (; i < bs.length(); i++) {
						if (bs.get(i)) ia[j++] = i;
					}
					ht.put(k, ia);
				}
			}
		}
		return ht;
	}

	public void failureNotify(Exception e)
	{
		_logMan.notifyFailure(e);
	}

	BasicLogConsumer(BasicLogManager logMan)
	{
		_logMan = logMan;
		_filterLevel = Integer.MAX_VALUE;
	}

	void
	notifyListener(JournalLogEntry entry)
	{
		if (_listener == null) return;

		if (passesFilter(entry.getProductId(),
						 entry.getMajor(),
						 entry.getLevel()))
		{
			_listener.processEntry(entry);
		}
	}

	boolean
	passesFilter(String prodId, int major, int level)
	{
		boolean ret = false;
		if (level <= _filterLevel) {
			if (_filterIds == null)
				ret = true;
			else if (_filterIds.containsKey(prodId)) {
				BitSet majors = (BitSet) _filterIds.get(prodId);
				if (majors.length() == 0)
					ret = true;
				else if (majors.get(major))
					ret = true;
			}
		}
		return ret;
	}

} //. end of class
