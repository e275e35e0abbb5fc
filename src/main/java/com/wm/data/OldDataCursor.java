package com.wm.data;

import com.wm.data.resources.BasicDataBundle;
import com.wm.util.List;

import java.util.ResourceBundle;

/**
 * A cursor class that navigates through the
 * elements of an IData object.
 */
class OldDataCursor implements IDataCursor {
  /**
   * The resources.
   */
  ResourceBundle       bundle = BasicData.bundle;
  
  /**
   * The data we are iterating through.
   */
  DataElement           now;

  /**
   * The data object that we are iterating through.
   */
  BasicData            data;

  /**
   * When now is null, nullInfo records which end the cursor fell off, and that steers next,
   * previous and inserts.
   */
  final static int ATBEGINNING = 0;
  final static int ATEND = 1;

  int nullInfo = ATBEGINNING;

  /**
   * Create a cursor for navigating through the data space of an IData element.
   * @param now the current pointer.
   * @param data the data object that this is operating over.
   */
 OldDataCursor(DataElement now, BasicData data){
    init(now, data);
  }

  /**
   * Create a cursor for navigating through the data space of an IData element.
   * @param now the current pointer.
   * @param data the data object that this is operating over.
   */
  void init(DataElement now, BasicData data){
    this.now = now;
    this.data = data;
    // A non-null start leaves nullInfo as it was; a reused pooled cursor may keep ATEND until it
    // next falls off an end.
    if (now == null){
        this.nullInfo = ATBEGINNING;
    }
  }

  /**
   * Resets the cursor so that it is pointing to nothing.
   */
  public void home(){
    this.now = null;
    this.nullInfo = ATBEGINNING;
  }

  /**
   * Returns the current key.
   * @return the current key.
   */
  public String getKey(){
    if(this.now == null)
        return null;
    return this.now.key;
  }
  
  /**
   * Error modes are not supported by this cursor; this call does nothing.
   * @param mode the requested error mode
   */
  public void setErrorMode(int mode)
  {
  }

  /**
   * This cursor does not record errors.
   * @return always null
   */
  public DataException getLastError()
  {
    return null;
  }
  /**
   * This cursor does not record errors.
   * @return always false
   */
  public boolean hasMoreErrors ()
  {
    return false;
  }
  
  /**
   * Returns the current value.
   * @return the current value.
   */
  public Object getValue(){
    if(this.now == null)
        return null;
    return this.now.value;
  }
  
  /**
   * Changes the key for the current element pointer.
   */
  public void setKey(String key){
    if(this.now == null) return;
    this.now.setKey(key);
  }
  
  /**
   * Changes the value for the current element pointer.
   */
  public void setValue(Object value){
    if(this.now == null) return;
    this.now.value = value;
  }
  
  /**
   * Deletes the current element.
   * 1. Points to the next element.  
   * 2. If there is no next element then it
   *    points to the previous element.
   * 3. If there is no previous element then
   *    it points to nothing.
   */
  public boolean delete(){
    if(this.now == null) return false;
    DataElement hold = this.now;

    // Computed before hold.delete() unlinks the element, since its next link may not survive the
    // unlink.
    boolean more = hold.next != null;

    if(more){
        this.now = hold.next;
    } else {
        // After deleting the last element, the cursor moves back, and it becomes null once the
        // list is empty.
        this.now = hold.prev;
    }

    hold.delete();

    // False both when nothing was deleted and when the deleted element was the last one.
    return more;
  }
  
  /**
   * Inserts a new element before the current.
   * If the current is at the beginning, then this inserts
   * an element at the beginning.  If the current points to nothing,
   * then the element is added to the front or to the end, depending
   * on which end the cursor last moved past.
   */
  public void insertBefore(String key, Object value){
    if(key == null) throw new IllegalArgumentException(
      bundle.getString(BasicDataBundle.DATA_KEY_IS_NULL));
    if(this.now != null){
        this.now = this.now.insertBefore(key, value);
    } else {
        this.now = new DataElement(this.data, key, value);
        // This keeps cursor order after falling off an end: past the end, an insert appends rather
        // than jumping to the front.
        if(this.nullInfo == ATBEGINNING)
            this.now.addToFront();
        else
            this.now.addToEnd();
    }
  }

  /**
   * Inserts a new element after the current.
   * If the current is at the end, then this inserts
   * an element at the end.  If the current points to nothing,
   * then the element is added to the front or to the end, depending
   * on which end the cursor last moved past.
   */
  public void insertAfter(String key, Object value){
    if(key == null) throw new IllegalArgumentException(
      bundle.getString(BasicDataBundle.DATA_KEY_IS_NULL));
    if(this.now != null){
        this.now = this.now.insertAfter(key, value);
    } else {
        this.now = new DataElement(this.data, key, value);
        if(this.nullInfo == ATBEGINNING)
            this.now.addToFront();
        else
            this.now.addToEnd();
    }
  }

  /**
   * Inserts an IData element before the the current position.
   * This method behaves exactly like an insertBefore(key,  null), 
   * except that it automatically constructs and returns the IData.
   */
  public IData insertDataBefore(String key){
    if(key == null) throw new IllegalArgumentException(
      bundle.getString(BasicDataBundle.DATA_KEY_IS_NULL));

    // The new IData is made before the insert so that the caller gets the very object that was
    // stored.
    IData nd = BasicData.create();
    this.insertBefore(key, nd);

    return nd;
  }

  /**
   * Inserts an IData element after the the current position.
   * This method behaves exactly like an insertAfter(key,  null), 
   * except that it automatically constructs and returns the IData.
   */
  public IData insertDataAfter(String key){
    if(key == null) throw new IllegalArgumentException(
      bundle.getString(BasicDataBundle.DATA_KEY_IS_NULL));

    IData nd = BasicData.create();
    this.insertAfter(key, nd);

    return nd;
  }

  /**
   * Sets the pointer to the next element.
   * @return true if there is another next
   * available, false otherwise.
   */
  public boolean next(){
    if(this.now == null){
        // Once past the end, next stays false until first, home or previous moves the cursor back.
        if(this.nullInfo != ATBEGINNING) return false;
        this.now = this.data.first;
    } else {
        this.now = this.now.next;
        if(this.now == null){
            this.nullInfo = ATEND;
        }
    }
    return this.now != null;
  }

  /**
   * Sets the pointer to the next instance of this key
   * @param key the key to search for
   * @return true if there is another next
   * available, false otherwise.
   */
  public boolean next(String key){
    DataElement walk;
    if(this.now == null){
        if(this.nullInfo == ATBEGINNING)
            walk = this.data.first;
        else
            walk = null;
    } else {
        walk = this.now.next;
    }

    if(walk == null) return false;
    for(; walk != null; walk = walk.next){
        // Each key is compared by identity first and then by equals; an element with a null key
        // makes equals throw unless the search key is also null.
        if(walk.key == key || walk.key.equals(key)){
            this.now = walk;
            return true;
        }
    }
    // A failed search leaves now unchanged but still marks ATEND, which matters only when now is
    // null.
    this.nullInfo = ATEND;
    return false;
  }

  /**
   * Sets the pointer to the previous element.
   * @return true if there is another previous
   * available, false otherwise.
   */
  public boolean previous(){
    if(this.now == null){
        // At ATBEGINNING with no current element, previous stays null and returns false.
        if(this.nullInfo == ATEND)
            this.now = this.data.last;
    } else
        this.now = this.now.prev;
    if(this.now == null){
        this.nullInfo = ATBEGINNING;
    }
    return this.now != null;
  }

  /**
   * Sets the pointer to the previous instance of this key.
   * @param key the key to search for.
   * @return true if there is another previous
   * available, false otherwise.
   */
  public boolean previous(String key){
    DataElement walk;
    if(this.now == null){
        if(this.nullInfo == ATEND)
            walk = this.data.last;
        else
            walk = null;
    } else {
        walk = this.now.prev;
    }
    // Unlike next(String), a failed search does not change nullInfo.
    for(; walk != null; walk = walk.prev){
        if(walk.key == key || walk.key.equals(key)){
            this.now = walk;
            return true;
        }
    }
    return false;
  }

  /**
   * Moves the current pointer to the first element.
   * @return true if there is a first element, false
   * otherwise.
   */
  public boolean first(){
    this.now = this.data.first;
    if(this.now == null){
        this.nullInfo = ATBEGINNING;
    }
    return this.now != null;
  }

  /**
   * Moves the current pointer to the last element.
   * @return true if there is a last element, false
   * otherwise.
   */
  public boolean last(){
    this.now = this.data.last;
    if(this.now == null){
        this.nullInfo = ATEND;
    }
    return this.now != null;
  }

  /**
   * Ends this pointer and returns it to the data object's pool of
   * reusable cursors, unless it is already there.
   */
  public void destroy(){
    // The lock guards the pool; the contains check stops a doubly destroyed cursor from being
    // handed out twice.
    synchronized(this.data){
        if(this.data.oldHashCursors == null)
            this.data.oldHashCursors = new List();
        else if(this.data.oldHashCursors.contains(this))
            return;
      // Clearing now makes a destroyed cursor inert, but it keeps its data reference and can still
      // be used.
      this.now = null;
      this.data.oldHashCursors.addElement(this);
    }
  }

  /**
   * Returns true if there ars more data elements
   * following the current.
   */
  public boolean hasMoreData(){
    if(this.now == null){
        return this.nullInfo == ATBEGINNING && this.data.first != null;
    }
    return this.now.next != null;
  }

  /**
   * Returns a clone of this cursor at the current position.
   */
  public IDataCursor getCursorClone(){
    OldDataCursor ret = null;
    if(this.data.oldHashCursors != null){
        // Locks the pool list, while destroy locks the data object, so the two do not exclude each
        // other.
        synchronized(this.data.oldHashCursors){
            if(this.data.oldHashCursors.size() > 0)
                ret = (OldDataCursor)this.data.oldHashCursors.removeLastElement();
        }
    }
    if(ret == null)
        ret = new OldDataCursor(this.now, this.data);
    else
        ret.init(this.now, this.data);

    return ret;
  }

  /**
   * Returns a string representing this cursor.
   * @return a string representing this cursor.
   */
  public String toString(){
    if(this.now == null) return bundle.getString(BasicDataBundle.IDATACURSOR_NULL);
    return bundle.getString(BasicDataBundle.IDATACURSOR) +
           ":" + this.now.key;
  }

   public boolean first (String key)
   {
      // Scans from the start with equals on the found keys, so an element with a null key throws
      // NullPointerException.
      first();
      if (getKey() != null)
      {
         do
         {
            if (getKey().equals(key))
               return true;
         }
         while (next());
      }

      return false;
   }

   public boolean last (String key)
   {
      // Scans backward from the end; it leaves the cursor on the first element if there is no
      // match.
      last();
      if (getKey() != null)
      {
         do
         {
            if (getKey().equals(key))
               return true;
         }
         while (previous());
      }

      return false;
   }
}
