/*
 * Enumerates each distinct key of the cursor once, returning the key itself.
 */
package com.wm.data;

class ValuesEmulatorKeysEnumerator extends ValuesEmulatorEnumerator
{

   ValuesEmulatorKeysEnumerator(IDataCursor next)
   {
      super(next);
   }

   public String getValue(IDataCursor data) {
      return data.getKey();
   }

}
