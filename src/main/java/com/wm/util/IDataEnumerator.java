/*
 * Enumerates an IData cursor once per distinct non-null key, skipping repeated and null keys;
 * subclasses choose what each step returns through getValue.
 */
package com.wm.util;

import com.wm.data.IDataCursor;

import java.util.Enumeration;
import java.util.Hashtable;

abstract class IDataEnumerator implements Enumeration {
    /**
     * Keys already handed out by nextElement; hasMoreElements only reads this, so a key counts as
     * seen once nextElement returns it.
     */
    Hashtable<String, String> found = new Hashtable<String, String>();
    IDataCursor cur;
    
    IDataEnumerator(IDataCursor c) {
        cur = c;
    }
    
    public boolean hasMoreElements() {
        // Looks ahead on a clone rather than cur, which nextElement moves; the clone is destroyed
        // before returning.
        IDataCursor cur1 = cur.getCursorClone();
        boolean ret = false;
        while (cur1.next()) {
            String key = cur1.getKey();
            if (key != null && !found.containsKey(key)) {
                ret = true;
                break;
            }
        }
        
        cur1.destroy();
        return ret;
    }
    
    public Object nextElement() {
        boolean ret = false;
        while (cur.next()) {
            String key = cur.getKey();
            if (key != null && !found.containsKey(key)) {
                found.put(key, "");
                ret = true;
                break;
            }
        }
        
        // When the cursor runs out without an unseen key, the result is null.
        if (ret)
            return getValue(cur);

        return null;
    }

    public abstract Object getValue(IDataCursor cur);
}
