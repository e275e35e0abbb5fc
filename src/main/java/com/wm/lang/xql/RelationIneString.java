package com.wm.lang.xql;

/**
 *  Purpose<br>
 *     Support inequality comparisons for strings, ignoring case.
 *
 * 
 */
   
class RelationIneString extends Relation {

	boolean holds() {
	// Negates equalsIgnoreCase, so both sides are compared without case.
	return !(lvalue.getString().equalsIgnoreCase(rvalue.getString()));
	}
	Relation getClone() {
	return new RelationIneString();
	}
	int getRelationType() {
	// Relation code for case-insensitive inequality.
	return TYPE_INE; // INE
	}
	int getComparedType() {
	return TypedValue.TYPE_STRING; // string
	}

} /* class RelationIneString */
