package com.wm.passman.datastore;

import com.wm.data.IDataPortable;
import com.wm.passman.util.Logger;

/**
 * This interface represents the ability to store and retrieve IDataPortable
 * instances for a password manager.
 *
 */
public interface DataStore
{
	/**
	 * Use the given handle value to retrieve an object from the persistent
	 * store. Returns null if the handle is not in the store.
	 * @param inHandle the String to use as the unique identifier for this object
	 * @return Object retrieved from the store. May be null.
	 * @throws DataStorageException on internal problems or problems
	 * 			accessing the IData within the data store
	 */
	public abstract Object retrieve (String inHandle)
		throws DataStorageException;

	/**
	 * Store the IDataPortable instance into the persistent store under the unique
	 * handle.
	 * @param inHandle the String to use as the unique identifier for this object
	 * @param inPortable the IDataPortable object to store. Must not be null.
	 * @exception DataStorageException on internal problems or problems
	 * 			storing to the IData key within the data store
	 * @throws NullPointerException if either of the arguments are null.
	 */
	public abstract void store (String inHandle, IDataPortable inPortable)
		throws DataStorageException;

	/**
	 * Remove the value associated with the given handle from the persistent
	 * store. Effectively this is the opposite of the store() method.
	 * @param inHandle the String to use as the unique identifier for this object
	 * @return Object removed from the store, or null if there is no associated value.
	 * @exception DataStorageException on internal problems or problems
	 * 			stored removing the IData key within the data store
	 */
	public abstract Object remove (String inHandle)
		throws DataStorageException;

	/**
	 * Retrieve the list of handles for what's in the persistent store.
	 * @return an array (possibly zero length) representing the handles 
	 * currently stored in the persistent store
	 * @exception DataStorageException on internal problems or problems
	 * 			storing to the IData key within the data store
	 */
	public abstract String[] listHandles ()
		throws DataStorageException;

	/**
	 * Begin a transaction on the DataStore's underlying storage mechanism.
	 * If the underlying storage mechansim does not support transactions,
	 * this method is a no-op.
	 * @throws DataStoreTransactionException when the underlying store throws
	 *         an exception while beginning a transaction (implementations must be
	 *         able to deal with multiple calls to this method)
	 */
	public abstract void beginTransaction ()
		throws DataStoreTransactionException, DataStorageException;

	/**
	 * Committ the active transaction on this DataStore's underlying storage
	 * mechanism. Noop if storage mechanism does not support transactions.
	 * @throws DataStoreTransactionException when the underlying store throws
	 *         an exception while committing a transaction (implementations must be
	 *         able to deal with multiple calls to this method)
	 */
	public abstract void commitTransaction ()
		throws DataStoreTransactionException, DataStorageException;

	/**
	 * Rollback the active transaction on this DataStore's underlying storage
	 * mechanism. Noop if storage mechanism does not support transactions.
	 * @throws DataStoreTransactionException when the underlying store throws
	 *         an exception while rolling back a transaction (implementations must be
	 *         able to deal with multiple calls to this method)
	 */
	public abstract void rollbackTransaction ()
		throws DataStoreTransactionException, DataStorageException;
		
	/**
	 * Set the logger that should be used to log any problems that occur during
	 * execution. It is up to individual implementations to use or ignore the
	 * logger. The expectation should be that if a logger has been specified, it
	 * should be used. Note that the Logger cannot be <tt>null</tt> when this
	 * method is called.
	 * @param inLogger the logger to use
	 * @throws NullPointerException if logger is null
	 */
	public abstract void setLogger (Logger inLogger);

}
