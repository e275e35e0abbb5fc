package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

/**
 * Base of the "//" paths: applies descentOperand at a node and at every element below it.
 * Matches are gathered one subset per visited node and merged into document order.
 */
abstract class ParsedRecursiveDescender extends ParsedExpression {

    ParsedExpression descentOperand;

    ParsedRecursiveDescender(ParsedExpression descentOperand) {
        this.descentOperand = descentOperand;
    }

    /**
     * True if descentOperand holds at refNode or at any element below it.
     */
    boolean descendForBoolean(QueryContext cx, ReferenceNode refNode)
        throws WattEvaluationException, WMDocumentException {

        // The children are taken before the operand runs, since the operand may move refNode.
        ResultSet children = cx.getResultSet();
        cx.getModel().addElementChildren(refNode.getNode(), children);
        // The operand is tested at refNode itself before any child.
        boolean found = descentOperand.getBoolean(cx, refNode);
        int size = children.getSize();
        // Stops at the first match; children after it are not visited.
        for (int i = 0; !found && i < size; i++) {
            ReferenceNode childRefNode = cx.getReferenceNode();
            childRefNode.assign(children, i);
            found = descendForBoolean(cx, childRefNode);
            cx.putReferenceNode(childRefNode);
        }
        // The children set goes back to the pool once the loop ends.
        cx.putResultSet(children);
        return found;
    }

    /**
     * For each element child of refNode, and then below it, adds to subsetList the pooled set of
     * descentOperand's results at that child. The caller frees them with freeSubsets.
     */
    void descendForSubsets(QueryContext cx, ReferenceNode refNode, List subsetList, int depth)
        throws WattEvaluationException, WMDocumentException {

        ResultSet children = cx.getResultSet();
        cx.getModel().addElementChildren(refNode.getNode(), children);
        int size = children.getSize();
        for (int i = 0; i < size; i++) {
            ReferenceNode childRefNode = cx.getReferenceNode();
            childRefNode.assign(children, i);
            ResultSet subset = cx.getResultSet();
            // Listed before the child's descendants are searched, so subsetList is in preorder: a
            // child comes before its own descendants and before its later siblings.
            subsetList.addElement(subset);
            descentOperand.addToResults(cx, childRefNode, subset);
            // Re-assigned because the operand may have moved childRefNode; the descent has to
            // start from the child itself.
            childRefNode.assign(children, i);
            descendForSubsets(cx, childRefNode, subsetList, depth + 1);
            cx.putReferenceNode(childRefNode);
        }
        cx.putResultSet(children);
    }

    /**
     * Merges the subsets by position into a new set that is not pooled. Node and attribute
     * results found from more than one level are kept once.
     */
    ResultSet mergeSubsets(List subsetList) {
        int resultType = descentOperand.getResultType();
        ResultSet merged = new ResultSet();
        int size = subsetList.size();
        for (int i = 0; i < size; i++) {
            ResultSet subset = (ResultSet) subsetList.elementAt(i);
            // Nodes and attributes reached along more than one path keep one copy; other result
            // types keep every value, so two equal strings stay two.
            if (resultType == TypedValue.TYPE_NODE || resultType == TypedValue.TYPE_ATTRIBUTE) {
                merged = ResultSet.mergeRemoveDups(merged, subset, false);
            } else {
                merged = ResultSet.mergeKeepDups(merged, subset);
            }
        }
        // A merge may hand back one of its inputs, which goes back to the pool; copy it out.
        ResultSet results = new ResultSet(merged.getSize() + 1);
        results.addValues(merged);
        return results;
    }

    /**
     * Returns every subset to the pool and empties the list for reuse. Call only after
     * mergeSubsets, whose result is a separate copy.
     */
    void freeSubsets(QueryContext cx, List subsetList) {
        int size = subsetList.size();
        for (int i = 0; i < size; i++) {
            cx.putResultSet((ResultSet) subsetList.elementAt(i));
        }
        subsetList.reset();
    }
}
