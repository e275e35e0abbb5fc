package com.wm.util;

import java.util.Enumeration;

/*
 * This class implements enumeration used in BooleanList
 */
class BooleanListEnumerator implements Enumeration {
  
  BooleanList v;
  int count = 0;
  
  public BooleanListEnumerator(BooleanList elements) {
    v = elements;
  }
  
  public boolean hasMoreElements() {
    // Reads the live list, so adds or removes made during iteration change what remains.
    return count < v.size();
  }
  public Object nextElement() {
    // wrap the primitive value as an Object for the Enumeration
    return new Boolean(v.booleanAt(count++));
  }
}
