/*
 * Wraps a cursor to track the current position as a zero-based index and the total entry count, so
 * callers can seek to a position by number. The constructor counts entries by walking the wrapped
 * cursor to its end and then calls home, leaving index at -1. Each move, insert and delete
 * override adjusts index and count before or after delegating, so changes made through other
 * cursors on the same data are not reflected in these numbers.
 */
package com.wm.data;

public class IndexCursor
  extends DataCursorWrapper
  implements IDataIndexCursor
{
  /**
   * -1 means the cursor is before the first entry.
   */
  int index = -1;
  int count = 0;
  
  private IndexCursor(IDataCursor cursor)
  {
    super(cursor);
    while (cursor.next()) {
      this.count += 1;
    }
    cursor.home();
  }
  
  @Override
  public boolean delete()
  {
    if (this.count < 0) {
      return false;
    }
    // When no entry follows the current one, index steps back by one.
    if (!hasMoreData()) {
      this.index -= 1;
    }
    this.count -= 1;
    return super.delete();
  }
  
  @Override
  public void insertBefore(String key, Object value)
  {
    this.count += 1;
    if (this.index < 0) {
      this.index = 0;
    }
    super.insertBefore(key, value);
  }
  
  @Override
  public void insertAfter(String key, Object value)
  {
    this.index += 1;
    this.count += 1;
    super.insertAfter(key, value);
  }
  
  @Override
  public IData insertDataBefore(String key)
  {
    this.count += 1;
    if (this.index < 0) {
      this.index = 0;
    }
    return super.insertDataBefore(key);
  }
  
  @Override
  public IData insertDataAfter(String key)
  {
    this.count += 1;
    this.index += 1;
    return super.insertDataAfter(key);
  }
  
  @Override
  public boolean next()
  {
    boolean b = super.next();
    if (b) {
      this.index += 1;
    }
    return b;
  }
  
  @Override
  public boolean previous()
  {
    boolean b = super.previous();
    if (b) {
      this.index -= 1;
    }
    return b;
  }
  
  @Override
  public boolean first()
  {
    boolean b = super.first();
    if (b) {
      // Index becomes -1 when the first entry's key is null.
      this.index = (getKey() != null ? 0 : -1);
    }
    return b;
  }
  
  @Override
  public boolean last()
  {
    boolean b = super.last();
    if (b) {
      this.index = (this.count - 1);
    }
    return b;
  }
  
  @Override
  public IDataCursor getCursorClone()
  {
    // The new wrapper counts entries from the cloned cursor, then takes this count and walks to
    // the same index through seek; when index is -1, seek returns false and the clone stays at its
    // start.
    IndexCursor c = new IndexCursor(super.getCursorClone());
    c.count = this.count;
    c.seek(this.index);
    return c;
  }
  
  /**
   * Steps one entry at a time with next() or previous() until index equals idx; returns false
   * without moving when idx is outside 0..count-1. Example: count 5, index 1, seek(3) calls next()
   * twice.
   */
  public boolean seek(int idx)
  {
    if ((idx >= this.count) || (idx < 0) || (this.count <= 0)) {
      return false;
    }
    if (idx > this.index) {
      while (idx > this.index) {
        next();
      }
    } else {
      while (idx < this.index) {
        previous();
      }
    }
    return true;
  }
  
  public int count()
  {
    return this.count;
  }
  
  public static IDataIndexCursor create(IDataCursor cursor)
  {
    return new IndexCursor(cursor);
  }
}
