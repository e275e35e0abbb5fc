/*
 * Parses and evaluates the prefix NOT operator. createXql consumes any number of leading NOT
 * tokens and wraps the expression that ParsedUnion.createXql parses in one ParsedNegation per
 * token. Evaluation negates the operand's getBoolean, exactly as not(q) does.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Values;

/**
 * Node for "$not$ operand"; a term without the NOT operator is returned unwrapped.
 */
class ParsedNegation extends ParsedExpression {

    ParsedExpression operand;

    static ParsedExpression createXql(
        TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        if (checkForNotToken(tokens.getCurrent())) {
            // Step over the NOT token; a NOT may itself be negated.
            tokens.advance();
            // Two NOT tokens give a ParsedNegation inside a ParsedNegation, which evaluates back
            // to the operand's own truth.
            return new ParsedNegation(createXql(tokens, parsedQuery, dotResultType, namespaceHash));
        }
        // Without a NOT token, the rest of the term is left to the union parser, so a preceding
        // NOT applies to everything that parser returns.
        return ParsedUnion.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
    }

    // Accepts the NOT operator token, or a name token whose text maps to the NOT operator.
    static boolean checkForNotToken(ExpressionToken token) throws WattExpressionException {
        // A null token, as at the end of input, is never taken as NOT.
        return token != null
            && (token.getType() == XqlTokenBuffer.TOKEN_NOT
                || (token.getType() == XqlTokenBuffer.TOKEN_NAME
                    && XqlTokenBuffer.stringToOperatorToken(token.getString()) == XqlTokenBuffer.TOKEN_NOT));
    }

    ParsedNegation(ParsedExpression operand) {
        this.operand = operand;
    }

    int getResultType() {
        return TypedValue.TYPE_BOOLEAN;
    }

    boolean isRelative() {
        return operand.isRelative();
    }

    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
        throws WattEvaluationException, WMDocumentException {

        int position = refNode.getPosition();
        // One Boolean is added per reference node, at that node's position.
        results.addValue(Boolean.valueOf(getBoolean(cx, refNode)), position);
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
        return !operand.getBoolean(cx, refNode);
    }

    String toXmlString(int t) {
        return tab(t) + "<NOT>\n" + operand.toXmlString(t + 1) + tab(t) + "</NOT>\n";
    }

    String toXqlString() {
        // Printed with the $not$ spelling, whichever token form was parsed.
        return "$not$ " + operand.toXqlString();
    }
}
