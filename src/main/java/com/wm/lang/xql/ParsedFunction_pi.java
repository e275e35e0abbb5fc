/*
 * Implements pi(): the function takes no argument, and evaluated against a reference node it
 * yields that node's processing instruction children from the model; getBoolean only reports
 * whether any exist. The constructor refuses any parameter list and any context whose dot does not
 * yield nodes.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * pi() takes no arguments and selects the processing instruction children of a node context.
 */
class ParsedFunction_pi extends ParsedFunction
{
  ParsedFunction_pi(List paramList, int dotResultType)
    throws WattExpressionException
  {
    // Any list, even an empty one, counts as a wrong argument count; only a missing list passes.
    if (paramList != null)
    {
      reportInvalidParamCount("pi");
    }
    if (dotResultType != TypedValue.TYPE_NODE)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.ONLY_NODE_HAS_CHILD,
                                  "");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_NODE);
  }

  boolean isRelative()
  {
    return(true);
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    cx.getModel().addPIChildren(refNode.getNode(), results);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    // True if the reference node has any such child.
    return(cx.getModel().hasPIChildren(refNode.getNode()));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<PI/>\n");
  }

  String toXqlString()
  {
    return("pi()");
  }
}
