/*
 * Implements the id() function: the constructor keeps the single quoted argument, and evaluation
 * asks the model for the node registered under that text. Neither addToResults nor getBoolean uses
 * the reference node, and both repeat the same lookup.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * id("value") selects the element whose ID attribute has that value, found through the model.
 */
class ParsedFunction_id extends ParsedFunction
{
  /**
   * Literal text of the quoted argument, used unchanged both for the lookup and for the two
   * printed forms.
   */
  String id;

  ParsedFunction_id(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("id");
    }
    Object param = paramList.elementAt(0);
    // Only a quoted string literal is accepted; any other parsed expression, such as a path, is
    // refused while the query is parsed.
    if (!(param instanceof ParsedText))
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.ID_QUOTED_STRING,
                                  "");
    }
    id = ((ParsedText)param).getText();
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
    Node node = cx.getModel().getNodeById(cx, id);
    // A missing ID adds nothing, so the set stays empty; a found node goes in at its own document
    // position, not at the reference node's position.
    if (node != null)
      results.addValue(node, node.getPosition());
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(cx.getModel().getNodeById(cx, id) != null);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<ID>" + id + "</ID>\n");
  }

  String toXqlString()
  {
    return("id(\"" + id + "\")");
  }
}
