/*
 * Implements name("text"). The constructor checks for exactly one quoted, non-empty argument and
 * for a context whose dot yields nodes, then builds the Name once. Evaluation asks the model for
 * element children of the reference node that match that name: addToResults collects them, and
 * getBoolean only tests whether one exists.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;

/**
 * name("text") selects the element children with exactly that name in any namespace, so names an
 * XQL path cannot spell (spaces, colons) can be reached.
 */
class ParsedFunction_name extends ParsedFunction
{
  String name;
  /**
   * Built from name once at parse time and reused by every evaluation.
   */
  Name nameMatch;

  ParsedFunction_name(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("name");
    }
    Object param = paramList.elementAt(0);
    if (!(param instanceof ParsedText))
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.NAME_QUOTED_STRING,
                                  "");
    }
    name = ((ParsedText)param).getText();
    if (name.length() == 0)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.NAME_NON_EMPTY_STRING,
                                  "");
    }
    // Only nodes have children, so a name() step where the dot yields another type is refused at
    // parse time.
    if (dotResultType != TypedValue.TYPE_NODE)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.ONLY_NODE_HAS_CHILD,
                                  "");
    }
    nameMatch = Name.create(name);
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
    // TYPE_ASTERISK with a null value leaves the first criterion open, and TYPE_NAME with
    // nameMatch requires the name. getBoolean passes the same pairs, so the two methods agree on
    // what matches.
    cx.getModel().addElementChildren(refNode.getNode(),
                                     ObjectModel.TYPE_ASTERISK, null,
                                     ObjectModel.TYPE_NAME, nameMatch, results);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(cx.getModel().hasElementChildren(refNode.getNode(),
                                            ObjectModel.TYPE_ASTERISK, null,
                                            ObjectModel.TYPE_NAME, nameMatch));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<NAME>" + name + "</NAME>\n");
  }

  String toXqlString()
  {
    return("name(\"" + name + "\")");
  }
}
