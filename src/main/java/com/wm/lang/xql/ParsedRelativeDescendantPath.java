/*
 * Parses chains of "//" built on child paths. Each new level wraps the path so far and sets the
 * query's node-position flag. getResults makes one pooled subset for each left node and one for
 * each element below it, using the inherited descendForSubsets. It then merges them into a fresh
 * set and returns every subset to the pool. addToResults copies that merged set into the caller's
 * set. getBoolean stops at the first match, through descendForBoolean.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Values;

/**
 * "left//right": right applied at every element at or below each node of left. A path without a
 * double slash is returned unwrapped.
 */
class ParsedRelativeDescendantPath extends ParsedRecursiveDescender {

    /**
     * The path before the "//". The part after it is kept as the inherited descentOperand.
     */
    ParsedExpression leftOperand;

    static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery,
                                      int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        // Each side of a "//" is a full child path, so "a/b//c/d" splits at the double slash.
        ParsedExpression parse = ParsedRelativeChildPath.createXql(tokens, parsedQuery,
                                                                   dotResultType, namespaceHash);
        ExpressionToken token = tokens.getCurrent();
        while (token != null && token.getType() == XqlTokenBuffer.TOKEN_SLASH_SLASH) {
            // Unlike "/", an attribute-typed left side is refused here. Only nodes have elements
            // below them.
            if (parse.getResultType() != TypedValue.TYPE_NODE) {
                throw new WattExpressionException(XqlExceptionBundle.class,
                                                  XqlExceptionBundle.RDPATH_NODE, "");
            }
            tokens.advance();
            // Below a node, "." is a node.
            ParsedExpression right = ParsedRelativeChildPath.createXql(tokens, parsedQuery,
                                                                       TypedValue.TYPE_NODE, namespaceHash);
            // A right side whose isRelative is false is refused, as it is for "/".
            if (!right.isRelative()) {
                throw new WattExpressionException(XqlExceptionBundle.class,
                                                  XqlExceptionBundle.RCPATH_ONLY_RELATIVE, "");
            }
            parse = new ParsedRelativeDescendantPath(parse, right);
            // merging the levels orders them by node position
            parsedQuery.needNodePositions();
            token = tokens.getCurrent();
        }
        return parse;
    }

    ParsedRelativeDescendantPath(ParsedExpression leftOperand, ParsedExpression descentOperand) {
        super(descentOperand);
        this.leftOperand = leftOperand;
    }

    /**
     * The path yields what its descent operand yields.
     */
    int getResultType() {
        return descentOperand.getResultType();
    }

    boolean isRelative() {
        return leftOperand.isRelative();
    }

    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
        throws WattEvaluationException, WMDocumentException {
        // getResults returns a set built fresh by mergeSubsets. Once its values are copied into
        // results, that set is handed to the context pool.
        ResultSet operandSet = getResults(cx, refNode);
        results.addValues(operandSet);
        cx.putResultSet(operandSet);
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode)
        throws WattEvaluationException, WMDocumentException {
        // A left node where the descent operand holds, at the node itself or at an element below,
        // ends the search. An empty left set gives false.
        ResultSet leftSet = leftOperand.getResults(cx, refNode);
        int size = leftSet.getSize();
        boolean found = false;
        for (int i = 0; !found && i < size; i++) {
            refNode.assign(leftSet, i);
            found = descendForBoolean(cx, refNode);
        }
        cx.putResultSet(leftSet);
        return found;
    }

    /**
     * One subset for each left node itself, then one for every element below it; all merged.
     */
    ResultSet getResults(QueryContext cx, ReferenceNode refNode)
        throws WattEvaluationException, WMDocumentException {
        // A new list on each call, so nested evaluations of the same path do not share subsets.
        List resultSubsetList = new List();
        ResultSet leftSet = leftOperand.getResults(cx, refNode);
        int size = leftSet.getSize();
        for (int i = 0; i < size; i++) {
            ReferenceNode leftRefNode = cx.getReferenceNode();
            // A pooled reference is used for each left item, so the caller's refNode is not moved.
            leftRefNode.assign(leftSet, i);
            ResultSet subset = cx.getResultSet();
            resultSubsetList.addElement(subset);
            descentOperand.addToResults(cx, leftRefNode, subset);
            // The operand may have moved leftRefNode, so it is set back to the left item before
            // the descent starts. For example, with left nodes A and B, the subsets come out as A,
            // the elements below A, B, then the elements below B.
            leftRefNode.assign(leftSet, i);
            descendForSubsets(cx, leftRefNode, resultSubsetList, 1);
            cx.putReferenceNode(leftRefNode);
        }
        // Merging must come before freeing, because it reads the subsets. The merged result is a
        // separate set, so freeing the subsets leaves it intact.
        ResultSet results = mergeSubsets(resultSubsetList);
        freeSubsets(cx, resultSubsetList);
        cx.putResultSet(leftSet);
        return results;
    }

    String toXmlString(int t) {
        return tab(t) + "<DESCENDANT>\n" + leftOperand.toXmlString(t + 1)
            + descentOperand.toXmlString(t + 1) + tab(t) + "</DESCENDANT>\n";
    }

    String toXqlString() {
        return leftOperand.toXqlString() + "//" + descentOperand.toXqlString();
    }
}
