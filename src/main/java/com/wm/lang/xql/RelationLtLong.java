/*
 * Strict less-than test on long values; getClone returns a fresh instance.
 */
package com.wm.lang.xql;

class RelationLtLong extends RelationLt {
  boolean holds() {
    return lvalue.getLong() < rvalue.getLong();
  }
  Relation getClone() {
    return new RelationLtLong();
  }
  int getComparedType() {
    return TypedValue.TYPE_LONG; // long
  }
}
