/*
 * Implements node(): the function takes no argument, and evaluated against a reference node it
 * yields all of that node's children from the model; getBoolean only reports whether any exist.
 * The constructor refuses any parameter list and any context whose dot does not yield nodes.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * node() takes no arguments and selects all children of a node context.
 */
class ParsedFunction_node extends ParsedFunction
{
  ParsedFunction_node(List paramList, int dotResultType)
    throws WattExpressionException
  {
    // Any list, even an empty one, counts as a wrong argument count; only a missing list passes.
    if (paramList != null)
    {
      reportInvalidParamCount("node");
    }
    if (dotResultType != TypedValue.TYPE_NODE)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.NODE_RELATIVE_TO_NODE,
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
    cx.getModel().addChildren(refNode.getNode(), results);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    // True if the reference node has any such child.
    return(cx.getModel().hasChildren(refNode.getNode()));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<NODE/>\n");
  }

  String toXqlString()
  {
    return("node()");
  }
}
