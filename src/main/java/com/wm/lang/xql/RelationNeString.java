/*
 * Case-sensitive inequality of the operands' strings, so "a" and "A" count as different.
 */
package com.wm.lang.xql;

class RelationNeString extends RelationNe {
  
  boolean holds() {
    return !lvalue.getString().equals(rvalue.getString());
  }
  Relation getClone() {
    return new RelationNeString();
  }
  int getComparedType() {
    return TypedValue.TYPE_STRING; // string
  }
}
