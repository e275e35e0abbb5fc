package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.Values;

class ParsedComparison extends ParsedExpression {
  
    static final String MSG_MISSING_RVALUE = "Comparison requires an rvalue";
  
    static final String MSG_TOO_MANY_RVALUES =
      "Comparison righthand operand evaluates to more than one value";
  
    ParsedQuery parsedQuery;
    ParsedExpression leftOperand;
    int relationIndex;
    ParsedExpression rightOperand;
    boolean matchAll;

    /**
     * Grammar: an optional "any" (101) or "all" (100) multiplicity, a path, then an optional
     * comparison operator followed by a right operand.
     */
    static ParsedExpression createXql( TokenBuffer tokens, 
                                       ParsedQuery parsedQuery,
                                       int dotResultType,
                                       Values namespaceHash )
      throws WattExpressionException {
        ParsedExpression parse;
        // look for all or any as first token
        int comparisonType = -1;
        boolean matchAll = false;
        boolean multiplicityFound = false;
        ExpressionToken token = tokens.getCurrent();
        if ( token != null ) {
            if ( token.getType() == XqlTokenBuffer.TOKEN_ANY ) {
                multiplicityFound = true;
                tokens.advance();
            } else if ( token.getType() == XqlTokenBuffer.TOKEN_ALL ) {
                multiplicityFound = true;
                matchAll = true;
                tokens.advance();
            }
        }

        // get hold of the primary comparison operand
        parse = ParsedAbsoluteDescendantPath.createXql( tokens,
                                                        parsedQuery,
                                                        dotResultType,
                                                        namespaceHash );

        // look for the comparator
        token = tokens.getCurrent();
        if ( ( token != null ) && 
             ( token.getType() == XqlTokenBuffer.TOKEN_NAME ) ) {
            // A word-form operator arrives as a name token; it is mapped to an operator code, and
            // only codes 400 to 411 count as comparisons.
            comparisonType = XqlTokenBuffer.stringToOperatorToken( 
                                  token.getString() );
            if ( ( comparisonType >= XqlTokenBuffer.TOKEN_1ST_COMP ) &&
                 ( comparisonType <= XqlTokenBuffer.TOKEN_LAST_COMP ) ) {
                // The offset is removed, giving a relation index from 0 to 11; for example code
                // 403 becomes 3.
                comparisonType -= 400;
            } else {
                comparisonType = -1;
            }
        } else if ( ( token != null ) &&
                    ( token.getType() >= XqlTokenBuffer.TOKEN_1ST_COMP ) &&
                    ( token.getType() <= XqlTokenBuffer.TOKEN_LAST_COMP ) ) {
            comparisonType = token.getType() - 400;
        }

        // Without an operator the left path is returned as is, unless a multiplicity word was
        // given, which is an error.
        if ( comparisonType != -1 ) { 
            // found one. go into the comparison
            ParsedExpression rightOperand;
            token = tokens.next();
            // gotta have a righthand operand!
            if ( token == null )
              throw new WattExpressionException( XqlExceptionBundle.class,
                                                 XqlExceptionBundle.MSG_MISSING_RVALUE,"" );
            // possible righthand operand is a literal constant (float,
            // integer, or text), or an absolute path.
            switch ( token.getType() ) {
            // Float (201), integer (202) and text (203) literals become constants; any other token
            // is parsed as a path.
            case XqlTokenBuffer.TOKEN_FLOAT: {
                rightOperand = ParsedFloat.createXql( tokens, parsedQuery );
                break;
            }
            case XqlTokenBuffer.TOKEN_INTEGER: {
                rightOperand = ParsedInteger.createXql( tokens, parsedQuery );
                break;
            }
            case XqlTokenBuffer.TOKEN_TEXT: {
                rightOperand = ParsedText.createXql( tokens, parsedQuery );
                break;
            }
            default: {
                rightOperand = ParsedAbsoluteDescendantPath.createXql( tokens,
                                                                       parsedQuery,
                                                                       dotResultType,
                                                                       namespaceHash );
            }
            }
            // The relation is chosen from both operands' result types and the operator; the query
            // keeps the spec and the node stores only its index.
            RelationSpec relationSpec = new RelationSpec( parse.getResultType(), 
                                                          comparisonType, 
                                                          rightOperand.getResultType() );
            int relationIndex = parsedQuery.addRelationSpec( relationSpec );
            parse = new ParsedComparison( parsedQuery,
                                          matchAll,
                                          parse,
                                          relationIndex,
                                          rightOperand );
        } else if ( multiplicityFound == true ) {
            // had multiplicity but no comparator - that's a sure sign
            // the query was screwed up!
            throw new WattExpressionException( XqlExceptionBundle.class,
                                               XqlExceptionBundle.MISSING_COMPARE_OPERATOR,
                                               "" );
        }
        return parse;
    }

    ParsedComparison( ParsedQuery parsedQuery,
                      boolean matchAll,
                      ParsedExpression leftOperand,
                      int relationIndex,
                      ParsedExpression rightOperand ) {
        this.parsedQuery = parsedQuery;
        this.matchAll = matchAll;
        this.leftOperand = leftOperand;
        this.relationIndex = relationIndex;
        this.rightOperand = rightOperand;
    }

    int getResultType() {
        return leftOperand.getResultType();
    }

    boolean isRelative() {
        return leftOperand.isRelative();
    }

    /**
     * If the right side yields no values nothing is added; if it yields more than one, evaluation
     * fails.
     */
    void addToResults( QueryContext cx, 
                       ReferenceNode refNode, 
                       ResultSet results )
      throws WattEvaluationException, WMDocumentException {
      
        // first, we need to know what value we're dealing with on 
        // the right hand side of the comparison. most values are 
        // constant: e.g. this is the value "foo" in 
        // "elements( a, text() = "foo" )".  Other times the 
        // right hand side of the comparison is based on the
        // value of the current refNode: e.g.  "elements( ., . = "foo" )".
        // So there are two cases.
        //
        // 1. Two or more values on the right hand side of the comparison.
        // This is an error.
        // 2. One value on the right hand side.
        // We evaluate the left hand side, then compare each result
        // from the left hand side to the right hand side, and add to the
        // results if the comparison succeeds.
        //
        // a final note: if there aren't any righthand values then there can't
        // be a match, so we can't simply evaluate the lefthand side and compare
        // it to nothing.
        ResultSet rightResults = rightOperand.getResults( cx, refNode );

        if ( rightResults.getSize() > 1 ) {
            // too many righthand values
            throw new WattEvaluationException( XqlExceptionBundle.class,
                                               XqlExceptionBundle.MSG_TOO_MANY_RVALUES,
                                               "" );
        } else if ( rightResults.getSize() == 1 ) {
            ResultSet leftResults = leftOperand.getResults( cx, refNode );
            int numValues = leftResults.getSize();

            // so there must be exactly one righthand value. that's what
            // we compare each lefthand value to.
            // indeed, each lefthand must match (for "all") or there
            // must be at least one (for "any").
            // in the former case, if they don't all match it's a failure
            // and in the latter case any one match counts as success.
            Relation relation = cx.getRelation( relationIndex );
            relation.setRValue( rightResults );
            int valIndex = 0;
            // With "all", the left values are added only when every one of them satisfies the
            // relation; an empty left side adds nothing because there are no values to add.
            if ( matchAll ) {
                // for "all" semantics we must have
                boolean allMatch = true;
                // as long as each lefthand value successfully compares to
                // the righthand value we keep checking the left values
                while ( ( allMatch == true ) && ( valIndex < numValues ) ) {
                    relation.setLValue( leftResults.getValue( valIndex++ ) );
                    if ( relation.holds() == false ) {
                        allMatch = false;
                    }
                }
                // if we reached the end of the left values and succeeded
                // for all of them, then we need to return them to the caller.
                if ( allMatch == true ) {
                    // go back over the values and return them to the caller.
                    valIndex = 0;
                    while ( valIndex < numValues ) {
                        // These are added with the positions from leftResults so document order is
                        // kept.
                        results.addValue( leftResults, valIndex++ );
                    }
                }
            } else { // "any" semantics. 
                // just go over the lefthand values and compare to the righthand.
                // those that match are to be returned.
                for ( ; valIndex < numValues; valIndex++ ) {
                    Object lvalue = leftResults.getValue( valIndex );
                    relation.setLValue( lvalue );
                    if ( relation.holds() == true ) {
                        // we've passed. return the value to the caller
                        results.addValue( lvalue, 
                                          leftResults.getPosition( valIndex ));
                    }
                }
            }
            cx.putResultSet( leftResults );
        }
        cx.putResultSet( rightResults );
    }

    /**
     * Mirrors addToResults but returns at the first deciding value, checking from the last left
     * value back to the first. With "all", an empty left side gives true; with "any", it gives
     * false.
     */
    boolean getBoolean( QueryContext cx, ReferenceNode refNode ) 
      throws WattEvaluationException, WMDocumentException {

        // see comments in addToResults
        ResultSet rightResults = rightOperand.getResults( cx, refNode );
        if ( rightResults.getSize() > 1 ) {
            // too many righthand values
            throw new WattEvaluationException( XqlExceptionBundle.class,
                                               XqlExceptionBundle.MSG_TOO_MANY_RVALUES,
                                               "" );
        } else if ( rightResults.getSize() == 1 ) {
            ResultSet leftResults = leftOperand.getResults( cx, refNode );
            int valIndex = leftResults.getSize();

            Relation relation = cx.getRelation( relationIndex );
            relation.setRValue( rightResults );
            if ( matchAll ) {
                // Both pooled result sets are handed back on every return path so the context pool
                // stays balanced.
                while ( valIndex-- != 0 ) {
                    relation.setLValue( leftResults.getValue( valIndex ) );
                    if ( relation.holds() == false ) {
                        cx.putResultSet( leftResults );
                        cx.putResultSet( rightResults );
                        return false;
                    }
                }
                cx.putResultSet( leftResults );
                cx.putResultSet( rightResults );
                return true;
            } else {
                while ( valIndex-- != 0 ) {
                    relation.setLValue( leftResults.getValue( valIndex ) );
                    if ( relation.holds() == true ) {
                        cx.putResultSet( leftResults );
                        cx.putResultSet( rightResults );
                        return true;
                    }
                }
                cx.putResultSet( leftResults );
                cx.putResultSet( rightResults );
                return false;
            }
        } else {
            cx.putResultSet( rightResults );
            return false;
        }
    }

    String toXmlString( int t ) {
        return toXmlOrXql( true, t );
    }

    String toXqlString() {
        return toXmlOrXql( false, 0 );
    }

    /**
     * The operator and typecast names come from the RelationSpec held by the query, because the
     * node stores only relationIndex.
     */
    String toXmlOrXql( boolean toXml, int t ) {
        String multiplicity = matchAll ? "all" : "any";

        // we need to re-look up the comparator stuff because that's
        // where we hold the information about the operator
        RelationSpec[] relationSpecs = parsedQuery.getRelationSpecs();
        RelationSpec relationSpec = relationSpecs[relationIndex];
        String relationType = 
          Relation.getTypeString( relationSpec.sourceRelation.getRelationType() );
        String typecastType = 
          TypedValue.getTypeString( relationSpec.sourceRelation.getComparedType() );
        if ( toXml ) {
            StringBuffer sb = new StringBuffer();
            sb.append( tab(t) + "<" + relationType 
                       + " typecast='" + typecastType + "'" 
                       + " multiplicity='" + multiplicity + "'>\n" );
            sb.append( tab(t+1) + "<lvalue>\n" );
            sb.append( leftOperand.toXmlString( t+2 ) );
            sb.append( tab(t+1) + "</lvalue>\n" );
            sb.append( tab(t+1) + "<rvalue>\n" );
            sb.append( rightOperand.toXmlString( t+2 ) );
            sb.append( tab(t+1) + "</rvalue>\n" );
            sb.append( tab(t) + "</" + relationType + ">\n" );
            return sb.toString();
        } else {
            if ( relationType.equalsIgnoreCase( "EQ" ) ) {
                relationType = "=";
            } else if ( relationType.equalsIgnoreCase( "NE" ) ) {
                relationType = "!=";
            } else {
                // Operators other than EQ and NE are written in the $name$ form with spaces around
                // them; for example GT becomes " $GT$ ".
                relationType = " $" + relationType + "$ ";
            }

            String comparison = leftOperand.toXqlString() +
              relationType + rightOperand.toXqlString();
            // "any" is the default, so only "all" is written back out as a $all$ prefix.
            if ( multiplicity.equals( "all" ) )
                return "$all$ "+comparison;
            else 
                return comparison;
        }
    }

}
