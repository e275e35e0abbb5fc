/*
 * Strict greater-than test on long values; getClone returns a fresh instance.
 */
package com.wm.lang.xql;

class RelationGtLong extends RelationGt {

  boolean holds() {
    return lvalue.getLong() > rvalue.getLong();
  }
  Relation getClone() {
    return new RelationGtLong();
  }
  int getComparedType() {
    return TypedValue.TYPE_LONG; // long
  }
}
