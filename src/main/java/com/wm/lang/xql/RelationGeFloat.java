/*
 * Holds when the left operand's float value is at least the right one; getClone returns new
 * instances.
 */
package com.wm.lang.xql;

class RelationGeFloat extends RelationGe {
  boolean holds() {
    return lvalue.getFloat() >= rvalue.getFloat();
  }
  Relation getClone() {
    return new RelationGeFloat();
  }
  int getComparedType() {
    return TypedValue.TYPE_FLOAT; // float
  }
}
