/*
 * Walks and edits the doubly linked DataElement list of a BasicData, with now as the position and
 * null meaning home, before the first element. Navigation only moves now; inserts and deletes act
 * on the list through DataElement and then move now onto the affected element. destroy returns the
 * cursor to data.oldCursors, which BasicData.getCursor and getCursorClone pop and re-init instead
 * of allocating, so a destroyed cursor must not be used again.
 */
package com.wm.data;

import com.wm.data.resources.BasicDataBundle;
import com.wm.util.List;

import java.util.ResourceBundle;

/**  
  An implementation of IDataCursor for use with BasicData.
*/
class DataCursor implements IDataCursor 
{

    DataElement  now;
    BasicData    data;

    //---------------------------------------- Constructor
    DataCursor( DataElement now, BasicData data ) 
    {
            init(now, data);
    }

    /**
     * Resets both fields so a pooled cursor can serve any BasicData; called by the constructor and
     * on reuse.
     */
    void init(DataElement now, BasicData data)
    {
        this.now  = now;
        this.data = data;
    }

    public void home() 
    {
            now = null;
    }
    
    // error handling is not supported by this cursor
    public void setErrorMode( int m ) {};
	/**
	 * No errors are ever recorded, so these report nothing.
	 */
	public DataException getLastError(){ return null;}
    public boolean hasMoreErrors(){ return false;}
    //---------------------------------------- Data
    // Gets
    public String getKey() 
    {
        if( now == null ) return null;
        else return now.key;
    }

    public Object getValue() 
    {
        if( now == null ) return null;
        else return now.value;
    }

    // Sets
    public void setKey( String key ) 
    {
        if( now != null )  {
            now.setKey(key);
        }
    }

    public void setValue( Object value ) 
    {
        if( now != null )  {
            now.value = value;
        }
    }

    /**
     * Moves to the next element if there is one, else to the previous one. Example: on a,b,c at b,
     * now becomes c and true is returned; at c, now becomes b and false is returned; deleting the
     * only element leaves now null.
     */
    public boolean delete() 
    {
        if( now == null ) return false;

        DataElement hold = now;

        boolean more = hold.next != null;
        if( more ) now = hold.next;		// point to next;
        else now = hold.prev;			// anchor if non next
        hold.delete();
        return more;
    }

    public void insertBefore( String key, Object value ) 
    {
        if( now != null ) 
        {
            // The cursor moves onto the element returned for the insert; from home the new element
            // goes to the front.
            now = now.insertBefore(key,value);
        }
        else  // if no now, then insert at beginning
        {
            now = new DataElement(data,key,value);
            now.addToFront();
        }
    }

    public void insertAfter( String key, Object value ) 
    {
        if( now != null ) 
        {
            now = now.insertAfter(key,value);
        }
        else  // if no now, then append at end
        {
            now = new DataElement(data,key,value);
            now.addToEnd();
        }
    }

    /**
     * The new empty child is returned so the caller can fill it in place.
     */
    public IData insertDataBefore( String key ) 
    {
        IData nd = com.wm.data.BasicData.create();
        insertBefore(key,nd);
        return nd;
    }

    public IData insertDataAfter( String key ) 
    {
        IData nd = com.wm.data.BasicData.create();
        insertAfter(key,nd);
        return nd;
    }

    //---------------------------------------- Navigation
    // Nexts & Priors
    public boolean next() 
    {
        // From home this goes to the first element; at the last element it returns false and stays
        // there rather than going home.
        if( now == null ) 
            now = data.first;
        else 
        {
            if( now.next == null) return false;
            now = now.next;
        }
        return now != null;
    }

    public boolean next( String key ) 
    {
        if( now == null ) return _next(data.first, key);
        else return _next(now.next, key);
    }
    
    private boolean _next ( DataElement walk, String key )
    {
        while( walk != null )
        {
            // If exactly one of key and walk.key is null the search ends with false at that
            // element; if both are null the identity test below matches, so equals is only reached
            // with a non-null walk.key.
            if( ( key == null || walk.key == null ) && key != walk.key )
                return false;
            if( walk.key == key || walk.key.equals( key ) ) 
            {
                // On a miss now is left unchanged.
                now = walk;
                return true;
            }
                
            walk = walk.next;
        }
        
        return false;
    }

    public boolean previous() 
    {
        // From home this goes to the last element.
        if( now == null ) now = data.last;
        else 
        {
            if (now.prev == null) return false;
            now = now.prev;
        }
        return (now != null);
    }

    public boolean previous( String key ) 
    {
        if( now == null )   return _previous(data.last, key);
        else                return _previous(now.prev, key);
    }

    private boolean _previous(DataElement walk, String key)
    {
        while( walk != null )
        {
            if( ( key == null || walk.key == null ) && key != walk.key )
                return false;
            if( walk.key == key || walk.key.equals( key ) ) 
            {
                now = walk;
                return true;
            }
                
            walk = walk.prev;
        }
        
        return false;
    }
            
    // Firsts and Lasts
    public boolean first() 
    {
        now = data.first;
        return now != null;
    }

    public boolean first( String key ) 
    {
        // Searches from the head whatever the current position.
        return _next(data.first, key);
    }

    public boolean last() 
    {
        now = data.last;
        return now != null;
    }

    public boolean last( String key ) 
    {
        return _previous(data.last, key);
    }

    // The end
    /**
        Indicates that the cursor will no longer be used. The cursor and any
        resources associated w/it are returned to the pool of resources for future use.
    */
    public void destroy() 
    {
        // Locks data, as BasicData.getCursor does, so pooling and reuse cannot interleave; the
        // contains check keeps a cursor destroyed twice from being handed to two callers.
        synchronized(data)
        {
            if (data.oldCursors == null)
                data.oldCursors = new List();
            else if (data.oldCursors.contains(this))
                return;
            
            now = null; // release reference
            data.oldCursors.addElement(this);
        }
    }

    // Extra Utilities
    
    public boolean hasMoreData() 
    {
        // From home, true when the list is not empty; otherwise whether an element follows now.
        if( now == null )
        {
            if(data.first != null)  return true;
            else                    return false;
        }
        else                        return now.next != null;
    }                    
    
    /**
     * The clone starts at the same element but moves independently afterwards.
     */
    public synchronized IDataCursor getCursorClone() 
    {	
        DataCursor clone = null;
        synchronized(data)
        {
            if(data.oldCursors != null && data.oldCursors.size() > 0)
                // note this is FILO - intentionally
                clone = (DataCursor)data.oldCursors.removeLastElement(); 
            
        }
        if (clone == null)
            clone = new DataCursor(now, data);
        else
            clone.init(now,data);
        return clone;
    }

    public String toString() 
    {
        ResourceBundle bundle = BasicData.bundle;
        // At home the label alone is returned; otherwise the current key is appended.
        if (now == null)
            return bundle.getString(BasicDataBundle.IDATACURSOR_NULL
            );
        return bundle.getString(BasicDataBundle.IDATACURSOR
        ) + ":" + now.key;
    }


}
