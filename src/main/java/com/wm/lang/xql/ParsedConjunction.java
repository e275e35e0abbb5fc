/*
 * Builds and evaluates the AND level of the XQL parse tree. createXql parses one negation-level
 * operand, and while the current token is an AND it consumes it and parses another. Two or more
 * operands are wrapped in a conjunction, and a single operand is returned unwrapped. Evaluation
 * always yields a boolean: operands are tested from last to first, evaluation stops at the first
 * false, and the reference node is reset between operands.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;
import com.wm.util.Values;

class ParsedConjunction extends ParsedExpression {

    ParsedExpression[] operands;

    static ParsedExpression createXql(
        TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, Values namespaceHash)
        throws WattExpressionException {
            
        ParsedExpression parse = ParsedNegation.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
        ExpressionToken token = tokens.getCurrent();
        if (checkForAndToken(token)) {
            List parseList = new List();
            parseList.addElement(parse);
            // A do-while fits here because the first AND has already been seen; advance consumes
            // each AND before the next operand is parsed.
            do {
                tokens.advance();
                parse = ParsedNegation.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
                parseList.addElement(parse);
                token = tokens.getCurrent();
            } while (checkForAndToken(token));
            // Operands keep source order. This point is reached only with at least two operands,
            // so operands[0] always exists for toXqlString.
            parse = new ParsedConjunction(parseList);
        }
        return parse;
    }

    // Accepts the AND operator token, or a name token whose text maps to the AND operator.
    static boolean checkForAndToken(ExpressionToken token) throws WattExpressionException {
         return token != null 
              && (token.getType() == XqlTokenBuffer.TOKEN_AND
                   || (token.getType() == XqlTokenBuffer.TOKEN_NAME 
                        && XqlTokenBuffer.stringToOperatorToken(token.getString()) == XqlTokenBuffer.TOKEN_AND));
    }

    ParsedConjunction(List parseList) {
        operands = new ParsedExpression[parseList.size()];
        int length = operands.length;
        for (int i = 0; i < length; i++) {
            operands[i] = (ParsedExpression) parseList.elementAt(i);
        }
    }

    int getResultType() {
        return TypedValue.TYPE_BOOLEAN;
    }

    /**
     * The conjunction is relative only if every operand is, so one absolute operand makes the
     * whole AND absolute.
     */
    boolean isRelative() {
        int opIndex = operands.length;
        while (opIndex-- != 0) {
            if (!operands[opIndex].isRelative()) {
                return false;
            }
        }
        return true;
    }

    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
        throws WattEvaluationException, WMDocumentException {

        results.addValue(new Boolean(getBoolean(cx, refNode)), refNode.getPosition());
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
        int opIndex = operands.length;
        // getMembers and setMembers pair refNode with a spare reference node taken from the
        // context, so refNode can be reset after each true operand before the next runs. The spare
        // is returned with putReferenceNode on both exits.
        ReferenceNode saveRefNode = cx.getReferenceNode();
        refNode.getMembers(saveRefNode);
        // Operands are tested from last to first. With operands a, b, c, c runs first; if it is
        // false, a and b are never evaluated.
        while (opIndex-- != 0) {
            if (!operands[opIndex].getBoolean(cx, refNode)) {
                cx.putReferenceNode(saveRefNode);
                return false;
            }
            refNode.setMembers(saveRefNode);
        }
        cx.putReferenceNode(saveRefNode);
        return true;
    }

    /**
     * Renders an AND element with each operand nested one tab level deeper.
     */
    String toXmlString(int t) {
        StringBuffer sb = new StringBuffer();
        sb.append(tab(t) + "<AND>\n");
        int length = operands.length;
        for (int i = 0; i < length; i++) {
            sb.append(operands[i].toXmlString(t + 1));
        }
        sb.append(tab(t) + "</AND>\n");
        return sb.toString();
    }

    /**
     * Prints the operands in parentheses joined by " $AND$ ", so operands x and y print as "(x
     * $AND$ y)".
     */
    String toXqlString() {
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        sb.append(operands[0].toXqlString());

        int length = operands.length;
        for (int i = 1; i < length; i++) {
            sb.append(" $AND$ " + operands[i].toXqlString());
        }

        sb.append(')');
        return sb.toString();
    }
}
