package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support more-than-or-equal-to comparisons
 *
 **/

abstract class RelationGe extends Relation {

  int getRelationType() {
    // Relation code for greater-than-or-equal.
    return TYPE_GE; // GE
  }
}
