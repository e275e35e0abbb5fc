package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support less-than comparisons for strings,
 *    ignoring case.
 *
 **/
class RelationIltString extends RelationI {

	boolean holds() {
	// The right side already arrives uppercased from RelationI.
	return lvalue.getString().toUpperCase().compareTo(rvalue.getString()) < 0;
	}
	Relation getClone() {
	return new RelationIltString();
	}
	int getRelationType() {
	// Relation code for case-insensitive less-than.
	return TYPE_ILT; // ILT
	}

} /* class RelationIltString */
