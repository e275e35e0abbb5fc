/*
 * Wraps one parsed expression so that its truth value for the reference node becomes a boolean
 * result; isRelative and getBoolean delegate straight to that operand.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

/**
 * boolean(q): true when its one parameter holds for the reference node.
 */
class ParsedFunction_boolean extends ParsedFunction
{
  ParsedExpression operand;

  ParsedFunction_boolean(List paramList, int dotResultType)
    throws WattExpressionException
  {
    // Exactly one parameter is accepted; any other count goes to reportInvalidParamCount.
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("boolean");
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
    // The single Boolean is stored at the reference node's position, so it lines up with the node
    // it was computed for.
    int position = refNode.getPosition();
    results.addValue(Boolean.valueOf(getBoolean(cx, refNode)), position);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(operand.getBoolean(cx, refNode));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<BOOLEAN>\n" + operand.toXmlString(t+1) + tab(t) + "</BOOLEAN>\n");
  }

  String toXqlString()
  {
    return("boolean(" + operand.toXqlString() + ")");
  }
}
