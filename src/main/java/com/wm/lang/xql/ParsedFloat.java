/*
 * Represents a float literal. createXql reads the current token as a FloatToken and consumes it.
 * The constructor builds a result set once, holding the Float at position 0, and getResults
 * returns that set instead of borrowing one from the context. As a boolean the literal is always
 * true, and it always counts as relative.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.FloatToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;

class ParsedFloat extends ParsedExpression {

    /**
     * Holds the single constant value and is shared by every getResults call on this node.
     */
    ResultSet constantResult = new ResultSet(2);
    Float floatObject;
    float floatValue;

    static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery) throws WattExpressionException {
        FloatToken token = (FloatToken) tokens.getCurrent();
        tokens.advance();
        return new ParsedFloat(token.getFloat());
    }

    ParsedFloat(float floatValue) {
        floatObject = new Float(floatValue);
        constantResult.addValue(floatObject, 0);
        this.floatValue = floatValue;
    }

    float getFloat() {
        return floatValue;
    }

    int getResultType() {
        return TypedValue.TYPE_FLOAT;
    }

    boolean isRelative() {
        return true;
    }

    /**
     * Adds the boxed value at position 0 regardless of the reference node.
     */
    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results) throws WattEvaluationException {

        results.addValue(floatObject, 0);
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException {

        return true;
    }

    ResultSet getResults(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException {

        return constantResult;
    }

    String toXmlString(int t) {
        return tab(t) + "<float>" + floatObject + "</float>\n";
    }

    /**
     * Appends ".0" when the Float text has no decimal point. Text such as "2.5" is kept as is.
     */
    String toXqlString() {
        String floatString = floatObject.toString();
        if (floatString.indexOf('.') < 0) {
            floatString = floatString + ".0";
        }
        return floatString;
    }
}
