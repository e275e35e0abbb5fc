/*
 * Keeps one in-memory IData behind a reentrant lock: every cursor call runs under the lock, and a
 * transaction started on a shared cursor holds it from startTXN until commit or abort. Starting
 * snapshots the data; abortTXN empties the data and copies the snapshot back, while commitTXN only
 * releases the lock. Because the lock is reentrant, the transaction's thread can keep using
 * cursors while other threads wait.
 */
package com.wm.util.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataUtil;
import com.wm.txn.ITransaction;
import com.wm.txn.ITransactionResource;
import com.wm.txn.TransactionException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.locks.ReentrantLock;

/**
 * In-memory data whose shared cursors support transactions. A transaction
 * started on a shared cursor holds the data for its thread until it is
 * committed or aborted; aborting puts back the contents the data had when
 * the transaction started.
 */
public class TxnData
{
	private final TxnMem data = new TxnMem();
	/**
	 * Held per call by the cursor proxies and for a whole transaction by Txn; a ReentrantLock must
	 * be released by the thread that took it, so commit or abort belongs on the starting thread.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	public static TxnData create()
	{
		return new TxnData();
	}

	public IData getData()
	{
		return data;
	}

	class TxnMem extends MemData
	{
		public MemData newInstance()
		{
			return new Mem();
		}

		private Object locked(Object target, Method m, Object[] args) throws Throwable
		{
			lock.lock();
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Rethrows the exception the cursor method threw, not the reflection wrapper.
				throw e.getTargetException();
			} finally {
				lock.unlock();
			}
		}

		public IDataCursor getCursor()
		{
			return lockedCursor(super.getCursor());
		}

		private IDataCursor lockedCursor(final IDataCursor dc)
		{
			return (IDataCursor) Proxy.newProxyInstance(TxnData.class.getClassLoader(),
				new Class[] { IDataCursor.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
					{
						Object ret = locked(dc, m, args);
						// A clone reaches the same data, so it takes the lock as well.
						return m.getName().equals("getCursorClone") ? lockedCursor((IDataCursor) ret) : ret;
					}
				});
		}

		public IDataSharedCursor getSharedCursor()
		{
			// Built on an unwrapped Cursor, as MemData.SharedCursor needs one; its calls are locked
			// below.
			final IDataSharedCursor dc = new SharedCursor(new Cursor(null));
			return (IDataSharedCursor) Proxy.newProxyInstance(TxnData.class.getClassLoader(),
				new Class[] { IDataSharedCursor.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
					{
						String name = m.getName();
						// Transaction methods are answered here without taking the lock; txnJoin
						// and the two notifications do nothing.
						if (name.equals("isTXNSupported"))
							return Boolean.TRUE;
						if (name.equals("startTXN"))
							return new Txn((ITransactionResource) proxy);
						if (name.equals("txnJoin") || name.equals("txnAborted") || name.equals("txnCommitted"))
							return null;
						return locked(dc, m, args);
					}
				});
		}
	}

	class Txn implements ITransaction
	{
		private IData before;
		private boolean open = true;

		Txn(ITransactionResource first) throws TransactionException
		{
			// Taken here and kept after return; commitTXN or abortTXN releases it.
			lock.lock();
			try {
				before = IDataUtil.deepClone(data);
			} catch (java.io.IOException e) {
				before = IDataUtil.clone(data);
			}
			joinTXN(first);
		}

		public void joinTXN(ITransactionResource rsrc) throws TransactionException
		{
			rsrc.txnJoin(this);
		}

		public boolean commitTXN() throws TransactionException
		{
			// A second commit or abort returns without touching the lock, which would otherwise be
			// released twice.
			if (!open)
				return false;
			open = false;
			lock.unlock();
			return true;
		}

		public void abortTXN() throws TransactionException
		{
			if (!open)
				return;
			open = false;
			try {
				IDataCursor c = data.getCursor();
				c.first();
				// delete returns true while it removes an entry, so this loop empties the data
				// before the snapshot is appended back.
				while (c.delete()) {
				}
				c.destroy();
				IDataUtil.append(before, data);
			} finally {
				// Released even when restoring fails, so other threads are not left blocked.
				lock.unlock();
			}
		}
	}
}
