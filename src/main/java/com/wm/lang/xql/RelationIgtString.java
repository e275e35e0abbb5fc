package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support greater-than comparisons for strings,
 *    ignoring case.
 *
 **/
class RelationIgtString extends RelationI {

	boolean holds() {
	// The right side already arrives uppercased from RelationI.
	return lvalue.getString().toUpperCase().compareTo(rvalue.getString()) > 0;
	}

	Relation getClone() {
	return new RelationIgtString();
	}
	int getRelationType() {
	// Relation code for case-insensitive greater-than.
	return TYPE_IGT; // IGT
	}

} /* class RelationIgtString */
