/*
 * Represents an integer literal in a parsed XQL expression. createXql consumes one integer token
 * and builds the node. Each instance pre-builds a one-value result set holding its boxed value,
 * which getResults returns unchanged.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.IntegerToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;

class ParsedInteger extends ParsedExpression
{
  /**
   * Per-instance result set holding just this literal at position 0, built once in the constructor
   * and returned by getResults without copying.
   */
  ResultSet constantResult = new ResultSet(2);
  Integer integerObject;
  int integerValue;

  /**
   * Expects the current token to be an integer token and consumes only that token.
   */
  static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery)
    throws WattExpressionException
  {
    IntegerToken token = (IntegerToken)tokens.getCurrent();
    tokens.advance();
    return(new ParsedInteger(token.getInteger()));
  }

  ParsedInteger(int integerValue)
  {
    integerObject = new Integer(integerValue);
    constantResult.addValue(integerObject, 0);
    this.integerValue = integerValue;
  }

  int getInteger()
  {
    return(integerValue);
  }

  int getResultType()
  {
    return(TypedValue.TYPE_INTEGER);
  }

  boolean isRelative()
  {
    return(true);
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException
  {
    results.addValue(integerObject, 0);
  }

  /**
   * Always true, whatever the value, so even the literal 0 passes a boolean test.
   */
  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException
  {
    return(true);
  }

  ResultSet getResults(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException
  {
    return(constantResult);
  }

  String toXmlString(int t)
  {
    // For 42 at indent t this gives the tab prefix followed by <integer>42</integer>.
    return(tab(t) + "<integer>" + integerObject + "</integer>\n");
  }

  String toXqlString()
  {
    return(integerObject.toString());
  }
}
