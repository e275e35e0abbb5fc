/*
 * Builds and evaluates the OR level of the XQL parse tree, one level above conjunctions. createXql
 * parses a conjunction-level operand, and while the current token is an OR it consumes it and
 * parses another. Two or more operands are wrapped in a disjunction, and a single operand is
 * returned as is. Evaluation always yields a boolean: operands are tested from last to first,
 * evaluation stops at the first true, and the reference node is reset after each false operand.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;
import com.wm.util.Values;

class ParsedDisjunction extends ParsedExpression {

    ParsedExpression[] operands;

    static ParsedExpression createXql(
        TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        ParsedExpression parse = ParsedConjunction.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
        ExpressionToken token = tokens.getCurrent();
        
        if (checkForOrToken(token)) {
            List parseList = new List();
            parseList.addElement(parse);

            // The first OR has already been seen, so advance consumes each OR before the next
            // operand is parsed.
            do {
                tokens.advance();
                parse = ParsedConjunction.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
                parseList.addElement(parse);
                token = tokens.getCurrent();
            } while ( checkForOrToken(token) );
            
            // Reached only with at least two operands in source order, so operands[0] always
            // exists for toXqlString.
            parse = new ParsedDisjunction(parseList);
        }
        return parse;
    }

    // Accepts the OR operator token, or a name token whose text maps to the OR operator.
    private static boolean checkForOrToken(ExpressionToken token) throws WattExpressionException {
        return token != null
            && (token.getType() == XqlTokenBuffer.TOKEN_OR
                    || (token.getType() == XqlTokenBuffer.TOKEN_NAME
                            && XqlTokenBuffer.stringToOperatorToken(token.getString()) == XqlTokenBuffer.TOKEN_OR));
    }

    ParsedDisjunction(List parseList) {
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
     * Relative only when every operand is relative; a single absolute operand makes the whole OR
     * absolute.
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
        // A spare reference node from the context is paired with refNode through getMembers. After
        // each false operand, setMembers resets refNode before the next operand runs, and the
        // spare goes back with putReferenceNode on both exits.
        ReferenceNode saveRefNode = cx.getReferenceNode();
        refNode.getMembers(saveRefNode);
        // Operands are tested from last to first. With operands a, b, c, c runs first; if it is
        // true, a and b are never evaluated.
        while (opIndex-- != 0) {
            if (operands[opIndex].getBoolean(cx, refNode)) {
                cx.putReferenceNode(saveRefNode);
                return true;
            }
            refNode.setMembers(saveRefNode);
        }
        cx.putReferenceNode(saveRefNode);
        return false;
    }

    /**
     * Renders an OR element with each operand nested one tab level deeper.
     */
    String toXmlString(int t) {
        StringBuffer sb = new StringBuffer();
        sb.append(tab(t) + "<OR>\n");
        int length = operands.length;
        for (int i = 0; i < length; i++) {
            sb.append(operands[i].toXmlString(t + 1));
        }
        sb.append(tab(t) + "</OR>\n");
        return sb.toString();
    }

    /**
     * Prints the operands in parentheses joined by " $OR$ ", so operands x and y print as "(x $OR$
     * y)".
     */
    String toXqlString() {
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        sb.append(operands[0].toXqlString());

        int length = operands.length;
        for (int i = 1; i < length; i++) {
            sb.append(" $OR$ " + operands[i].toXqlString());
        }

        sb.append(')');
        return sb.toString();
    }
}
