/*
 * Strict less-than test on the operands' integer values; getClone returns a new instance.
 */
package com.wm.lang.xql;

class RelationLtInteger extends RelationLt {

  boolean holds() {
      return lvalue.getInteger() < rvalue.getInteger();
  }
  Relation getClone() {
      return new RelationLtInteger();
  }
  int getComparedType() {
    return TypedValue.TYPE_INTEGER; // integer
  }
}
