/*
 * Selects the comment children of the reference node through the query context's object model and
 * yields them as strings. The constructor allows no parameters and only a node context. Evaluation
 * then either adds each comment child to the results or only asks whether one exists.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * comment() takes no arguments and gives the text of the comment children of a node context.
 */
class ParsedFunction_comment extends ParsedFunction
{
  ParsedFunction_comment(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList != null)
    {
      reportInvalidParamCount("comment");
    }
    // Only nodes have children, so a non-node context is refused when the query is parsed, not
    // when it runs.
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
    return(TypedValue.TYPE_STRING);
  }

  boolean isRelative()
  {
    // Always relative, because the children depend on the reference node.
    return(true);
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    cx.getModel().addCommentChildren(refNode.getNode(), results);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    // True if the reference node has any such child.
    return(cx.getModel().hasCommentChildren(refNode.getNode()));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<COMMENT/>\n");
  }

  String toXqlString()
  {
    return("comment()");
  }
}
