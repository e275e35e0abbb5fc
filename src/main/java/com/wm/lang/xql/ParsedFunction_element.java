/*
 * Builds and evaluates an element step that selects element children of the reference node by
 * prefix and local name. Each constructor produces a two-element qualified name, prefix then local
 * name, and passes it to setName. setName requires a node context and stores the match types and
 * names used later. addToResults and getBoolean give these fields to the object model from the
 * query context, and use the model's unfiltered child calls when matchesAny holds.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.Values;

/**
 * Element children of a node: a name in a path ("a", "*", "p:a"), or element("p:a") and element().
 */
class ParsedFunction_element extends ParsedFunction
{
  String prefix;
  String localName;
  /**
   * This field and prefixMatchName are the prefix match kind and its resolved name, computed in
   * setName from the prefix and the namespace table.
   */
  int prefixMatchType;
  Name prefixMatchName;
  /**
   * TYPE_NULL_OR_ASTERISK when the local name is "*", which leaves nameMatch null; otherwise
   * TYPE_NAME, with nameMatch created from the local name.
   */
  int nameMatchType;
  Name nameMatch;

  ParsedFunction_element(TokenBuffer tokens, int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    String[] qname = readQName(tokens);
    // A path step without a readable local name is rejected at parse time.
    if (qname == null || qname[1] == null)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.ELEMENT_INVALID_OR_MISSING_NAME,
                                  "");
    }
    setName(qname, dotResultType, namespaceHash);
  }

  ParsedFunction_element(List paramList, int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    // element() with no parameter list keeps this default of no prefix and local name "*".
    String[] qname = {null, "*"};
    if (paramList != null)
    {
      if (paramList.size() != 1)
        reportInvalidParamCount("element");
      Object param = paramList.elementAt(0);
      // The name must be given as quoted text; a nested query or a number is refused.
      if (!(param instanceof ParsedText))
      {
        throw new WattExpressionException(
                                    XqlExceptionBundle.class,
                                    XqlExceptionBundle.ELEMENT_QUOTED_STRING,
                                    "");
      }
      String text = ((ParsedText)param).getText().trim();
      qname = splitQName(text);
      if (qname[0] != null && (qname[0].length() == 0 || !XqlTokenBuffer.isValidName(qname[0])))
      {
        throw new WattExpressionException(
                                    XqlExceptionBundle.class,
                                    XqlExceptionBundle.ELEMENT_INVALID_NAME,
                                    "", qname[0]);
      }
      // The local name passes only if it is exactly "*" or a non-empty valid name; text holds the
      // whole trimmed parameter for the message.
      if (!qname[1].equals("*") && (qname[1].length() == 0 || !XqlTokenBuffer.isValidName(qname[1])))
      {
        throw new WattExpressionException(
                                    XqlExceptionBundle.class,
                                    XqlExceptionBundle.ELEMENT_INCORRECT_NAME,
                                    "", text);
      }
    }
    setName(qname, dotResultType, namespaceHash);
  }

  void setName(String[] qname, int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    if (dotResultType != TypedValue.TYPE_NODE)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.ONLY_NODE_HAS_CHILD,
                                  "");
    }
    prefix = qname[0];
    localName = qname[1];
    prefixMatchType = getPrefixMatchType(prefix, namespaceHash);
    prefixMatchName = getPrefixMatchName(prefix, namespaceHash);
    if (localName.equals("*"))
      nameMatchType = ObjectModel.TYPE_NULL_OR_ASTERISK;
    else
    {
      nameMatchType = ObjectModel.TYPE_NAME;
      nameMatch = Name.create(localName);
    }
  }

  boolean matchesAny()
  {
    return (   prefixMatchType == ObjectModel.TYPE_ASTERISK
            && nameMatchType == ObjectModel.TYPE_NULL_OR_ASTERISK);
  }

  int getResultType()
  {
    return(TypedValue.TYPE_NODE);
  }

  boolean isRelative()
  {
    return(true);
  }

  /**
   * Matching children are appended to the caller's results; this method borrows and returns no
   * result set of its own.
   */
  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    if (matchesAny())
      cx.getModel().addElementChildren(refNode.getNode(), results);
    else
      cx.getModel().addElementChildren(refNode.getNode(),
                                       prefixMatchType, prefixMatchName,
                                       nameMatchType, nameMatch, results);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    // Only asks the model whether a matching child exists, so no result set is filled.
    if (matchesAny())
      return(cx.getModel().hasElementChildren(refNode.getNode()));
    return(cx.getModel().hasElementChildren(refNode.getNode(),
                                            prefixMatchType, prefixMatchName,
                                            nameMatchType, nameMatch));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<ELEMENT name='" + toXqlString() + "'/>\n");
  }

  String toXqlString()
  {
    // Gives "a" with no prefix or "p:a" with one, which is the form a path step takes, without the
    // @ that attribute steps use.
    if (prefix == null)
      return(localName);
    return(prefix + ":" + localName);
  }
}
