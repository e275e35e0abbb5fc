package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.util.List;

/**
 * Constant false(); result type 0 is the boolean type.
 */
class ParsedFunction_false extends ParsedFunction
{
  /**
   * One shared result holding false is built once and returned by every getResults call, so callers
   * must not modify it.
   */
  static ResultSet constantResult = new ResultSet(2);
  /**
   * A single shared instance, also added by addToResults.
   */
  static Boolean booleanObject = new Boolean(false);

  static
  {
    // Position 0, the same position addToResults uses.
    constantResult.addValue(booleanObject, 0);
  }

  ParsedFunction_false(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList != null)
    {
      reportInvalidParamCount("false");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_BOOLEAN);
  }

  boolean isRelative()
  {
    // Reports true although the value never depends on the reference node.
    return(true);
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException
  {
    // Always position 0, since the value does not depend on the reference node.
    results.addValue(booleanObject, 0);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException
  {
    return(false);
  }

  ResultSet getResults(QueryContext cx, ReferenceNode refNode)
  {
    // Returns the shared set and borrows nothing from cx.
    return(constantResult);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<false/>\n");
  }

  String toXqlString()
  {
    return("false()");
  }
}
