/*
 * A growable array list: elements live in list[0..curPtr), curPtr is the count, and the slots from
 * curPtr on are kept null so that removed objects are not held. Adding grows the array through
 * ensure, and removing shifts later elements left. Index checks compare against curPtr, not the
 * array length. Nothing is synchronized, and the enumeration reads the live fields.
 */
package com.wm.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
* Vector-like list of objects based on an Object array, without the
* synchronization of java.util.Vector.
*/

public class List implements Serializable {


   Object list[];

   int curPtr = 0;


   public List() {

      this(10);

   }


   public List(int size) {

      // A size of zero or below gives a capacity of 1 instead of an exception.
      list = new Object[size > 0 ? size : 1];

   }






   private void ensure(int n) {

      if (n > list.length) {

         // Grows to the larger of the needed count and twice the capacity. At capacity 10, adding
         // the 11th element gives 20, while ensure(25) gives 25. Only the curPtr used slots are
         // copied.
         Object[] newlist = new Object[Math.max(n, list.length * 2)];

         System.arraycopy(list, 0, newlist, 0, curPtr);

         list = newlist;

      }

   }


   public void addElement(Object o) {

      ensure(curPtr + 1);

      list[curPtr++] = o;

   }




   public Object elementAt(int index) {

      if (index >= 0 && index < curPtr) {

         return list[index];

      }

      throw new ArrayIndexOutOfBoundsException(index);

   }


   public void setElementAt(Object o, int index) {

      if (index >= 0 && index < curPtr) {

         list[index] = o;

      } else {

         throw new ArrayIndexOutOfBoundsException(index);

      }

   }


   public int indexOf(Object o) {

      for (int i = 0; i < curPtr; i++) {

         if (o == null ? list[i] == null : o.equals(list[i])) {

            return i;

         }

      }

      return -1;

   }


   public boolean contains(Object o) {

      return indexOf(o) >= 0;

   }


   public boolean removeElement(Object o) {

      int index = indexOf(o);

      if (index >= 0) {

         removeElementAt(index);

         return true;

      }

      return false;

   }


   public void removeElementAt(int index) {

      if (index < 0 || index >= curPtr) {

         throw new ArrayIndexOutOfBoundsException(index);

      }

      // Moves the elements after index one place left. With 5 elements and index 1, the elements
      // at 2..4 move to 1..3, then slot 4 is cleared and curPtr becomes 4.
      System.arraycopy(list, index + 1, list, index, curPtr - index - 1);

      list[--curPtr] = null;

   }


   public Object removeLastElement() {

      if (curPtr <= 0) {

         throw new NoSuchElementException();

      }

      Object o = list[--curPtr];

      list[curPtr] = null;

      return o;

   }




   public Object firstElement() {

      if (curPtr > 0) {

         return list[0];

      }

      throw new NoSuchElementException();

   }


   public Object lastElement() {

      if (curPtr > 0) {

         return list[curPtr - 1];

      }

      throw new NoSuchElementException();

   }


   /**
    * The target must have room for at least size() elements or arraycopy throws. Its slots past
    * size() are left untouched.
    */
   public void copyInto(Object[] o) {

      System.arraycopy(list, 0, o, 0, curPtr);

   }




   public int size() {

      return curPtr;

   }


   public final boolean isEmpty() {

      return (curPtr == 0);

   }


   /**
    * Drops every element, keeping the capacity for reuse.
    */
   public final void reset() {

      for (int i = 0; i < curPtr; i++) {

         list[i] = null;

      }

      curPtr = 0;

   }




   /**
    * Keeps only the first size elements.
    */
   public void truncate(int size) {

      if (size < 0) {

         size = 0;

      }

      // A size at or above the count changes nothing, and a negative size empties the list.
      for (int i = size; i < curPtr; i++) {

         list[i] = null;

      }

      if (size < curPtr) {

         curPtr = size;

      }

   }


   public Enumeration elements() {

      // The enumeration reads curPtr and list on each call, so elements added during a walk are
      // included. A removal before the current position shifts an unvisited element into a visited
      // slot, where it is skipped.
      return new Enumeration() {

         int count = 0;

         public boolean hasMoreElements() {

            return count < curPtr;

         }

         public Object nextElement() {

            if (count >= curPtr) {

               throw new NoSuchElementException();

            }

            return list[count++];

         }

      };

   }




   public String toString() {

      // Gives {a, b} for two elements, null for a null element, and {} for an empty list.
      StringBuffer sb = new StringBuffer("{");

      for (int i = 0; i < curPtr; i++) {

         if (i > 0) {

            sb.append(", ");

         }

         sb.append(String.valueOf(list[i]));

      }

      sb.append("}");

      return sb.toString();

   }

}
