package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support inequality comparisons
 *
 **/

abstract class RelationNe extends Relation {

  int getRelationType() {
    // Relation code for inequality.
    return TYPE_NE; // NE
  }
}
