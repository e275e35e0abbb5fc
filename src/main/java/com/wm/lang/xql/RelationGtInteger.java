/*
 * Strict greater-than test on the operands' integer values; getClone returns a new instance.
 */
package com.wm.lang.xql;

class RelationGtInteger extends RelationGt {

  boolean holds() {
    return lvalue.getInteger() > rvalue.getInteger();
  }
  Relation getClone() {
    return new RelationGtInteger();
  }
  int getComparedType() {
    return TypedValue.TYPE_INTEGER; // integer
  }
}
