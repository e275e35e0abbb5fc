/*
 * A cursor onto one value of a ResultSet: the set, the index within it, and the node at that
 * index, cached at assignment. getMembers and setMembers copy all four fields, including the
 * pooled flag, between instances to save and restore evaluation state.
 */
package com.wm.lang.xql;


public final class ReferenceNode {


	ResultSet set;
	int index;
	Object node;
	boolean pooled;
	
	public ReferenceNode() {
	}
	
	public ReferenceNode(ResultSet set, int index) {
		assign(set, index);
	}

	public void assign(ResultSet set, int index) {
		this.set = set;
		this.index = index;
		// The node is read once here; later changes to the set are not reflected until assign is
		// called again.
		this.node = set.getValue(index);
	}

	public void setMembers(ReferenceNode refNode) {
		set = refNode.set;
		index = refNode.index;
		node = refNode.node;
		pooled = refNode.pooled;
	}
	
	/**
	 * Copies this node's fields into the argument, which is the reverse direction of setMembers.
	 */
	public void getMembers(ReferenceNode refNode) {
		refNode.set = set;
		refNode.index = index;
		refNode.node = node;
		refNode.pooled = pooled;
	}

	public int getIndex() {
		return index;
	}
	
	public Object getNode() {
		return node;
	}
	
	/**
	 * Replaces only the cached node; set and index are left unchanged.
	 */
	public void setNode(Object node) {
		this.node = node;
	}
	
	public int getPosition() {
		return set.getPosition(index);
	}

	public int getSetSize() {
		return set.getSize();
	}

	public boolean isPooled() {
		return pooled;
	}

	public void setPooled(boolean pooled) {
		this.pooled = pooled;
	}

}
