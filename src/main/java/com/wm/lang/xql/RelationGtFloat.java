/*
 * Strict greater-than test on the operands' float values; getClone returns a new instance.
 */
package com.wm.lang.xql;

class RelationGtFloat extends RelationGt {
  boolean holds() {
    return lvalue.getFloat() > rvalue.getFloat();
  }
  Relation getClone() {
    return new RelationGtFloat();
  }
  int getComparedType() {
    return TypedValue.TYPE_FLOAT; // float
  }
}
