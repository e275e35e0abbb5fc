/*
 * Walks an IntegerList from index 0 up to its size, boxing each int as an Integer.
 */
package com.wm.util;

import java.util.Enumeration;

class IntegerListEnumerator implements Enumeration {

   IntegerList v;

   int count = 0;


   public IntegerListEnumerator(IntegerList elements) {

      v = elements;

   }


   public boolean hasMoreElements() {

      // Size is read on every call, so ints added mid-walk are returned too.
      return count < v.size();

   }


   public Object nextElement() {

		return new Integer( v.integerAt(count++) );

   }

}
