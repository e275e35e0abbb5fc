/*
 * Creates producers and consumers bound to this manager and keeps consumers in a singly linked
 * list in creation order. Producers ask whether any consumer's filter would pass an entry, then
 * hand the entry to each consumer in turn. Consumers report failures back here for the single
 * registered failure listener.
 */
package com.wm.app.log.impl.basic;

import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogEntry;
import com.wm.app.log.JournalLogFailureListener;
import com.wm.app.log.JournalLogManager;
import com.wm.app.log.JournalLogProducer;

public class BasicLogManager implements JournalLogManager
{
	String _sysId = null;
	JournalLogFailureListener _failListener = null;

	/**
	 * Guards appends to the consumer chain and the delivery walk over it.
	 */
	Object _lockConsumerList = new Object();
	BasicLogConsumer _firstConsumer = null;

	public
	BasicLogManager(String sysId)
	{
		_sysId = sysId;
	}

	public JournalLogProducer
	createProducer()
	{
		BasicLogProducer pro = new BasicLogProducer(this);
		return pro;
	}

	public JournalLogConsumer
	createConsumer()
	{
		BasicLogConsumer con = new BasicLogConsumer(this);
		synchronized(_lockConsumerList) {
			if (_firstConsumer == null)
				_firstConsumer = con;
			else {
				BasicLogConsumer con1;
				// Walks to the tail so consumers are notified in creation order.
				for (con1=_firstConsumer; con1._nextConsumer != null; con1=con1._nextConsumer);
				con1._nextConsumer = con;
			}
		}
		return con;
	}

	public void registerFailureNotify(
		JournalLogFailureListener callbackObject)
	{
		// A later registration replaces the earlier one.
		_failListener = callbackObject;
	}

	void notifyListeners(JournalLogEntry entry)
	{
		synchronized(_lockConsumerList) {
			for (BasicLogConsumer con=_firstConsumer; con != null; con=con._nextConsumer) {
				con.notifyListener(entry);
			}
		}
	}

	boolean anyListeners(String prodId, int major, int level)
	{
		boolean ret = false;
		// Walks the chain without taking the lock and stops at the first consumer whose filter
		// passes.
		for (BasicLogConsumer con=_firstConsumer; con != null; con=con._nextConsumer) {
			if (con.passesFilter(prodId, major, level)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	void
	notifyFailure(Exception e)
	{
		if (_failListener != null)
			_failListener.notify(e);
	}
} //. end of class
