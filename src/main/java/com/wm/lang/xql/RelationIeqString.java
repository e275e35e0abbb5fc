package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support equality comparisons for strings,
 *   ignoring case
 *
 **/

class RelationIeqString extends Relation {

  boolean holds() {
    // equalsIgnoreCase needs no uppercasing, so this class extends Relation and not RelationI.
    return lvalue.getString().equalsIgnoreCase(rvalue.getString());
  }
  
  Relation getClone() {
    return new RelationIeqString();
  }
  int getRelationType() {
    // Relation code for case-insensitive equality.
    return TYPE_IEQ; // IEQ
  }
  int getComparedType() {
    return TypedValue.TYPE_STRING; // string
  }
}
