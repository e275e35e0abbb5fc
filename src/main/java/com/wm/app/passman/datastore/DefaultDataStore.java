/*
 * Keeps the handle-to-object map in a plain in-memory IData that is read from the store file on
 * first use and rewritten in full after every store, remove, commit and rollback. A transaction is
 * only a snapshot: beginTransaction copies the current entries into _buData, commit discards the
 * snapshot, and rollback makes it the live data again and writes it out. Store and remove still
 * write the file while a transaction is open, so the file holds uncommitted changes until commit
 * or rollback.
 */
package com.wm.app.passman.datastore;

import com.wm.app.passman.util.PassmanBasicData;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.passman.datastore.DataStorageException;
import com.wm.passman.datastore.DataStoreTransactionException;

public class DefaultDataStore extends IDataStore
{
  // data fields
  private IData _data;
  /**
   * Snapshot of the entries taken at beginTransaction; non-null means a transaction is open, and
   * it is cleared on commit or rollback.
   */
  private IData _buData;

  public DefaultDataStore() {}

  public synchronized Object retrieve(String inHandle)
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 1, 6, 
                "retrieve handle(" + inHandle + ")", new String[] {inHandle});

    // Loading waits until the first call of any operation; later calls reuse the same in-memory
    // map.
    if (_data == null)
      _data = readFile();

    IDataCursor csr = _data.getCursor();
    Object returnObj = get(csr, inHandle);
    csr.destroy();
    return returnObj;
  }

  public synchronized void store(String inHandle, IDataPortable inObj)
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 2, 6, 
                "store handle(" + inHandle + ")", new String[] {inHandle});

    if (_data == null)
      _data = readFile();

    IDataCursor csr = _data.getCursor();
    store(csr, inHandle, inObj);
    csr.destroy();
    // The whole map is encoded again after each single change, not just the changed entry.
    saveToFile(_data);
  }

  public synchronized Object remove(String inHandle)
  throws DataStorageException
  {
    _logger.log(MAJOR_MSG_CODE, 3, 6, 
                "remove handle(" + inHandle + ")", new String[] {inHandle});

    if (_data == null)
      _data = readFile();
    
    IDataCursor csr = _data.getCursor();
    Object returnObj = delete(csr, inHandle);
    csr.destroy();
    saveToFile(_data);
    return returnObj;
  }

  public String[] listHandles()
  throws DataStorageException 
  {
    _logger.log(MAJOR_MSG_CODE, 3, 6,
                "enter listHandles()");

    if (_data == null)
      _data = readFile();

    IDataCursor csr = _data.getCursor();
    String[] handles = getKeys(csr);
    csr.destroy();
    return handles;
  }

  public void beginTransaction()
  throws DataStoreTransactionException, DataStorageException
  {
    // Only one transaction can be open at a time; a second begin without commit or rollback fails.
    if (_buData != null)
      throw new DataStoreTransactionException("BAP.0103.00012", EXCP_MSG_BUNDLE,
            new String[] {}, "transaction in progress");

    if (_data == null)
      _data = readFile();

    _buData = PassmanBasicData.create();
    // The snapshot gets its own entries, so later store or remove calls on _data do not change the
    // set of entries held in _buData.
    copyIData(_data, _buData);
  }

  public void commitTransaction() 
  throws DataStoreTransactionException, DataStorageException 
  {
    if (_buData == null)
      throw new DataStoreTransactionException("BAP.0103.00013", EXCP_MSG_BUNDLE,
            new String[] {}, "can't commit, transaction not in progress");

    _buData = null;
    saveToFile(_data);
  }

  public void rollbackTransaction()
  throws DataStoreTransactionException, DataStorageException
  {
    if (_buData == null)
      throw new DataStoreTransactionException("BAP.0103.00014", EXCP_MSG_BUNDLE,
            new String[] {}, "can't rollback, transaction not in progress");
    // The snapshot becomes the live map and is written out, which undoes on disk the changes that
    // store and remove wrote during the transaction.
    _data = _buData;
    _buData = null;
    saveToFile(_data);
  }
  
  // private
  private void copyIData(IData inSrc, IData inDest)
  {
    IDataCursor srcCsr = inSrc.getCursor();
    IDataCursor destCsr = inDest.getCursor();    
    copy(srcCsr, destCsr);
    srcCsr.destroy();
    destCsr.destroy();
  }

  protected IData getDefaultData() 
  {
    return PassmanBasicData.create();
  }
}
