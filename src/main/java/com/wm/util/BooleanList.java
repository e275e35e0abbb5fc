package com.wm.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An unsynchronized, growable list of boolean values.
 *
 */

public class BooleanList implements Serializable { 
  /**
   * Capacity is list.length. Only indices below curPtr hold live values. After any add,
   * list.length is greater than curPtr.
   */
  boolean[] list;
  int curPtr = 0;

  /**
   * Construct an empty BooleanList with a default size of 10
   */
  public BooleanList() {
    this(10);
  }
  /**
   * Construct an empty list of specified size
   */
  public BooleanList(int size) {
    // size must be positive. With 0, the first addBoolean writes past the empty array; a negative
    // size throws NegativeArraySizeException.
    list = new boolean[size];
  }

  /**
   * Construct a list based on the boolean array specified
   */
  public BooleanList(boolean[] o) {
    this();
    if(o != null) {
      for(int i = 0; i < o.length; i++) addBoolean(o[i]);
    }
  }

  /**
   * Construct a list based on the enumeration specified
   */
  public BooleanList(Enumeration e) {
    this();
    if(e == null) return;
    while(e.hasMoreElements()) {
      // Each element must be a Boolean: anything else throws ClassCastException, and a null
      // element throws NullPointerException.
      addBoolean(((Boolean) e.nextElement()).booleanValue());
    }
  }

  /**
   * Add o to the end of the list, growing the array if necessary
   */
  public void addBoolean(boolean o) {
    // The value is written before the capacity check, and the array doubles once full. With the
    // default capacity of 10, the 10th add makes curPtr 10 and the array grows to 20.
    list[curPtr++] = o;

    // Check to see if we need to copy
    if(curPtr >= list.length) {
      boolean[] newlist = new boolean[list.length*2];
      System.arraycopy(list, 0, newlist, 0, list.length);
      list = newlist;
    }
  }

  public boolean booleanAt(int index) {
    if(index <0 || index >=list.length) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return list[index];
  }

  public boolean lastBoolean() {
    if(curPtr > 0) {
      return list[curPtr-1];
    }
    else throw new NoSuchElementException();
  }

  public void setBooleanAt(boolean o, int index) {
    if(index < 0 || index >= list.length) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    list[index] = o;
  }

  /**
   * Remove the value at the specified index zero-based. When you
   * remove a value, subsequent values at the end move down by one
   * if necessary.
   * @exception ArrayIndexOutOfBoundsException if index is out of bounds.
   * @exception ArrayIndexOutOfBoundsException if the list is empty.
   */

  public void removeBooleanAt(int index) {
    if (curPtr <= 0 || index < 0 || index >= curPtr ) {
	throw new ArrayIndexOutOfBoundsException(index);
    }
    if (index >= 0) {
      for (int i = index ; i < curPtr ; i++) {
	// Reading list[i+1] stays in range because capacity always exceeds curPtr after an add.
	list[i] = list[i+1];
      }
    }
    curPtr--;
  }
    
  /**
   * Copy the contents of this list into an array
   */
  public void copyInto(boolean[] o) {
    // o must hold at least size() entries, or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(list, 0, o, 0, curPtr);
  }

  /**
   * Return the size of the list
   */
  public int size() {
    return curPtr;
  }

  /**
   * Return true if the list is empty
   */
  final public boolean isEmpty() { 
    return curPtr == 0;
  }

  /** Erase the list resetting the internal pointers */
  final public void reset() {
    // Keeps the array and its old values; later adds overwrite them.
    curPtr = 0;
  }

  public Enumeration elements() {
    return new BooleanListEnumerator(this);
  }

  /**
   * Returns a string representation of the BooleanList.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("{");
    // Example: true then false gives "{true, false}", and an empty list gives "{}".
    for(int i = 0; i < curPtr; i++) {
      if(i < curPtr-1)
	sb.append(list[i] + ", ");
      else sb.append(""+list[i]);
    }
    sb.append("}");
    return sb.toString();
  }
}
