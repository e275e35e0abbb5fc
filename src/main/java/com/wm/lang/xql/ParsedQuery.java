/*
 * Checks that the query language is XQL, parses the expression into a tree, and records what the
 * tree will need at evaluation time. While parsing, parse nodes call the add methods and keep the
 * index each one returns. They also call needNodePositions. Later the getters turn the recorded
 * sizes and specs into arrays for building an evaluation context. getResults switches on node
 * positions in the model when asked, then runs the tree.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.IntegerList;
import com.wm.util.List;
import com.wm.util.Values;

import java.io.Serializable;

/**
 * A parsed query: the parse tree plus what each evaluation context must allocate for it (the
 * relations of its comparisons and the scratch arrays of its subscripts).
 */
class ParsedQuery implements Serializable {

    /**
     * Root of the tree. It is set once by the constructor, and every evaluation and string method
     * delegates to it.
     */
    ParsedExpression parse;
    /**
     * Starts false and only ever becomes true, for example when a "//" path is parsed. It is read
     * on each getResults call.
     */
    boolean nodePositionsNeeded;
    /**
     * Specs in the order they were registered. An index returned by addRelationSpec is a position
     * in this list.
     */
    List relationSpecs = new List();
    IntegerList integerArraySizes = new IntegerList();
    IntegerList subscriptArgArraySizes = new IntegerList();

    /**
     * Parses the whole expression from the top of the grammar with "." meaning a node; tokens
     * left over after the expression are an error.
     */
    ParsedQuery(String queryType, String expression, Values namespaces) throws WattExpressionException {
        // The check ignores case, so "xql" is accepted.
        if (!queryType.equalsIgnoreCase("XQL")) {
            throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.PQ_INVALID_TYPE, "", queryType);
        }
        XqlTokenBuffer tokens = new XqlTokenBuffer(expression);
        parse = ParsedDisjunction.createXql(tokens, this, TypedValue.TYPE_NODE, namespaces);
        // A non-null current token means the grammar stopped before the end of the text.
        if (tokens.getCurrent() != null) {
            throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.PQ_CONTAIN_EX_TERMS, "");
        }
    }

    int getResultType() {
        return parse.getResultType();
    }

    ResultSet getResults(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
        // Node positions are requested from the model before any part of the tree runs.
        if (nodePositionsNeeded) {
            cx.getModel().needNodePositions();
        }
        return parse.getResults(cx, refNode);
    }

    String toXqlString() {
        return parse.toXqlString();
    }

    void needNodePositions() {
        nodePositionsNeeded = true;
    }

    /**
     * Returns the new spec's position: the first call gives 0 and the second gives 1.
     */
    int addRelationSpec(RelationSpec spec) {
        relationSpecs.addElement(spec);
        return relationSpecs.size() - 1;
    }

    RelationSpec[] getRelationSpecs() {
        RelationSpec[] specs = new RelationSpec[relationSpecs.size()];
        for (int i = 0; i < specs.length; i++) {
            specs[i] = (RelationSpec) relationSpecs.elementAt(i);
        }
        return specs;
    }

    /**
     * Records a size and returns its index. For example, calls with 3 and then 5 return 0 and 1,
     * and getIntegerArraySizes then gives {3, 5}.
     */
    int addIntegerArray(int size) {
        integerArraySizes.addInteger(size);
        return integerArraySizes.size() - 1;
    }

    int[] getIntegerArraySizes() {
        return toArray(integerArraySizes);
    }

    int addSubscriptArgumentArray(int size) {
        subscriptArgArraySizes.addInteger(size);
        return subscriptArgArraySizes.size() - 1;
    }

    int[] getSubscriptArgArraySizes() {
        return toArray(subscriptArgArraySizes);
    }

    /**
     * Copies the values in list order. An empty list gives an empty array.
     */
    static int[] toArray(IntegerList list) {
        int[] sizes = new int[list.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = list.integerAt(i);
        }
        return sizes;
    }
}
