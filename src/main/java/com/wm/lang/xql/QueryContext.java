/*
 * Holds the per-evaluation state for one parsed query against one root object: scratch int and
 * subscript-argument arrays sized from the ParsedQuery, Relation instances resolved against the
 * object model, and a one-value result set for the root. It also pools ResultSet and ReferenceNode
 * objects. Objects it creates are flagged pooled, and only flagged objects are kept when returned,
 * so expressions can hand back any set without tracking who made it.
 */
package com.wm.lang.xql;

import com.wm.lang.xml.WMDocumentException;

final class QueryContext {

	ObjectModel model;		

	Object rootNode;        
	boolean rootNodeIsHtml;
	ResultSet rootResultSet;	
	
	int[][] integerArrays;
	Relation[] relations;
	SubscriptArgument[][] subscriptArgArrays;
	
	com.wm.util.List resultSets;
	com.wm.util.List referenceNodes;

	/**
	 * Each group of arrays is allocated only when the query asked for at least one; otherwise that
	 * field stays null.
	 */
	QueryContext(ObjectModel model, ParsedQuery parse, Object rootNode) throws WMDocumentException {
		resultSets = new com.wm.util.List();
		referenceNodes = new com.wm.util.List();
		this.model = model;

		int[] arraySizes = parse.getIntegerArraySizes();
		int iLength;
		if ((iLength = arraySizes.length) > 0) {
			integerArrays = new int[iLength][];
			while (iLength != 0) {
				iLength--;
				integerArrays[iLength] = new int[arraySizes[iLength]];
			}
		}
		
		RelationSpec[] relationSpecs = parse.getRelationSpecs();
		if ((iLength = relationSpecs.length) > 0) {
			relations = new Relation[iLength];
			while (iLength != 0) {
				iLength--;
				// Each RelationSpec produces the Relation used for this context and model.
				relations[iLength] = relationSpecs[iLength].getRelation(model);
			}
		}
		
		arraySizes = parse.getSubscriptArgArraySizes();
		if ((iLength = arraySizes.length) > 0) {
			subscriptArgArrays = new SubscriptArgument[iLength][];
			while (iLength != 0) {
				iLength--;
				subscriptArgArrays[iLength] = new SubscriptArgument[arraySizes[iLength]];
			}
		}
		
		this.rootNode = rootNode;
		// The root becomes the single value of its own set so the root reference node can point
		// into it.
		rootResultSet = new ResultSet(2);
		rootResultSet.addValue(rootNode, 0);        
		rootNodeIsHtml = model.isHtml(rootNode);
	}        

	ObjectModel getModel() {
		return model;
	}

	boolean queryingHtml() {
		return rootNodeIsHtml;
	}


	int[] getIntegerArray(int arrayIndex) {
		return integerArrays[arrayIndex];
	}
	
	Relation getRelation(int relationIndex) {
		return relations[relationIndex];
	}
	
	SubscriptArgument[] getSubscriptArgumentArray(int arrayIndex) {
		return subscriptArgArrays[arrayIndex];
	}

	Object getRootNode() {
		return rootNode;
	}

	/**
	 * Reuses the most recently returned set after resetting it, or creates a new one flagged as
	 * pooled.
	 */
	ResultSet getResultSet() {
		ResultSet resultSet;
		if (resultSets.size() == 0) {
			resultSet = new ResultSet();
			resultSet.setPooled(true);
		} else {
			resultSet = (ResultSet)resultSets.removeLastElement();
			resultSet.reset();
		}
		return resultSet;
	
	}

	/**
	 * A reused reference node keeps its previous fields, so callers must assign or setMembers
	 * before use.
	 */
	ReferenceNode getReferenceNode() {
		ReferenceNode refNode;
		if (referenceNodes.size() == 0) {
			refNode = new ReferenceNode();
			refNode.setPooled(true);
		} else {
			refNode = (ReferenceNode)referenceNodes.removeLastElement();
		}
		return refNode;
	}

	ReferenceNode getRootReferenceNode() {
		ReferenceNode rootRefNode = getReferenceNode();
		rootRefNode.assign(rootResultSet, 0);
		return rootRefNode;
	}
	
	/**
	 * Sets not flagged pooled are ignored, so calling this on them has no effect.
	 */
	void putResultSet(ResultSet resultSet) {
		if (resultSet.isPooled()) {
			resultSets.addElement(resultSet);
		}
	}

	void putReferenceNode(ReferenceNode refNode) {
		if (refNode.isPooled()) {
			referenceNodes.addElement(refNode);
		}
	}

}
