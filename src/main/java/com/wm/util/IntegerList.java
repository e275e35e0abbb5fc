/*
 * Growable list of primitive ints kept in a backing array plus a count of used slots, curPtr,
 * which stays below the array length so a spare slot always follows the last element. Adds write
 * at curPtr and double the array once it fills. Removals shift later elements left. elements()
 * hands the list to an enumerator that boxes each int.
 */
package com.wm.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
* Vector implementation optimized for efficiency based on
* an int array.<br><br>
*/

public class IntegerList implements Serializable {


   int list[];

   /**
    * Number of stored ints, which is also the index of the next free slot.
    */
   int curPtr = 0;


   public IntegerList() {

      this(10);

   }


   public IntegerList(int size) {

      list = new int[size];

   }


   public IntegerList(int[] o) {

		this();

		if (o != null) {

			for (int i=0; i<o.length; i++) {

				addInteger(o[i]);

			}

		}

   }


   public IntegerList(Enumeration e) {

      this();

      if (e == null) {

         return;

      }

      while (e.hasMoreElements()) {

         // Each element must be an Integer, or the cast throws ClassCastException.
         addInteger(((Integer) e.nextElement()).intValue());

      }

   }


   public void addInteger(int o) {

		list[curPtr++] = o;

      // Growing after the store keeps curPtr below list.length; e.g. the tenth add to a 10-slot
      // list makes curPtr 10 and doubles the array to 20.
      if (curPtr >= list.length) {

         int []newlist = new int[list.length*2];

         System.arraycopy( list, 0, newlist, 0, list.length );

         list = newlist;

      }

   }


   public int integerAt(int index) {

		if ((index >= 0) && (index < list.length)) {

			return list[index];

		} else {

			throw new ArrayIndexOutOfBoundsException(index);

		}

   }


   public int indexOf(int o) {

		return indexOf(o, 0);

   }


   /**
    * Returns the first index at or after start holding o, or -1; only the first curPtr slots are
    * searched.
    */
   public int indexOf(int o, int start) {

		for (int i=start; i< curPtr; i++) {

			if (list[i] == o) {

				return i;

			}

		}

		return -1;

   }


   /**
    * Only the first occurrence is removed; an absent value is ignored.
    */
   public void removeInteger(int o) {

		int index = indexOf(o);

		if (index >= 0) {

			removeIntegerAt(index);

		}

   }

   public int lastInteger() {

		if (curPtr > 0) {

			return list[curPtr-1];

		} else {

			throw new NoSuchElementException();

		}

   }


   public void setIntegerAt(int o, int index) {

		if ((index >= 0) && (index < list.length)) {

			list[index] = o;

		} else {

			throw new ArrayIndexOutOfBoundsException(index);

		}

   }


   public void removeIntegerAt(int index) {

		if ((curPtr <= 0) || (index < 0) || (index >= curPtr)) {

			throw new ArrayIndexOutOfBoundsException(index);

		}

		if (index >= 0) {

			for (int i = index; i < curPtr; i++) {

				// On the last pass this reads list[curPtr], which exists because addInteger always
				// leaves a spare slot after the used ones.
				list[i] = list[i + 1];

			}

		}

		curPtr--;

   }


   public void copyInto(int[] o) {

		// The target must hold at least size() ints; its later slots are left unchanged.
		System.arraycopy(list, 0, o, 0, curPtr);

   }

   public int size() {

      return curPtr;

   }


   public final boolean isEmpty() {

		return (curPtr == 0);

   }

   /**
    * This is perfectly fine when you intend to reuse the
    * object. It saves you time over creating a new one and
    * garbage collecting the old one.
    */

   public final void reset() {

		// Capacity and old values stay in the array; later adds overwrite them.
		curPtr = 0;

   }


   public Enumeration elements() {

		return new IntegerListEnumerator(this);

   }


public String toString() {

      // Produces e.g. {1, 2, 3}, or {} when empty.
      StringBuffer sb = new StringBuffer("{");

		for (int i=0; i<curPtr; i++) {

			if (i < curPtr - 1) {

				sb.append(list[i] + ", ");

			} else {

				sb.append("" + list[i]);

			}

		}

      sb.append("}");

      return sb.toString();

   }

}
