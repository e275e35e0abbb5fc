/*
 * Parses `a | b | ...`, where the operator may be a union token or a name that maps to it, into a
 * node holding the operands in source order. Parsing fails unless every operand has the first
 * operand's result type. During evaluation each operand starts from the same reference node: its
 * state is saved in a pooled copy and restored before each later operand. The operand result sets
 * are then merged pairwise. Duplicates are removed only for node and attribute results, and any
 * intermediate set that is not the merge result is returned to the pool.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

class ParsedUnion extends ParsedExpression {


  ParsedExpression[] operands;
  boolean removeDuplicates;
  boolean usePositionDups;
  
  /**
   * A single comparison with no following union operator is returned as is, so a ParsedUnion
   * always has at least two operands.
   */
  static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, com.wm.util.Values namespaceHash) throws WattExpressionException {
		ParsedExpression p = ParsedComparison.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
		ExpressionToken t = tokens.getCurrent();
		if (checkForUnionToken(t)) {
			int resultType;
			com.wm.util.List parseList = new com.wm.util.List();
			parseList.addElement(p);
			resultType = p.getResultType();
			do {
				// Skips the union operator before parsing the next operand.
				tokens.advance();
				p = ParsedComparison.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
				parseList.addElement(p);
				t = tokens.getCurrent();
			} while (checkForUnionToken(t));
			int iLen = parseList.size();
			// Checks all operands only after the whole chain is parsed, comparing each with the
			// first operand's type.
			for (int i = 0; i < iLen; i++) {
				p = (ParsedExpression)parseList.elementAt(i);
				if (p.getResultType() != resultType) {
					throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.UNION_SAME_TYPE, "");
				}
			}
			p = new ParsedUnion(parseList, resultType);
			parsedQuery.needNodePositions();
		}
		return p;
	}

	private static boolean checkForUnionToken(ExpressionToken token) throws WattExpressionException {
		return token != null && (token.getType() == XqlTokenBuffer.TOKEN_UNION ||
			(token.getType() == XqlTokenBuffer.TOKEN_NAME && XqlTokenBuffer.stringToOperatorToken(token.getString()) == XqlTokenBuffer.TOKEN_UNION));
	}

	ParsedUnion(com.wm.util.List parseList, int resultType) {
		operands = new ParsedExpression[parseList.size()];
		int iLength = operands.length;
		for (int i = 0; i < iLength; i++) {
			operands[i] = (ParsedExpression)parseList.elementAt(i);
		}
		// Only node and attribute results are de-duplicated; other types keep every value from
		// every operand.
		if (resultType == TypedValue.TYPE_NODE || resultType == TypedValue.TYPE_ATTRIBUTE) {
			removeDuplicates = true;
		}
	}
	
	
	/**
	 * The first operand's type stands for the union because parsing rejected any mismatch.
	 */
	int getResultType() {
		return operands[0].getResultType();
	}
	
	/**
	 * Relative only when every operand is relative; the scan runs from the last operand backwards
	 * and stops at the first one that is not.
	 */
	boolean isRelative() {
		int iLength = operands.length;
		while (iLength != 0) {
			if (!operands[--iLength].isRelative()) {
				return false;
			}
		}
		return true;
	}
	
	void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results) throws WattEvaluationException, WMDocumentException {
		results.addValues(getResults(cx, refNode));
	}

	/**
	 * Tries operands from last to first and stops at the first true, restoring the reference node
	 * after each false so the next operand starts from the same state.
	 */
	boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
		ReferenceNode saveRefNode = cx.getReferenceNode();
		// Copies refNode's fields into the pooled save slot.
		refNode.getMembers(saveRefNode);
		for (int i = operands.length; i != 0;) {
			if (operands[--i].getBoolean(cx, refNode)) {
				cx.putReferenceNode(saveRefNode);
				return true;
			}
			refNode.setMembers(saveRefNode);
		}
		cx.putReferenceNode(saveRefNode);
		return false;
	}

	ResultSet getResults(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
		ResultSet firstOperandResults;
		ResultSet mergeResults;

		ReferenceNode saveRefNode = cx.getReferenceNode();
		refNode.getMembers(saveRefNode);

		// A union always has at least two operands. The first result set is returned to the pool
		// after merging, and each later set as soon as it has been merged, unless it is the merge
		// result.
		mergeResults = firstOperandResults = operands[0].getResults(cx, refNode);
		
		int iLength = operands.length;
		for (int i = 1; i < iLength; i++) {
			// Restores the caller's reference node before each later operand, since the previous
			// evaluation may have changed it.
			refNode.setMembers(saveRefNode);
			ResultSet operandResults = operands[i].getResults(cx, refNode);
			if (removeDuplicates) {
				mergeResults = ResultSet.mergeRemoveDups(mergeResults, operandResults, usePositionDups);
			} else {
				mergeResults = ResultSet.mergeKeepDups(mergeResults, operandResults);
			}
			// The merge may hand back one of its inputs, so only a set that did not become the
			// merge result goes back to the pool.
			if (operandResults != mergeResults) {
				cx.putResultSet(operandResults);
			}
		}
		if (firstOperandResults != mergeResults) {
			cx.putResultSet(firstOperandResults);
		}
		cx.putReferenceNode(saveRefNode);

		return mergeResults;
	}
	
	String toXmlString(int t) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab(t)+"<UNION>\n");
		for (int i = 0; i < operands.length; i++) {
			sb.append(operands[i].toXmlString(t+1));
		}
		sb.append(tab(t)+"</UNION>\n");
		return sb.toString();
	}

	/**
	 * Always wrapped in parentheses so the union keeps its grouping when embedded in a larger
	 * expression.
	 */
	String toXqlString() {
		StringBuffer sb = new StringBuffer();
		sb.append('(');
		sb.append(operands[0].toXqlString());
		for (int i = 1; i < operands.length; i++) {
			sb.append(" | "+operands[i].toXqlString());
		}
		sb.append(')');
		return sb.toString();
	}
}
