/*
 * Parses chains of terms joined by "/" and checks them while parsing. The left side of each slash
 * must yield nodes or attributes, and the right side must report itself relative. At evaluation
 * time the left operand's results are computed first. The shared ReferenceNode is then moved to
 * each of them in turn, and the right operand runs there. The left result set is handed back to
 * the context pool at the end.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.Values;

/**
 * "left/right": right applied to each node or attribute of left. A term without a slash is
 * returned unwrapped; a/b/c groups as (a/b)/c.
 */
class ParsedRelativeChildPath extends ParsedExpression {

    /**
     * For a chain of more than two steps, this holds the path built so far.
     */
    ParsedExpression leftOperand;
    ParsedExpression rightOperand;

    static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery,
                                      int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        // The first term keeps the caller's meaning of "."; only the terms after a slash get the
        // left side's type.
        ParsedExpression parse = ParsedMethod.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
        ExpressionToken token = tokens.getCurrent();
        while (token != null && token.getType() == XqlTokenBuffer.TOKEN_SLASH) {
            int leftType = parse.getResultType();
            // For example, a left term yielding a number or string before "/" is refused with an
            // error.
            if (leftType != TypedValue.TYPE_NODE && leftType != TypedValue.TYPE_ATTRIBUTE) {
                throw new WattExpressionException(XqlExceptionBundle.class,
                                                  XqlExceptionBundle.RCPATH_NODE_ATTRI, "");
            }
            tokens.advance();
            // On the right, "." is whatever the left side selects.
            ParsedExpression right = ParsedMethod.createXql(tokens, parsedQuery, leftType, namespaceHash);
            // A right side whose isRelative is false is refused.
            if (!right.isRelative()) {
                throw new WattExpressionException(XqlExceptionBundle.class,
                                                  XqlExceptionBundle.RCPATH_ONLY_RELATIVE, "");
            }
            parse = new ParsedRelativeChildPath(parse, right);
            token = tokens.getCurrent();
        }
        return parse;
    }

    ParsedRelativeChildPath(ParsedExpression leftOperand, ParsedExpression rightOperand) {
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
    }

    /**
     * The path yields whatever its last step yields. For example, a chain ending in an attribute
     * term yields attributes.
     */
    int getResultType() {
        return rightOperand.getResultType();
    }

    /**
     * Relativity follows the leftmost term, because left-grouping puts it at the bottom of
     * leftOperand.
     */
    boolean isRelative() {
        return leftOperand.isRelative();
    }

    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
        throws WattEvaluationException, WMDocumentException {
        ResultSet leftSet = leftOperand.getResults(cx, refNode);
        int size = leftSet.getSize();
        for (int i = 0; i < size; i++) {
            // This overwrites the caller's refNode, so after the call it points at the last left
            // item visited, not its starting node.
            refNode.assign(leftSet, i);
            // Results are appended in left order, with each left item's right results together.
            rightOperand.addToResults(cx, refNode, results);
        }
        cx.putResultSet(leftSet);
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode)
        throws WattEvaluationException, WMDocumentException {
        ResultSet leftSet = leftOperand.getResults(cx, refNode);
        int size = leftSet.getSize();
        boolean found = false;
        // Stops at the first left item where the right side holds. An empty left set gives false.
        for (int i = 0; !found && i < size; i++) {
            refNode.assign(leftSet, i);
            found = rightOperand.getBoolean(cx, refNode);
        }
        cx.putResultSet(leftSet);
        return found;
    }

    /**
     * The element is indented by t and its two operands by t + 1.
     */
    String toXmlString(int t) {
        return tab(t) + "<CHILD>\n" + leftOperand.toXmlString(t + 1)
            + rightOperand.toXmlString(t + 1) + tab(t) + "</CHILD>\n";
    }

    /**
     * Rebuilds the text with a single slash between the two operands' own text.
     */
    String toXqlString() {
        return leftOperand.toXqlString() + "/" + rightOperand.toXqlString();
    }
}
