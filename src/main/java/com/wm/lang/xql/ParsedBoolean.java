/*
 * Parses a zero-argument boolean function call into a constant expression node. The name must be
 * TRUE or FALSE in any case, followed by "(" and ")". Every evaluation method ignores the query
 * context and reference node: getBoolean returns the stored flag, addToResults appends the shared
 * Boolean object, and getResults returns one prebuilt ResultSet. The serializers turn the value
 * back into true()/false() or an empty XML tag.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.StringToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

/**
 * This represents one of the built-in functions that deal with booleans.
 */
class ParsedBoolean extends ParsedExpression {

    boolean booleanValue;
    Boolean booleanObject;
    /**
     * Filled once in the constructor and returned as the same instance by every getResults call,
     * rather than as a set taken from the context.
     */
    ResultSet constantResult = new ResultSet( 2 );

    static ParsedExpression createXql( TokenBuffer tokens,
                                       ParsedQuery parsedQuery,
                                       int dotResultType )
      throws WattExpressionException {
        // Stays null only on paths that throw, so a successful parse never returns null.
        ParsedExpression parse = null;
        ExpressionToken token = tokens.getCurrent();
        // the component of all function calls is the name of the function
        if ( ( token == null ) || 
             ( token.getType() != XqlTokenBuffer.TOKEN_NAME ) ) {
            throw new WattExpressionException( XqlExceptionBundle.class,
                                               XqlExceptionBundle.BOOLEAN_EXPECTED,
                                               "" );
        }

        // The name is saved before advancing because the token variable is reused for the
        // parenthesis checks.
        String name = ((StringToken)token).getString();
        // advance past functionname
        token = tokens.next();
        if ( ( token == null ) || 
             ( token.getType() != XqlTokenBuffer.TOKEN_L_PAREN ) ) {
            throw new WattExpressionException( XqlExceptionBundle.class,
                                               XqlExceptionBundle.LEFT_PARATHE_EXPECTED,
                                               "" );
        } else {
            // advance past leftpar
            token = tokens.next();
            if ( ( token == null ) || 
                 ( token.getType() != XqlTokenBuffer.TOKEN_R_PAREN ) ) {
                throw new WattExpressionException( XqlExceptionBundle.class,
                                                   XqlExceptionBundle.RIGHT_PARATHE_EXPECTED,
                                                   "" );
            } else {
                // advance past rightpar
                tokens.advance();
                // The name is checked only after "()" has been consumed. So "foo()" fails as an
                // invalid boolean method, not as a parenthesis error, while "True()" and "tRuE()"
                // both yield true.
                if ( name.equalsIgnoreCase( "TRUE" ) ) {
                    parse = new ParsedBoolean( true );
                } else if ( name.equalsIgnoreCase( "FALSE" ) ) {
                    parse = new ParsedBoolean( false );
                } else {
                    throw new WattExpressionException( XqlExceptionBundle.class,
                                                       XqlExceptionBundle.INVALID_BOOLEAN_METHOD,
                                                       "",
                                                       name );
                }
            }
        }
        return parse;
    }

    ParsedBoolean( boolean value ) {
        booleanValue = value;
        booleanObject = new Boolean( booleanValue );
        // The single value is stored at position 0.
        constantResult.addValue( booleanObject, 0 );
    }

    int getResultType() {
        return TypedValue.TYPE_BOOLEAN;
    }

    /**
     * Reports relative, unlike the absolute path classes, which return false.
     */
    boolean isRelative() {
        return true;
    }

    void addToResults( QueryContext cx, 
                       ReferenceNode refNode, 
                       ResultSet results ) 
      throws WattEvaluationException {
        // Appends the same Boolean instance on every call, whatever refNode is.
        results.addValue( booleanObject, 0 );
    }

    boolean getBoolean( QueryContext cx, ReferenceNode refNode )
      throws WattEvaluationException {
        return booleanValue;
    }

    ResultSet getResults( QueryContext cx, ReferenceNode refNode ) {
        return constantResult;
    }

    String toXmlString( int t ) {
        if ( booleanValue )
            return tab(t) + "<true/>\n";
        else
            return tab(t) + "<false/>\n";
    }

    /**
     * Emits the form that createXql accepts, so re-parsing this text gives the same value.
     */
    String toXqlString() {
        if ( booleanValue )
            return "true()";
        else
            return "false()";
    }

}
