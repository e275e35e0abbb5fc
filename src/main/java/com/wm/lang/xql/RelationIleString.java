package com.wm.lang.xql;

/**
 *  Purpose:<br>
 *    Support less-than-or-equal-to comparisons for strings,
 *    ignoring case.
 *
 **/
class RelationIleString extends RelationI {

	boolean holds() {
	// Uppercasing the left side puts both sides in the same case.
	return lvalue.getString().toUpperCase().compareTo(rvalue.getString()) <= 0;
	}
	Relation getClone() {
	return new RelationIleString();
	}
	int getRelationType() {
	// Relation code for case-insensitive less-or-equal.
	return TYPE_ILE; // ILE
	}

} /* class RelationIleString */
