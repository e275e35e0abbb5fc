/*
 * Enumerates a List's elements in index order, checking the list's current size on every call.
 */
package com.wm.util;

import java.util.Enumeration;

class ValuesEnumerator implements Enumeration {
  List v;
  /**
   * Index of the next element to return; it only moves forward.
   */
  int count = 0;

  public ValuesEnumerator(List elements) {
    v = elements;
  }
  public boolean hasMoreElements() {
    return count < v.size();
  }
  public java.lang.Object nextElement() {
    return v.elementAt(count++);
  }
}
