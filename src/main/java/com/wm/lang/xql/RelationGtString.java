/*
 * Holds when the left string sorts strictly after the right one under case-sensitive compareTo.
 */
package com.wm.lang.xql;

class RelationGtString extends RelationGt {

  boolean holds() {
    return lvalue.getString().compareTo(rvalue.getString()) > 0;
  }
  Relation getClone() {
    return new RelationGtString();
  }
  int getComparedType() {
    return TypedValue.TYPE_STRING; // string
  }
}
