/*
 * Implements not(q) by negating the operand's getBoolean for the reference node, and addToResults
 * wraps that single answer in a Boolean. Unlike integer(), the constructor accepts an operand of
 * any type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

/**
 * not(q): true when its one parameter does not hold for the reference node.
 */
class ParsedFunction_not extends ParsedFunction
{
  ParsedExpression operand;

  ParsedFunction_not(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("not");
    }
    operand = (ParsedExpression)paramList.elementAt(0);
  }

  int getResultType()
  {
    return(TypedValue.TYPE_BOOLEAN);
  }

  boolean isRelative()
  {
    return(operand.isRelative());
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    int position = refNode.getPosition();
    // Exactly one Boolean is added per reference node, at that node's position. The set therefore
    // is never empty, even when the operand selects nothing.
    results.addValue(Boolean.valueOf(getBoolean(cx, refNode)), position);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(!operand.getBoolean(cx, refNode));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<NOT>\n" + operand.toXmlString(t+1) + tab(t) + "</NOT>\n");
  }

  String toXqlString()
  {
    return("not(" + operand.toXqlString() + ")");
  }
}
