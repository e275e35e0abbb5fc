/*
 * Holds when the left string sorts strictly before the right one under case-sensitive compareTo,
 * so "A" precedes "a".
 */
package com.wm.lang.xql;

class RelationLtString extends RelationLt {

  boolean holds() {
    return lvalue.getString().compareTo(rvalue.getString()) < 0;
  }
  Relation getClone() {
    return new RelationLtString();
  }
  int getComparedType() {
    return TypedValue.TYPE_STRING; // string
  }
}
