package com.wm.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

abstract class ValuesEmulatorEnumerator implements Enumeration
{
   /**
    * Keys that have not been returned yet; duplicate keys are only returned once
    */
   Hashtable<String,Object> notfound = new Hashtable<String,Object>();

   IDataCursor next;

   ValuesEmulatorEnumerator(IDataCursor n) {
      next = n;
      IDataCursor cr = next.getCursorClone();
      // Builds the set of distinct keys; Hashtable rejects a null key, so an element with one
      // throws here.
      while (cr.next()) {
         if (!notfound.containsKey(cr.getKey()))
            notfound.put(cr.getKey(), "");
      }
      cr.destroy();
   }
   
   /**
     * Checks to see if there are more elements in this object.
     */
   public boolean hasMoreElements() {
      // Finishes once every distinct key has been returned, even if the cursor has elements left.
      return !notfound.isEmpty();
   }

   public abstract Object getValue(IDataCursor data);

   /**
     * Returns the next element available in this object.
     */
   public Object nextElement() {
      boolean b; 
      // Skips later duplicates of keys that were already returned, so the value enumerator gives
      // the first value of each key.
      while ((b = next.next()) && !notfound.containsKey(next.getKey())) {
      }

      // Elements deleted after the snapshot can leave keys unfound, and the walk then ends in
      // NoSuchElementException.
      if (!b) throw new NoSuchElementException();

      String k = next.getKey();
      if (k != null)
         notfound.remove(next.getKey());
      Object res = getValue(next);
      return res;
   }
}
