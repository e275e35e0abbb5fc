/*
 * Fixes the relation type to equality for its typed subclasses.
 */
package com.wm.lang.xql;

abstract class RelationEq extends Relation {
	int getRelationType() {
		return TYPE_EQ;
	}
}
