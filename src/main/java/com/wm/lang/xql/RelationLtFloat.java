/*
 * Strict less-than test on the operands' float values; getClone returns a new instance.
 */
package com.wm.lang.xql;

class RelationLtFloat extends RelationLt {
  boolean holds() {
    return lvalue.getFloat() < rvalue.getFloat();
  }
  Relation getClone() {
    return new RelationLtFloat();
  }
  int getComparedType() {
    return TypedValue.TYPE_FLOAT; // float
  }
}
