package com.wm.data;

import com.wm.txn.ITransaction;
import com.wm.txn.TransactionException;

/**
 * Used internally to emulate IDataSharedCursor for client purposes on
 * document implementations which don't support IDataSharedCursor
 * natively.  It does not, however, allow shared access.
 *
 */

final public class DataSharedCursorEmulator implements IDataSharedCursor {

  /** the main package message resource bundle */
  private static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

  /** exception message codes, inherit from DataException as needed. */
  private static String MSG0029 = "BAC.0003.0029";

  /** the IDataCursor instance that this object wraps */
  private IDataCursor dc;

  /**
   * Creates a new IDataSharedCursor implementation instance which wraps another
   * IDataCursor instance.
   *
   * @param c	the IDataCursor instance to wrap in an IDataSharedCursor.
   *
   * @return	An IDataSharedCursor wrapper around the specified IDataCursor.
   */
  public static DataSharedCursorEmulator create(IDataCursor c) {
    // The cursor is not cloned. The emulator takes it over, and destroy() here destroys it.
    return new DataSharedCursorEmulator(c);
  }

  /**
   * Private constructor; instances are obtained through
   * the DataSharedCursorEmulator.create() method.
   *
   * @param dc	The IDataCursor to wrap.
   */
  private DataSharedCursorEmulator(IDataCursor dc) {
    this.dc = dc;
  }

  /**
   * See IDataCursor.home().
   */
  public void home() throws com.wm.data.DataException {
    // Each call is followed by errorCheck. Errors the inner cursor records rather than throws then
    // surface as DataException.
    dc.home();
    errorCheck();
  }

  /**
   * See IDataCursor.getKey().
   */
  public String getKey() throws com.wm.data.DataException {
    return errorCheck(dc.getKey());
  }

  /**
   * See IDataCursor.getValue().
   */
  public Object getValue()  throws com.wm.data.DataException {
    return errorCheck(dc.getValue());
  }

  /**
   * See IDataCursor.getValueReference().
   */
  public Object getValueReference() throws com.wm.data.DataException {
    // The inner cursor offers only getValue, so this returns the same object getValue() does.
    return errorCheck(dc.getValue());
  }

  /**
   * See IDataCursor.setKey().
   */
  public void setKey(String key) throws com.wm.data.DataException {
    dc.setKey(key);
    errorCheck();
  }

  /**
   * See IDataCursor.setValue().
   */
  public void setValue(Object value) throws com.wm.data.DataException {
    dc.setValue(value);
    errorCheck();
  }

  /**
   * See IDataCursor.delete().
   */
  public boolean delete() throws com.wm.data.DataException {
    // If an error is pending after the delete, the boolean result is dropped and the error is
    // thrown.
    return errorCheck(dc.delete());
  }

  /**
   * See IDataCursor.insertBefore().
   */
  public void insertBefore(String key, Object value)
    throws com.wm.data.DataException {
    dc.insertBefore(key, value);
   errorCheck();
  }

  /**
   * See IDataCursor.insertAfter().
   */
  public void insertAfter(String key, Object value)
    throws com.wm.data.DataException {
    dc.insertAfter(key, value);
    errorCheck();
  }

  /**
   * See IDataCursor.insertDataBefore().
   */
  public com.wm.data.IData insertDataBefore(String key) throws com.wm.data.DataException {
    return errorCheck(dc.insertDataBefore(key));
  }

  /**
   * See IDataCursor.insertDataAfter().
   */
  public IData insertDataAfter(String key) throws com.wm.data.DataException {
    return errorCheck(dc.insertDataAfter(key));
  }

  /**
   * See IDataCursor.next().
   */
  public boolean next() throws com.wm.data.DataException {
    return errorCheck(dc.next());
  }

  /**
   * See IDataCursor.previous().
   */
  public boolean previous() throws com.wm.data.DataException {
    return errorCheck(dc.previous());
  }

  /**
   * See IDataCursor.first().
   */
  public boolean first() throws com.wm.data.DataException {
    return errorCheck(dc.first());
  }

  /**
   * See IDataCursor.last().
   */
  public boolean last() throws com.wm.data.DataException {
    return errorCheck(dc.last());
  }

  /**
   * See IDataCursor.hasMoreData().
   */
  public boolean hasMoreData() throws com.wm.data.DataException {
    return errorCheck(dc.hasMoreData());
  }

  /**
   * See IDataCursor.destroy().
   */
  public void destroy() {
    // A second destroy does nothing. Any other method after destroy throws NullPointerException,
    // because dc is null.
    if (dc != null)
      dc.destroy();
    dc = null;
  }

  /**
   * See IDataSharedCursor.getCursorClone().
   */
  public IDataSharedCursor getCursorClone() throws com.wm.data.DataException {
    // The clone gets its own emulator. The check here looks at this emulator's dc, not the
    // clone's.
    return
      errorCheck(new DataSharedCursorEmulator(dc.getCursorClone()));
  }

  /**
   * See IDataCursor.first(key).
   */
  public boolean first(String key) throws com.wm.data.DataException {
    return errorCheck(dc.first(key));
  }

  /**
   * See IDataCursor.last(key).
   */
  public boolean last(String key) throws com.wm.data.DataException {
    return errorCheck(dc.last(key));
  }

  /**
   * See IDataCursor.next(key).
   */
  public boolean next(String key) throws com.wm.data.DataException {
    return errorCheck(dc.next(key));
  }

  /**
   * See IDataCursor.previous(key).
   */
  public boolean previous(String key) throws com.wm.data.DataException {
    return errorCheck(dc.previous(key));
  }

  /**
   * See IDataSharedCursor.isTXNSupported().
   */
  public boolean isTXNSupported() {
    // Transactions are never offered. startTXN and txnJoin always throw.
    return false;
  }

  /**
   * See IDataSharedCursor.startTXN().
   */
  public ITransaction startTXN() throws TransactionException {
    // Callers are expected to check isTXNSupported() first. Starting a transaction here always
    // fails.
    throw new TransactionException(MSG0029, BUNDLE);
  }

  /**
   * See IDataSharedCursor.txnJoin().
   */
  public void txnJoin(ITransaction txn) throws TransactionException {
    throw new TransactionException(MSG0029, BUNDLE);
  }

  /**
   * See IDataSharedCursor.txnAborted().
   */
  public void txnAborted() {
    // do nothing, we don't support transactions.
  }

  /**
   * See IDataSharedCursor.txnCommitted().
   */
  public void txnCommitted() {
    // do nothing, we don't support transactions.
  }

  /**
   * A private utility method which tests a key for equality against a
   * cursor key.
   *
   * @param cc	The IDataCursor which will be tested for the key.
   * @param key	The key to test for.
   *
   * @return	<code>true</code> if <code>key</code> matches the key of the
   *		IDataCursor <code>cc</code>.
   */
  private boolean keyMatch(IDataCursor cc, String key) {
    String k = cc.getKey();
    // Two null keys match. Otherwise both keys must be non-null and equal.
    return (key == null &&  k == null)||
      (key != null && k != null && key.equals(k));
  }

  /**
   * Private utility to check an IDataCursor return for errors.
   */
  private boolean errorCheck(boolean ret) throws DataException {
    // A pending error takes precedence over the value. ret is returned only when the inner cursor
    // reports no errors.
    if (dc.hasMoreErrors())
      throw dc.getLastError();
    return ret;
  }

  /**
   * Private utility to check an IDataCursor return for errors.
   */
  private IDataSharedCursor
    errorCheck(IDataSharedCursor ret) throws DataException {
    if (dc.hasMoreErrors())
      throw dc.getLastError();
    return ret;
  }

  /**
   * Private utility to check an IDataCursor return for errors.
   */
  private IData errorCheck(IData ret) throws DataException {
    if (dc.hasMoreErrors())
      throw dc.getLastError();
    return ret;
  }

  /**
   * Private utility to check an IDataCursor return for errors.
   */
  private String errorCheck(String ret) throws DataException {
    if (dc.hasMoreErrors())
      throw dc.getLastError();
    return ret;
  }

  /**
   * Private utility to check an IDataCursor return for errors.
   */
  private Object errorCheck(Object ret) throws DataException {
    if (dc.hasMoreErrors())
      throw dc.getLastError();
    return ret;
  }

  /**
   * Private utility to check an IDataCursor return for errors.
   */
  private void errorCheck() throws DataException {
    // This is the form for calls that return nothing. It still throws the inner cursor's last
    // recorded error.
    if (dc.hasMoreErrors())
      throw dc.getLastError();
  }
}
