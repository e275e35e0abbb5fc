package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.Values;

/**
 * ParsedAbsoluteChildPath represents an absolute XPath expression.
 * In particular it represents a path which has a leading slash,
 * and which is to be interpreted with respect to the "root" of 
 * the document.  The root is the node returned by the "/" operator with
 * no leading operand.  Nodes whose reference by an absolute XPath
 * are typically children of the root node.
 */
class ParsedAbsoluteChildPath extends ParsedExpression {

    /**
     * The path parsed after the leading slash; it is always evaluated from the root reference
     * node, never from the caller's node.
     */
    ParsedExpression operand;

    /**
     * Parses an optional leading single slash (token 307); with no slash it falls through to a
     * relative descendant path using the caller's dotResultType.
     */
    static ParsedExpression createXql( TokenBuffer tokens, 
                                       ParsedQuery parsedQuery,
                                       int dotResultType,
                                       Values namespaceHash )
      throws WattExpressionException {
        ParsedExpression parse;

        ExpressionToken token = tokens.getCurrent();
        // if the reference is to the root or later
        if ( token == null )
          throw new WattExpressionException( XqlExceptionBundle.class,
                                             XqlExceptionBundle.MSG_PATH_MISSING,
                                             "" );
        else if ( token.getType() == XqlTokenBuffer.TOKEN_SLASH ) {
            // advance past slash if appropriate
            if ( tokens.next() == null ) {
                // A lone "/" with nothing after it selects the root itself, so the operand is a
                // bare dot with result type 5.
                parse = new ParsedDot( TypedValue.TYPE_NODE );
            } else {
                // After the slash the rest is parsed with dot result type 5 instead of the
                // caller's type, because "." now refers to the root.
                parse = ParsedRelativeDescendantPath.createXql( tokens, parsedQuery,
                                                                TypedValue.TYPE_NODE,
                                                                namespaceHash );
            }
            parse = new ParsedAbsoluteChildPath( parse );
        } else {
            // No slash: the expression is relative and is returned unwrapped.
            parse = ParsedRelativeDescendantPath.createXql( tokens, parsedQuery,
                                                            dotResultType,
                                                            namespaceHash );
        }
        return parse;
    }

    ParsedAbsoluteChildPath( ParsedExpression operand ) {
        this.operand = operand;
    }

    int getResultType() {
        return operand.getResultType();
    }

    boolean isRelative() {
        return false;
    }
  
    void addToResults( QueryContext cx, 
                       ReferenceNode refNode, 
                       ResultSet results ) 
      throws WattEvaluationException, WMDocumentException {
        // The root reference node is borrowed from the context and handed back once the operand
        // finishes; the refNode argument is ignored.
        ReferenceNode rootRefNode = cx.getRootReferenceNode();
        operand.addToResults( cx, rootRefNode, results );
        cx.putReferenceNode( rootRefNode );
    }

    boolean getBoolean( QueryContext cx, ReferenceNode refNode )
      throws WattEvaluationException, WMDocumentException {
        // Same borrow and return as addToResults; if the operand throws, the root node is not
        // handed back.
        ReferenceNode rootRefNode = cx.getRootReferenceNode();
        boolean result = operand.getBoolean( cx, rootRefNode );
        cx.putReferenceNode( rootRefNode );
        return result;
    }

    String toXmlString( int t ) {
        StringBuffer sb = new StringBuffer();
        sb.append( tab(t) + "<CHILD-OF-ROOT>\n" );
        sb.append( operand.toXmlString( t+1 ) );
        sb.append( tab(t) + "</CHILD-OF-ROOT>\n" );
        return sb.toString();
    }

    /**
     * Rebuilds the source form by putting "/" in front of the operand text.
     */
    String toXqlString() {
        return '/'
          + operand.toXqlString();
    }
}
