/*
 * Keeps references in an IData through one cursor: put appends the value, get returns the first
 * value stored under the key or null.
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.io.IOException;

public class DeepCloneReferenceManager implements ReferenceManager {
   IData data;
   IDataCursor idhc;
   public DeepCloneReferenceManager() {
      data = IDataFactory.create();
      idhc = data.getCursor();
   }

   public void put(String key, Object val) throws IOException {
      idhc.insertAfter(key,val);
   }

   public Object get(String key) throws IOException {
      if( idhc.first(key) )
         return idhc.getValue();
      return null;
   }

   public void cleanup() {
      // Only the cursor is destroyed; the stored IData stays as it was.
      idhc.destroy();
   }
}
