/*
 * Represents "." as the current reference node. Its result type is whatever the enclosing context
 * passes in, it always counts as relative, and as a boolean it is always true. Evaluating it adds
 * the reference node's node and position.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;

class ParsedDot extends ParsedExpression {

    int resultType;

    ParsedDot(int resultType) {
        this.resultType = resultType;
    }

    int getResultType() {
        return resultType;
    }

    boolean isRelative() {
        return true;
    }

    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results) throws WattEvaluationException {

        results.addValue(refNode.getNode(), refNode.getPosition());
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException {

        return true;
    }

    String toXmlString(int t) {
        return tab(t) + "<DOT/>";
    }

    String toXqlString() {
        return ".";
    }
}
