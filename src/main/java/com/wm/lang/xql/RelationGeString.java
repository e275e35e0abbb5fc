/*
 * Case-sensitive lexicographic test that holds when the left string sorts at or after the right
 * string.
 */
package com.wm.lang.xql;

class RelationGeString extends RelationGe {

  boolean holds() {
    return lvalue.getString().compareTo(rvalue.getString()) >= 0;
  }
  Relation getClone() {
    return new RelationGeString();
  }
  int getComparedType() {
    return TypedValue.TYPE_STRING; // string
  }
}
