/*
 * Inequality test on the two operands' integer values; getClone returns a fresh instance for each
 * use.
 */
package com.wm.lang.xql;

class RelationNeInteger extends RelationNe {

  boolean holds() {
    return lvalue.getInteger() != rvalue.getInteger();
  }
  Relation getClone() {
    return new RelationNeInteger();
  }
  int getComparedType() {
    return TypedValue.TYPE_INTEGER; // integer
  }
}
