package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Values;

/**
 * ParsedAbsoluteDescendantPath represents an absolute XPath expression.
 * In particular it represents a path which has a leading double slash,
 * and which is to be interpreted with respect to the "root" of 
 * the document.  The root is the node returned by the "/" operator with
 * no leading operand.  Nodes whose reference by an absolute XPath
 * are typically children of the root node.
 */
class ParsedAbsoluteDescendantPath extends ParsedRecursiveDescender {

    /**
     * Parses an optional leading double slash (token 308); without one, parsing is delegated to
     * ParsedAbsoluteChildPath, which deals with a single slash or a relative path.
     */
    static ParsedExpression createXql( TokenBuffer tokens, 
                                       ParsedQuery parsedQuery,
                                       int dotResultType,
                                       Values namespaceHash )
      throws WattExpressionException {
        ParsedExpression parse;

        ExpressionToken token = tokens.getCurrent();
        if ( token == null )
          throw new WattExpressionException( XqlExceptionBundle.class,
                                             XqlExceptionBundle.MSG_PATH_MISSING,
                                             "" );
        // A double slash has to be followed by a path; that path is parsed with dot result type 5
        // since "." means the root.
        if ( token.getType() == XqlTokenBuffer.TOKEN_SLASH_SLASH ) {
            // advance past the double slash
            tokens.advance();
            parse = ParsedRelativeDescendantPath.createXql( tokens, parsedQuery,
                                                            TypedValue.TYPE_NODE,
                                                            namespaceHash );
            // Descendant search orders results by document position, so the query records that
            // node positions will be needed.
            parse = new ParsedAbsoluteDescendantPath( parse );
            // note that we need the node position information
            parsedQuery.needNodePositions();
        } else {
            parse = ParsedAbsoluteChildPath.createXql( tokens, parsedQuery,
                                                       dotResultType,
                                                       namespaceHash );
        }
        return parse;
    }

    ParsedAbsoluteDescendantPath( ParsedExpression operand ) {
        super( operand );
    }

    int getResultType() {
        return descentOperand.getResultType();
    }

    boolean isRelative() {
        return false;
    }
  
    /**
     * Builds the full descendant set in a pooled result set, copies it into results and returns
     * the pooled set to the context.
     */
    void addToResults( QueryContext cx, 
                       ReferenceNode refNode, 
                       ResultSet results ) 
      throws WattEvaluationException, WMDocumentException {
        ResultSet operandSet = getResults( cx, refNode );
        results.addValues( operandSet );
        cx.putResultSet( operandSet );
    }

    /**
     * The boolean form searches downward from the root and may stop early, without building and
     * merging the whole result set.
     */
    boolean getBoolean( QueryContext cx, ReferenceNode refNode )
      throws WattEvaluationException, WMDocumentException {
        ReferenceNode rootRefNode = cx.getRootReferenceNode();
        boolean result = descendForBoolean( cx, rootRefNode );
        cx.putReferenceNode( rootRefNode );
        return result;
    }

    /**
     * Gathers matches level by level, starting with the root's children at depth 1, then merges
     * the per-level subsets to remove duplicates and restore document order.
     */
    ResultSet getResults( QueryContext cx, ReferenceNode refNode )
      throws WattEvaluationException, WMDocumentException {
        ReferenceNode rootRefNode;

        // the list of ResultSets that will contain all subsequent subsets
        List resultSubsetList = new List();

        // first add the subset of children of the root node
        rootRefNode = cx.getRootReferenceNode();
        // The first subset has to be in the list before descending, so the merge covers matches
        // directly under the root.
        ResultSet subset = cx.getResultSet();
        resultSubsetList.addElement( subset );
        descentOperand.addToResults( cx, rootRefNode, subset );
        cx.putReferenceNode( rootRefNode );
        
        // now for each of those children, get the respective subset
        // of their children.  Accumulate them all.
        rootRefNode = cx.getRootReferenceNode();
        // A fresh root reference node is borrowed for the descent because the first one was
        // already returned to the context.
        descendForSubsets( cx, rootRefNode, resultSubsetList, 1 );

        // we now have all the subsets that make up the results.
        // merge them to remove redundancies and order the rest
        // of the results.
        ResultSet results = mergeSubsets( resultSubsetList );

        // we finished with the subsets
        freeSubsets( cx, resultSubsetList );
        // The merged result is built before the subsets are freed, so the subsets must not be
        // freed any earlier.
        cx.putReferenceNode( rootRefNode );

        return results;
    }

    String toXmlString( int t ) {
        StringBuffer sb = new StringBuffer();
        sb.append( tab(t) + "<DESCENDANT-OF-ROOT>\n" );
        sb.append( descentOperand.toXmlString( t+1 ) );
        sb.append( tab(t) + "</DESCENDANT-OF-ROOT>\n" );
        return sb.toString();
    }

    String toXqlString() {
        return "//"
          + descentOperand.toXqlString();
    }

}
