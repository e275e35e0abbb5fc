/*
 * Holds when the left float value is at most the right one; getClone returns new instances.
 */
package com.wm.lang.xql;

class RelationLeFloat extends RelationLe {
  boolean holds() {
    return lvalue.getFloat() <= rvalue.getFloat();
  }
  Relation getClone() {
    return new RelationLeFloat();
  }
  int getComparedType() {
    return TypedValue.TYPE_FLOAT; // float
  }
}
