/*
 * Implements the XQL textnode() function, which takes no arguments and must be applied where the
 * context item is a node. It adds the current node's text children to the results, or, in a
 * boolean test, reports whether any exist.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

class ParsedFunction_textNode extends ParsedFunction
{
  ParsedFunction_textNode(List paramList, int dotResultType)
    throws WattExpressionException
  {
    // Any argument list is rejected; an empty () call gives a null list.
    if (paramList != null)
    {
      reportInvalidParamCount("textnode");
    }
    if (dotResultType != TypedValue.TYPE_NODE)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.TEXTNODE_RELATIVE_TO_NODE,
                                  "");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_NODE);
  }

  boolean isRelative()
  {
    // Always relative, because it reads only the children of the current reference node.
    return(true);
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    cx.getModel().addTextChildren(refNode.getNode(), results);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(cx.getModel().hasTextChildren(refNode.getNode()));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<TEXT-NODE/>\n");
  }

  String toXqlString()
  {
    return("textnode()");
  }
}
