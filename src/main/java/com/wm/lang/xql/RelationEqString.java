/*
 * Case-sensitive equality test on the operands' strings via equals, so "a" and "A" differ.
 */
package com.wm.lang.xql;

class RelationEqString extends RelationEq {

  boolean holds() {
    return lvalue.getString().equals(rvalue.getString());
  }
  Relation getClone() {
    return new RelationEqString();
  }
  int getComparedType() {
    return TypedValue.TYPE_STRING; // string
  }
}
