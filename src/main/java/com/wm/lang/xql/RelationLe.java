package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support less-than-or-equal-to comparisons
 *
 **/

abstract class RelationLe extends Relation {

  int getRelationType() {
    // Relation code for less-than-or-equal.
    return TYPE_LE; // LE
  }
}
