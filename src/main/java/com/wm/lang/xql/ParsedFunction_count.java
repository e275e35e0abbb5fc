/*
 * Evaluates its query parameter against the reference node and adds the number of results as one
 * integer at the reference node's position.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * count(q) gives the number of results of its query parameter as an integer (type 1).
 */
class ParsedFunction_count extends ParsedFunction
{
  ParsedExpression operand;

  ParsedFunction_count(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("count");
    }
    // Only the three literal classes tested below are refused; any other parsed expression is
    // taken as the query.
    operand = (ParsedExpression)paramList.elementAt(0);
    // A literal is no query.
    if (   (operand instanceof ParsedText)
        || (operand instanceof ParsedInteger)
        || (operand instanceof ParsedFloat))
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.COUNT_QUERY_PARA,
                                  "");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_INTEGER);
  }

  boolean isRelative()
  {
    return(operand.isRelative());
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    int position = refNode.getPosition();
    // The operand's result set is read only for its size and is then handed back with
    // cx.putResultSet, the same pairing of getResults and putResultSet that date() and float()
    // use.
    ResultSet operandResults = operand.getResults(cx, refNode);
    results.addValue(new Integer(operandResults.getSize()), position);
    cx.putResultSet(operandResults);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    // Always true, since a count is produced even when the operand yields nothing; a query with no
    // results still gives 0.
    return(true);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<COUNT>\n" + operand.toXmlString(t+1) + tab(t) + "</COUNT>\n");
  }

  String toXqlString()
  {
    return("count(" + operand.toXqlString() + ")");
  }
}
