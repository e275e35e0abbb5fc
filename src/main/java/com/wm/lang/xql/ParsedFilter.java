/*
 * Parses a term followed by any number of bracketed subqueries, and keeps only the term's results
 * for which every subquery is true. getTerm reads one term: a parenthesised disjunction, an
 * @attribute, ".", a function call, an element name or a wildcard. createXql then loops over "[
 * ... ]" groups, parsing each as a full disjunction whose dot type is the term's result type. Each
 * subquery must be relative and be closed by "]", and subqueries are allowed only on node or
 * attribute terms. During evaluation, each item from the term is assigned into the reference node
 * before each subquery runs.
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

class ParsedFilter extends ParsedExpression {

    ParsedExpression   leftOperand;
    ParsedExpression[] subqueries;

    static ParsedExpression createXql(
        TokenBuffer tokens, ParsedQuery parsedQuery,
        int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        ParsedExpression parse = getTerm(tokens, parsedQuery, dotResultType, namespaceHash);

        ExpressionToken    token         = tokens.getCurrent();
        List               subqueryList  = new List();
        // With no token after the term, the loop never runs.
        boolean            endOfFilter   = token == null;

        while (!endOfFilter) {
            switch (token.getType()) {
              case XqlTokenBuffer.TOKEN_L_BRACKET :
                // Moves to the token that follows "[".
                token = tokens.next();
                if (token == null) {
                    endOfFilter = true;
                } else if (token.getType() == XqlTokenBuffer.TOKEN_INTEGER || token.getType() == XqlTokenBuffer.TOKEN_R_BRACKET) {
                    // Empty subquery.  Put the token back and leave.
                    tokens.retreat();
                    // When an integer or "]" follows "[", retreat makes "[" current again, so the
                    // bracket stays unconsumed for later parsing.
                    endOfFilter = true;
                } else {
                    // Inside brackets, "." denotes an item selected by the term, so the term's
                    // result type becomes the subquery's dot type.
                    ParsedExpression tmpParse = ParsedDisjunction.createXql(tokens,
                        parsedQuery, parse.getResultType(), namespaceHash);
                    // Subqueries are evaluated against each selected item, so an absolute subquery
                    // is rejected at parse time.
                    if (tmpParse.isRelative()) {
                        subqueryList.addElement(tmpParse);
                    } else {
                        throw new WattExpressionException(
                            XqlExceptionBundle.class,
                            XqlExceptionBundle.ALLOW_ONLY_RELATIVE_QUERY,"");
                    }

                    token = tokens.getCurrent();

                    // Both a wrong token and the end of input after the subquery count as an
                    // unmatched bracket.
                    if (token == null || token.getType() != XqlTokenBuffer.TOKEN_R_BRACKET) {
                        throw new WattExpressionException(
                            XqlExceptionBundle.class,
                            XqlExceptionBundle.BRACET_NOT_MATCH,"");
                    } else {
                        // Current token closes the subquery.  Advance past it.
                        token = tokens.next();
                        if (token == null) {
                            endOfFilter = true;
                        }
                    }
                }  // not empty subquery
                break;

              default:
                  // Any other token ends the filter and stays current for the caller.
                  endOfFilter = true;
            }
        }

        // Only a term with subqueries is wrapped and type-checked. "a" comes back as the plain
        // element parse, while "a[b]" becomes a filter over it.
        if (subqueryList.size() != 0) {
            if ((parse.getResultType() != TypedValue.TYPE_NODE)
                && (parse.getResultType() != TypedValue.TYPE_ATTRIBUTE)) {
                throw new WattExpressionException(
                    XqlExceptionBundle.class,
                    XqlExceptionBundle.SELECT_NODE_OR_ATTRIBUTE,"");
            }
            parse = new ParsedFilter(parse, subqueryList);
        }
        return parse;
    }


    static ParsedExpression getTerm(TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        ParsedExpression parse;
        ExpressionToken token = tokens.getCurrent();

        if (token == null) {
            throw new WattExpressionException(
                XqlExceptionBundle.class,
                XqlExceptionBundle.TERM_MISSING_OR_INVALID,"");
        }

        switch(token.getType()) {
          // A parenthesised group holds a whole disjunction and must end with ")". A wrong token
          // and the end of input raise different messages.
          case XqlTokenBuffer.TOKEN_L_PAREN :
            // Handle parentheses here instead of reducing one more level
            tokens.advance();

            parse = ParsedDisjunction.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
            token = tokens.getCurrent();
            if (token != null) {
                if (token.getType() != XqlTokenBuffer.TOKEN_R_PAREN) {
                    throw new WattExpressionException(
                        XqlExceptionBundle.class,
                        XqlExceptionBundle.PARATHE_NOT_MATCH_TOKEN,"", token.toString());
                }
                tokens.advance();
            } else {
                throw new WattExpressionException(
                    XqlExceptionBundle.class,
                    XqlExceptionBundle.PARATHE_NOT_MATCH_TOKEN_END,"");
            }
            break;

          case XqlTokenBuffer.TOKEN_AT :
            // "@" is consumed here, and the attribute constructor reads the name that follows.
            tokens.advance();
            parse = new ParsedFunction_attribute(tokens, dotResultType, namespaceHash);
            break;

          case XqlTokenBuffer.TOKEN_DOT :
            // "." takes the dot type of the surrounding context, which for a subquery is the
            // filtered term's type.
            parse = new ParsedDot(dotResultType);
            tokens.advance();
            break;

          case XqlTokenBuffer.TOKEN_NAME :
            // A name followed by an opening parenthesis is a function call
            token = tokens.next();
            tokens.retreat();
            if (token != null
                 && (token.getType() == XqlTokenBuffer.TOKEN_L_PAREN))
            {
                parse = ParsedInvocation.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
            } else {
                parse = new ParsedFunction_element(tokens, dotResultType, namespaceHash);
            }
            break;

          case XqlTokenBuffer.TOKEN_WILDCARD :
            // A bare wildcard is parsed as an element selection.
            parse = new ParsedFunction_element(tokens, dotResultType, namespaceHash);
            break;

          default:
              throw new WattExpressionException(
                   XqlExceptionBundle.class,
                   XqlExceptionBundle.TERM_MISSPLACE_OR_INVALID,"", token.toString());
        }
        return parse;
    }

    ParsedFilter(ParsedExpression leftOperand, List subqueryList) {
        this.leftOperand = leftOperand;
        subqueries = new ParsedExpression[subqueryList.size()];
        int length = subqueries.length;
        for (int i = 0; i < length; i++) {
            subqueries[i] = (ParsedExpression) subqueryList.elementAt(i);
        }
    }

    int getResultType() {
        return leftOperand.getResultType();
    }

    boolean isRelative() {
        return leftOperand.isRelative();
    }

    void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
        throws WattEvaluationException, WMDocumentException {

        // The term's results are computed once, and an item is kept only if all subqueries are
        // true for it. If the term yields three nodes and subqueries p and q exist, a node for
        // which p is false skips q and is dropped.
        ResultSet leftSet = leftOperand.getResults(cx, refNode);
        int leftSetSize = leftSet.getSize();
        int length = subqueries.length;

        for (int nodeIndex = 0; nodeIndex < leftSetSize; nodeIndex++) {
            int subqueryIndex = 0;
            boolean matches;

            // The do-while always runs the first subquery, which exists because a filter is built
            // only when at least one subquery was parsed. refNode is reassigned before every
            // subquery because a subquery may move it.
            do {
                refNode.assign(leftSet, nodeIndex);
                matches = subqueries[subqueryIndex].getBoolean(cx, refNode);
            }
            while (   matches
                   && (++subqueryIndex < length));

            if (matches) {
                results.addValue(leftSet, nodeIndex);
            }
        }
        // The borrowed term result set is returned to the context after every item is processed.
        cx.putResultSet(leftSet);
    }

    boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
        // leftSet comes from this filter's getResults, which goes through addToResults above. The
        // method returns true at the first item that passes every subquery.
        ResultSet leftSet = getResults(cx, refNode);
        int leftSetSize = leftSet.getSize();
        int length = subqueries.length;

        for (int nodeIndex = 0; nodeIndex < leftSetSize; nodeIndex++) {
            int subqueryIndex = 0;
            boolean matches;

            do {
                refNode.assign(leftSet, nodeIndex);
                matches = subqueries[subqueryIndex].getBoolean(cx, refNode);
            }
            while (   matches
                   && (++subqueryIndex < length));

            if (matches) {
                // The borrowed set is returned to the context on both the true and false exits.
                cx.putResultSet(leftSet);
                return true;
            }
        }
        cx.putResultSet(leftSet);
        return false;
    }

    String toXmlString(int t) {
        StringBuffer sb = new StringBuffer();
        sb.append(tab(t) + "<FILTER>\n");
        sb.append(leftOperand.toXmlString(t + 1));
        int length = subqueries.length;
        for (int i = 0; i < length; i++) {
            sb.append(tab(t + 1) + "<SUBQUERY>\n");
            sb.append(subqueries[i].toXmlString(t + 2));
            sb.append(tab(t + 1) + "</SUBQUERY>\n");
        }
        sb.append(tab(t) + "</FILTER>\n");
        return sb.toString();
    }

    /**
     * Appends each subquery in brackets after the term, so a term a with subqueries b and c prints
     * as "a[b][c]".
     */
    String toXqlString() {
        StringBuffer sb = new StringBuffer();
        sb.append(leftOperand.toXqlString());
        int length = subqueries.length;
        for (int i = 0; i < length; i++) {
            sb.append("[" + subqueries[i].toXqlString() + "]");
        }
        return sb.toString();
    }
}
