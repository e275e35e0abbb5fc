/*
 * Yields the value at the first occurrence of each distinct key.
 */
package com.wm.data;

class ValuesEmulatorValueEnumerator extends ValuesEmulatorEnumerator
{

   ValuesEmulatorValueEnumerator(IDataCursor next)
   {
      super(next);
   }


   public Object getValue(IDataCursor data) {
      return data.getValue();
   }




}
