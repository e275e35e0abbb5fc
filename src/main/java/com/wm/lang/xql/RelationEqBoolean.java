/*
 * Equality test on the two operands' boolean values; getClone returns a fresh instance for each
 * use.
 */
package com.wm.lang.xql;

class RelationEqBoolean extends RelationEq {

  boolean holds() {
    return lvalue.getBoolean() == rvalue.getBoolean();
  }
  int getComparedType() {
    return TypedValue.TYPE_BOOLEAN; // boolean
    }
  Relation getClone() {
    return new RelationEqBoolean();
  }
}
