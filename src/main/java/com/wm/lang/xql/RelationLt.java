package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support less-than comparisons
 *
 **/

abstract class RelationLt extends Relation {

  int getRelationType() {
    // Relation code for strictly less.
    return TYPE_LT; // LT
  }
}
