/*
 * Inequality test on the two operands' float values; getClone returns a fresh instance for each
 * use.
 */
package com.wm.lang.xql;

class RelationNeFloat extends RelationNe {
  boolean holds() {
    return lvalue.getFloat() != rvalue.getFloat();
  }
  Relation getClone() {
    return new RelationNeFloat();
  }
  int getComparedType() {
    return TypedValue.TYPE_FLOAT; // float
  }
}
