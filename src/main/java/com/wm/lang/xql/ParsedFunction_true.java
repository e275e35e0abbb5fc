/*
 * Implements the XQL true() function as a constant. It takes no arguments, adds one Boolean true
 * to the results, and answers true in any boolean test.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.util.List;

class ParsedFunction_true extends ParsedFunction
{
  /**
   * Shared by every instance and filled once in the static block; getResults hands out this same
   * object, so a caller that adds to it changes every later true() result.
   */
  static ResultSet constantResult = new ResultSet(2);
  static Boolean booleanObject = new Boolean(true);

  static
  {
    constantResult.addValue(booleanObject, 0);
  }

  ParsedFunction_true(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList != null)
    {
      reportInvalidParamCount("true");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_BOOLEAN);
  }

  boolean isRelative()
  {
    return(true);
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException
  {
    // The value is always placed at position 0, whatever the reference node's position.
    results.addValue(booleanObject, 0);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException
  {
    return(true);
  }

  ResultSet getResults(QueryContext cx, ReferenceNode refNode)
  {
    return(constantResult);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<true/>\n");
  }

  String toXqlString()
  {
    return("true()");
  }
}
