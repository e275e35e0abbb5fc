/*
 * Implements the count() method, which takes no arguments and yields one integer: the number of
 * results of its left operand. Unlike other methods, it replaces the base class's per-item
 * evaluation with a single value at position 0.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

class ParsedMethod_count extends ParsedMethod
{
  ParsedMethod_count(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);
    if (paramList != null)
    {
      reportInvalidParamCount("count");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_INTEGER);
  }

  /**
   * A dot operand is stored as null and is taken as relative to the reference node.
   */
  boolean isRelative()
  {
    return(leftOperand == null || leftOperand.isRelative());
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    // A bare or dot operand counts as 0 rather than counting the current node.
    if (leftOperand == null)
      results.addValue(new Integer(0), 0);
    else
    {
      // For an operand matching three nodes this adds Integer 3 at position 0.
      int leftResultsSize = leftOperand.getResults(cx, refNode).getSize();
      results.addValue(new Integer(leftResultsSize), 0);
    }
  }

  /**
   * Always true, even when the count is 0, because a count value always exists.
   */
  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(true);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<COUNT/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_COUNT + "()");
  }
}
