package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support more-than comparisons
 *
 **/

abstract class RelationGt extends Relation {
  
  int getRelationType() {
    // Relation code for strictly greater.
    return TYPE_GT; // GT
  }
}
