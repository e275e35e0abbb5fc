package com.wm.data;

import com.wm.txn.ITransaction;
import com.wm.txn.TransactionException;

import java.util.Enumeration;
import java.util.Stack;

/**
 * An IDataSharedCursor for browsing and/or editing IDocuments as trees.  In it's
 * simplest form, this tree cursor behaves like an IDataCursor and can be used
 * to enumerate a flat IData. When values are themselves IData, this enumeration 
 * can be descended to the next level with the <code>down</code> method and
 * ascended again with the <code>up</code> method.
 */

public class DataSharedTreeCursor implements IDataSharedCursor {

  /** the main package message resource bundle */
  private static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

  /** exception message codes, inherit from DataException as needed. */
  private static String MSG0025 = "BAC.0003.0025";

  /** The current cursor for the current level of the stack */
  private IDataSharedCursor cursor;

  /** The linked cursors for the levels above the current cursor. */
  private Stack stack;

  /** The transaction currently being run by the cursors, if applicable. */
  private ITransaction txn;

  /**
   * The factory method for DataSharedTreeCursor takes an IData and returns
   * a DataSharedTreeCursor placed in the first position in that IData.
   * @param d	an IData to create a tree cursor for.
   * @return	a new DataSharedTreeCursor.
   */
  public static DataSharedTreeCursor create(IData d) {
    // The shared cursor taken from d belongs to the tree cursor, which destroys it in destroy().
    return new DataSharedTreeCursor(d.getSharedCursor());
  }

  /**
   * The factory method for DataSharedTreeCursor takes an IDataSharedCursor
   * and returns a DataSharedTreeCursor wrapping it.
   * @param c	an cursor to fork the stack from.
   * @return	a new DataSharedTreeCursor.
   */
  public static DataSharedTreeCursor create(IDataSharedCursor c) {
    return new DataSharedTreeCursor(c);
  }

  /**
   * Construct the cursor from the IDataSharedCursor on the root IData.  This
   * constructor actually saves a reference to this cursor instead of
   * duplicating it, so the cursor passed in should never be accessed
   * outside of the tree cursor.  The "forked" cursor taken from the IData
   * should be used instead.
   */
  private DataSharedTreeCursor(IDataSharedCursor cursor) {
    this.cursor = cursor;
    // The stack holds the parent-level cursors with the root at the bottom. It is empty while at
    // the top level.
    stack = new Stack();
  }

  /**
   * See IDataCursor.home().
   */
  public void home() throws DataException {
    cursor.home();
  }

  /**
   * Moves cursor context back up the stack one level.
   * @return	<code>true</code> if the cursor has moved up a level.
   */
  public boolean up ()	{
    if ( !stack.empty() ) {
      // The child level's cursor is destroyed before the parent is restored. The parent resumes at
      // the key that down() descended from.
      cursor.destroy();
      cursor = (IDataSharedCursor)stack.pop();
      return true;
    }
    return false;
  }

  /**
   * Moves cursor context down the stack one level.
   * @return	<code>true</code> if the cursor has moved down a level.
   */
  public boolean down( ) throws DataException {
    // Only IData values can be entered. Any other value, including null, leaves the level
    // unchanged and returns false.
    Object v = getValue();
    if ( v instanceof IData ) {
      stack.push(cursor);
      IDataSharedCursor dsc = ((IData)v).getSharedCursor();
      if (txn != null) {
        try {
          // While a transaction is open, each new level joins it, so edits at any depth belong to
          // the same transaction.
          txn.joinTXN(dsc);
        }
        catch(TransactionException ex) {
          // The new child cursor is destroyed before the error is rethrown. cursor still refers to
          // the parent level.
          stack.pop();
          dsc.destroy();
          throw new DataException(ex);
        }
      }
      // The child is wrapped in its own tree cursor, which starts with an empty stack.
      cursor = new DataSharedTreeCursor(dsc);
      return true;
    }
    return false;
  }

  /**
   * Returns the current cursor path.
   */
  public String getPath() throws DataException {
    // Example: root on key "a", child on the second "b", gives "/a/b[2]".
    StringBuffer sb = new StringBuffer();
    for (Enumeration e = stack.elements();e.hasMoreElements();) {
      sb.append("/");
      sb.append(getPathElement((IDataSharedCursor)e.nextElement()));
    }
    sb.append("/");
    sb.append(getPathElement(cursor));
    return sb.toString();
  }

  /**
   * Returns the key value for a node as it would be found in the path.
   */
  private String getPathElement(IDataSharedCursor c) throws DataException {
    // The count is made on a clone, so walking backwards does not move c.
    IDataSharedCursor dc = c.getCursorClone();
    try {
      String key = dc.getKey();
      // The index is 1 plus the earlier siblings with the same key. The third "x" yields "x[3]",
      // and the first has no index.
      int i = 1;
      while(dc.previous(key))
	++i;
      // A null key becomes an empty path segment.
      if (key == null)
	key = "";
      if (i > 1)
	return key + "[" + i + "]";
      return key;
    } catch(DataException e) {
      // A cursor error yields an empty segment rather than failing the whole path.
      return "";
    } finally {
      dc.destroy();
    }
  }

  /**
   * Practically a magic method for navigating any tree cursor within
   * an IDocument.
   */
  public boolean navigate(String path) throws DataException {
    DataException err = null;
    boolean ok = true;
    // Every level is cloned before moving, so a failed navigation can restore the exact starting
    // position.
    IDataSharedCursor sc = cursor.getCursorClone();
    Stack ss = new Stack();
    for( Enumeration e = stack.elements(); e.hasMoreElements();)
      ss.addElement(((IDataSharedCursor)e.nextElement()).getCursorClone());
    try {
      TreePath tp = TreePath.safeCreate(path);
      // A path that cannot be parsed returns false before any move.
      if (tp == null) {
        sc.destroy();
        for(Enumeration e = ss.elements();e.hasMoreElements();)
          ((IDataSharedCursor)e.nextElement()).destroy();
        return false;
      }
      // An absolute path starts from the top level, rewound to its start.
      if (tp.isAbsolute()) {
        while(up());
        home();
      }
      TreePathToken tt = null;
      for(Enumeration e = tp.getTokens();ok && e.hasMoreElements();) {
	tt = (TreePathToken)e.nextElement();
	boolean lastToken = e.hasMoreElements() == false;
	switch(tt.getType()) {
	case TreePathToken.INDEX:
	  // keyed step, optionally indexed from the front or the back
	  String key = tt.getKey();
	  int idx = tt.getIndex();
	  // For idx n > 0, first(key) is followed by n-1 calls to next(key); idx 3 lands on the third
	  // match. For idx < 0 the search runs from the back; -1 is the last match. idx 0 does not
	  // move.
	  if (idx > 0) {
	    for(int i = 0;i < idx;++i) {
	      if ((i == 0 && first(key)) || (i > 0 && next(key)))
		continue;
	      // The inner loop keeps running, but a false ok stops processing of any further tokens.
	      ok = false;
	    }
	  } else if(idx < 0) {
	    for(int i = 0;i > idx;--i) {
	      if ((i == 0 && last(key)) || (i < 0 && previous(key)))
		continue;
	      ok = false;
	    }
	  }
	  break;
	case TreePathToken.DOWN:
	  // descend into the current value
	  if (ok)
	    down();
	  break;
	case TreePathToken.UP:
	  // return to the start of the parent level
	  if (ok) {
	    up();
	    home();
	  }
	  break;
	default:
	  break;
	}
      }
    } catch(DataException e) {
      ok = false;
      err = e;
    }
    // On success the snapshot is discarded. On failure the moved cursors are destroyed and the
    // snapshot takes their place.
    if (ok) {
      sc.destroy();
      for(Enumeration e = ss.elements();e.hasMoreElements();)
	((IDataSharedCursor)e.nextElement()).destroy();
    } else {
      // destroy() climbs through up(), destroying every level, before the clones are installed.
      destroy();
      cursor = sc;
      stack = ss;
    }
    // The error is rethrown only after the starting position has been restored.
    if (err != null)
      throw err;
    return ok;
  }

  /**
   * Delegates getKey to inner cursor.
   */
  public String getKey() throws DataException {
    return cursor.getKey();
  }

  /**
   * Delegates getValue to inner cursor.
   */
  public Object getValue()  throws DataException {
    return cursor.getValue();
  }

  /**
   * Delegates getValueReference to inner cursor.
   */
  public Object getValueReference() throws DataException {
    return cursor.getValueReference();
  }

  /**
   * Delegates setKey to inner cursor.
   */
  public void setKey(String key) throws DataException {
    cursor.setKey(key);
  }

  /**
   * Delegates setValue to inner cursor.
   */
  public void setValue(Object value)  throws DataException {
    cursor.setValue(value);
  }

  /**
   * Delegates delete to inner cursor.
   */
  public boolean delete() throws DataException {
    return cursor.delete();
  }

  /**
   * Delegates insertBefore to inner cursor.
   */
  public void insertBefore(String key, Object value)  throws DataException {
    cursor.insertBefore(key, value);
  }

  /**
   * Delegates insertAfter to inner cursor.
   */
  public void insertAfter(String key, Object value)  throws DataException {
    cursor.insertAfter(key, value);
  }

  /**
   * Delegates insertDataBefore to inner cursor.
   */
  public IData insertDataBefore(String key)  throws DataException {
    return cursor.insertDataBefore(key);
  }

  /**
   * Delegates insertDataAfter to inner cursor.
   */
  public IData insertDataAfter(String key)  throws DataException {
    return cursor.insertDataAfter(key);
  }

  /**
   * Delegates next to inner cursor.
   */
  public boolean next()  throws DataException {
    return cursor.next();
  }

  /**
   * Delegates previous to inner cursor.
   */
  public boolean previous()  throws DataException {
    return cursor.previous();
  }

  /**
   * Delegates first to inner cursor.
   */
  public boolean first()  throws DataException {
    return cursor.first();
  }

  /**
   * Delegates last to inner cursor.
   */
  public boolean last()  throws DataException {
    return cursor.last();
  }

  /**
   * Delegates next to inner cursor.
   */
  public boolean next(String key)  throws DataException {
    return cursor.next(key);
  }

  /**
   * Delegates previous to inner cursor.
   */
  public boolean previous(String key)  throws DataException {
    return cursor.previous(key);
  }

  /**
   * Delegates first to inner cursor.
   */
  public boolean first(String key)  throws DataException {
    return cursor.first(key);
  }

  /**
   * Delegates last to inner cursor.
   */
  public boolean last(String key)  throws DataException {
    return cursor.last(key);
  }

  /**
   * Delegates hasMoreData to inner cursor.
   */
  public boolean hasMoreData() throws DataException {
    return cursor.hasMoreData();
  }

  /**
   * See com.wm.data.DataSharedCursor.getCursorClone()
   */
  public IDataSharedCursor getCursorClone()  throws DataException {
    // Each level is cloned separately. The transaction reference is not copied, so the clone
    // starts without one.
    DataSharedTreeCursor tc = new DataSharedTreeCursor(cursor.getCursorClone());
    for( Enumeration e = stack.elements(); e.hasMoreElements();)
      tc.stack.addElement(((IDataSharedCursor)e.nextElement()).getCursorClone());
    return tc;
  }

  /**
   * See com.wm.data.DataSharedCursor.destroy()
   */
  public void destroy () {
    while(up());
    // Every child level has been destroyed by up() by this point, and this destroys the top level.
    cursor.destroy();
  }

  /**
   * See com.wm.data.DataSharedCursor.isTXNSupported()
   */
  public boolean isTXNSupported() {
    return cursor.isTXNSupported();
  }

  /**
   * See com.wm.data.DataSharedCursor.startTXN()
   */
  public ITransaction startTXN() throws TransactionException {
    // A tree cursor holds at most one transaction at a time.
    if (txn != null)
      throw new TransactionException(MSG0025, BUNDLE);
    // The current level starts the transaction and each parent level joins it. Levels entered
    // later join in down().
    txn = cursor.startTXN();
    for( Enumeration e = stack.elements(); e.hasMoreElements();)
      txn.joinTXN((IDataSharedCursor)e.nextElement());
    return txn;
  }

  /**
   * See com.wm.data.DataSharedCursor.txnJoin()
   */
  public void txnJoin(ITransaction txn) throws TransactionException {
    if (this.txn != null)
      throw new TransactionException(MSG0025, BUNDLE);
    this.txn = txn;
  }

  /**
   * See com.wm.data.DataSharedCursor.txnAborted()
   */
  public void txnAborted() {
    // Only the reference is cleared. The cursors at each level are not told about the abort here.
    txn = null;
  }

  /**
   * See com.wm.data.DataSharedCursor.txnCommitted()
   */
  public void txnCommitted() {
    txn = null;
  }
}
