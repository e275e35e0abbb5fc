package com.wm.lang.xql;

/**
 * <b><em>INTERNAL</em></b> - Implements the relation class for
 * a relation of type "Ige" on two string operands.
 * 
 */
	class RelationIgeString extends RelationI {

	boolean holds() {
	// Only the left side is uppercased here; the right side was already uppercased in setRValue.
	return lvalue.getString().toUpperCase().compareTo(rvalue.getString()) >= 0;
	}
	/*
	 * Returns a new instance of the relation class.
	 */
	Relation getClone() {
	return new RelationIgeString();
	}
	/*
	 * Returns the Ige relation type value.
	 */
	int getRelationType() {
	// Relation code for case-insensitive greater-or-equal.
	return TYPE_IGE; // IGE
	}

} /* class RelationIgeString */
