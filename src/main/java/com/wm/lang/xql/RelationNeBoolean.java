/*
 * Inequality test on boolean values that holds when exactly one of the two operands is true.
 */
package com.wm.lang.xql;

class RelationNeBoolean extends RelationNe {
  
  boolean holds() {
    return lvalue.getBoolean() != rvalue.getBoolean();
  }
  Relation getClone() {
    return new RelationNeBoolean();
  }
  int getComparedType() {
    return TypedValue.TYPE_BOOLEAN; // boolean
  }
}
