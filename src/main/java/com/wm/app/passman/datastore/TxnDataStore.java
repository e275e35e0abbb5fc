/*
 * Holds the handle map in transactional data from TxnData, loaded lazily from the store file by
 * fetchData, and runs each operation through runTransaction. Outside an explicit transaction, each
 * call opens its own shared cursor and transaction and commits it; store and remove then write a
 * plain copy of the data to the file. Between beginTransaction and commit or rollback, calls reuse
 * the shared cursor opened at begin, with no transaction of their own and no file write. As a
 * result the file only changes at commit, and rollback aborts the open transaction and leaves the
 * file as it was.
 */
package com.wm.app.passman.datastore;

import com.wm.app.passman.util.PassmanBasicData;
import com.wm.data.DataCursorEmulator;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataSharedCursor;
import com.wm.passman.datastore.DataStorageException;
import com.wm.passman.datastore.DataStoreTransactionException;
import com.wm.txn.ITransaction;
import com.wm.txn.TransactionException;
import com.wm.util.data.TxnData;

public class TxnDataStore extends IDataStore {
    
  /**
   * Transactional data, null until the first fetchData.
   */
  private IData _data;
  /**
   * Non-null only while an explicit transaction is open; inTransaction tests this.
   */
  private ITransaction _txn;
  /**
   * Shared cursor that the explicit transaction was started on; operations inside the transaction
   * read and write through it.
   */
  private IDataSharedCursor _cursor;

  public void beginTransaction()
  throws DataStoreTransactionException, DataStorageException
  {
    if (inTransaction())
      throw new DataStoreTransactionException("BAP.0103.00012", EXCP_MSG_BUNDLE,
            new String[] {}, "transaction in progress");
    try
    {
      _cursor = fetchData().getSharedCursor();
      // The transaction is started on the cursor just opened, and both stay in fields until commit
      // or rollback.
      _txn = _cursor.startTXN();    
    }
    catch (TransactionException te)
    {
      throw new DataStoreTransactionException(te);
    }
  }

  public void commitTransaction() 
  throws DataStoreTransactionException, DataStorageException 
  {
    if (inTransaction()) {
      try { _txn.commitTXN(); } 
      catch (TransactionException te) { throw new DataStoreTransactionException(te); }
      // The cursor is destroyed and _txn cleared before saving, so a failed save still leaves no
      // transaction open.
      _cursor.destroy();
      _txn = null;
      // fromTData copies the committed entries into a plain PassmanBasicData, and that copy is
      // what gets encoded.
      saveToFile(fromTData());
    }
    else 
      throw new DataStoreTransactionException("BAP.0103.00013", EXCP_MSG_BUNDLE,
            new String[] {}, "can't commit, transaction not in progress");
  }

  public void rollbackTransaction()
  throws DataStoreTransactionException, DataStorageException
  {
    if (inTransaction()) {
      try { _txn.abortTXN(); }
      catch (TransactionException te) { throw new DataStoreTransactionException(te); }
      _cursor.destroy();
      _txn = null;
    }
    else 
      throw new DataStoreTransactionException("BAP.0103.00013", EXCP_MSG_BUNDLE,
            new String[] {}, "can't rollback, transaction not in progress");
  }

  public synchronized void store(final String handle, final IDataPortable obj)
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 2, 6, 
                "store handle(" + handle + ")", new String[] {handle});
    // The anonymous Transaction captures the final parameters; true makes runTransaction write the
    // file after committing.
    runTransaction(new Transaction() { 
      public Object run(IDataCursor dc) {
        store(dc, handle, obj);
        return null;
      }
    }, true);
  }

  public synchronized Object remove(final String handle)
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 3, 6, 
                "remove handle(" + handle + ")", new String[] {handle});

    return runTransaction(new Transaction() { 
      public Object run(IDataCursor dc) {
        return delete(dc, handle);
      }
    }, true);
  }

  public synchronized Object retrieve(final String handle)
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 1, 6, 
                "retrieve handle(" + handle + ")", new String[] {handle});

    // false, because a read needs no file write.
    return runTransaction(new Transaction() { 
      public Object run(IDataCursor dc) {
        return get(dc, handle);
      }
    }, false);
  }

  public String[] listHandles()
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 3, 6,
                "enter listHandles()");
    return (String[]) runTransaction(new Transaction() {
      public Object run(IDataCursor dc) {
        return getKeys(dc);
      }
    }, false);
  }

  protected Object runTransaction(Transaction trans, boolean saveToFile)
  throws DataStorageException {
    if (inTransaction())
      return trans.run(DataCursorEmulator.create(_cursor));

    try {
      IDataSharedCursor dsc = fetchData().getSharedCursor();
      // A short transaction wraps this single operation, and its commit comes before the file
      // write, so the saved copy includes the change.
      ITransaction txn = dsc.startTXN();
      IDataCursor dc = DataCursorEmulator.create(dsc);
    
      Object obj = trans.run(dc);
 
      txn.commitTXN();

      dsc.destroy();
      dc.destroy();

      if (saveToFile)
        saveToFile(fromTData());
      return obj;
    }
    catch (TransactionException te) {
      throw new DataStoreTransactionException(te);
    }
  }

  protected IData getDefaultData() {
    try {
      TxnData td = TxnData.create();
      return td.getData();
    }
    catch (Exception e) { 
      return null;
    }
  }
  
  protected IData fromTData() 
  throws DataStorageException
  {
    IData writable = PassmanBasicData.create();
    IDataSharedCursor txsc = _data.getSharedCursor();
    IDataCursor wc = writable.getCursor();
    IDataCursor txc = DataCursorEmulator.create(txsc);
    try {
      copy(txsc, txc, wc);
      return writable;
    }
    catch (TransactionException te) {
      throw new DataStorageException(te);
    }
  }

  /** Copies within a transaction on the shared cursor, then destroys the
    * shared cursor and both data cursors.
    */
  protected void copy(IDataSharedCursor shared, IDataCursor from, IDataCursor to) 
  throws TransactionException {
    try {
      ITransaction t = shared.startTXN();
      // Entries move through plain IDataCursor views while t is open on the shared cursor.
      copy(from, to);
      t.commitTXN();
    }
    finally {
      // The finally destroys all three cursors even if starting or committing fails, so callers
      // must not reuse them.
      shared.destroy();
      from.destroy();
      to.destroy();
    }
  }

  /** Lazily loads the file contents into transactional data on first use.
    */
  protected IData fetchData() throws DataStorageException
  {
    if (_data == null) {
      // The file is read into plain data first, and its entries are then copied under a
      // transaction into fresh transactional data from getDefaultData.
      IData dataIn = readFile();
      _data = getDefaultData();
      IDataCursor rdc = dataIn.getCursor();
      IDataSharedCursor txsc = _data.getSharedCursor();
      IDataCursor txc = DataCursorEmulator.create(txsc);
      try {
        copy(txsc, rdc, txc);
      }
      catch (TransactionException te) {
        throw new DataStorageException(te);
      }
    }
    // Later calls return the same object, so every shared cursor works on one set of data.
    return _data;
  }

  protected boolean inTransaction() {
    return _txn != null;
  }

  protected interface Transaction {
    public Object run(IDataCursor dc);
  }
}
