/*
 * Defines the common base for tree expressions. Four static create overloads map a type name,
 * compared case-insensitively, to ConstantExpression, ORNReference, VarNameExpression or XqlQuery.
 * Two generateQueryString overloads build query text through GenerateORNQueryString or
 * GenerateXQLQueryString. Each result accessor on the base throws WattEvaluationException, so a
 * subclass overrides only the result forms it can produce, and callers get an evaluation error for
 * the rest. getType maps an instance back to its type name with instanceof, and toString depends
 * on it.
 */
package com.wm.lang.xql;

import com.wm.data.IData;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.widl.GenerateORNQueryString;
import com.wm.lang.widl.ORNReference;
import com.wm.lang.widl.WattException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.LocalizedRuntimeException;
import com.wm.util.Values;
import com.wm.xml.CharDefs;

public abstract class TreeExpression
{
  /**
   * Type names that the factory methods compare case-insensitively and that getType returns.
   */
  public static final String TYPE_CONSTANT = "CONSTANT";
  /**
   * TYPE_ORN has the same text as TYPE_WQL, so passing "WQL" in any case selects ORNReference, and
   * getType reports "WQL" for an ORNReference.
   */
  public static final String TYPE_ORN = "WQL";
  public static final String TYPE_WQL = "WQL";
  public static final String TYPE_VARNAME = "VARNAME";
  public static final String TYPE_XQL = "XQL";

  /** No result defined */
  public static final int RESULT_UNKNOWN = -1;

  /** First element of a String[] as a String */
  public static final int RESULT_STRING = 0;

  /** String[] */
  public static final int RESULT_VALUES = 1;

  /** First (ORN) or only (XQL) element as an ORNNOde */
  public static final int RESULT_ELEMENT = 2;

  /** Number of elements returned, as an Integer */
  public static final int RESULT_COUNT = 3;
  
  /**
   * Plain message strings. Most throws below use XqlExceptionBundle keys instead, but
   * getStringArray and getStringTableWithIdentities pass MSG_TYPE_UNAVAILABLE text directly.
   */
  public static final String MSG_TYPE_UNAVAILABLE = "Requested type not available";
  public static final String MSG_TREE_UNSUPPORTED = "Tree type not supported";
  public static final String MSG_EMPTY_EXPRESSION = "Expression is empty";

  /**
   * Builds an expression from its source text. expressionType must be non-null, since
   * equalsIgnoreCase is called on it directly. defaults is read only in the XQL branch, so it may
   * be null for the other types. An unmatched name such as "XPATH" throws WattExpressionException
   * with TE_UNRECOGNIZED_TYPE and the given type as its argument.
   */
  public static TreeExpression create(String expressionType,
                                      String expression,
                                      ExpressionDefaults defaults)
    throws WattException
  {
    TreeExpression te;

    if (expressionType.equalsIgnoreCase(TYPE_CONSTANT)) {
      te = new ConstantExpression(expression);
    }
    else if (expressionType.equalsIgnoreCase(TYPE_ORN)) {
      te = new ORNReference(expression);
     }
    else if (expressionType.equalsIgnoreCase(TYPE_VARNAME)) {
      te = new VarNameExpression(expression);
    }
    else if (expressionType.equalsIgnoreCase(TYPE_XQL)) {
      // Only the namespace hash from defaults reaches XqlQuery.
      te = new XqlQuery(expression, defaults.getNamespaceHash());
    }
    else {
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_UNRECOGNIZED_TYPE, "", expressionType);
    }
    return te;
  }
  
  /**
   * Same mapping as the ExpressionDefaults overload, except that XqlQuery receives the Values
   * object itself instead of a namespace hash. values is read only in the XQL branch.
   */
  public static TreeExpression create(String expressionType,
                                      String expression,
                                      Values values)
    throws WattException
  {
    TreeExpression te;

    if (expressionType.equalsIgnoreCase(TYPE_CONSTANT)) {
      te = new ConstantExpression(expression);
    }
    else if (expressionType.equalsIgnoreCase(TYPE_ORN)) {
      te = new ORNReference(expression);
     }
    else if (expressionType.equalsIgnoreCase(TYPE_VARNAME)) {
      te = new VarNameExpression(expression);
    }
    else if (expressionType.equalsIgnoreCase(TYPE_XQL)) {
      te = new XqlQuery(expression, values);
    }
    else {
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_UNRECOGNIZED_TYPE, "", expressionType);
    }
    return te;
  }

  /**
   * Wraps an already compiled expression instead of source text, so only the ORN and XQL types are
   * accepted. CONSTANT and VARNAME fall through to TE_UNRECOGNIZED_TYPE. For ORN the object must
   * be a Node, or the cast throws ClassCastException before ORNReference sees it.
   */
  public static TreeExpression create(String expressionType,
                                      Object compiledExpression,
                                      ExpressionDefaults defaults)
    throws WattException, WMDocumentException
  {
    TreeExpression te;

    if (expressionType.equalsIgnoreCase(TYPE_ORN)) {
      te = new ORNReference((Node)compiledExpression);
     }
    else if (expressionType.equalsIgnoreCase(TYPE_XQL)) {
      // The compiled object is passed to XqlQuery without any cast here.
      te = new XqlQuery(compiledExpression, defaults.getNamespaceHash());
    }
    else {
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_UNRECOGNIZED_TYPE, "", expressionType);
    }
    return te;
  }

  /**
   * Compiled-expression variant that hands values straight to XqlQuery. The accepted types and the
   * Node cast for ORN match the ExpressionDefaults overload.
   */
  public static TreeExpression create(String expressionType,
                                      Object compiledExpression,
                                      Values values)
    throws WattException, WMDocumentException
  {
    TreeExpression te;

    if (expressionType.equalsIgnoreCase(TYPE_ORN)) {
      te = new ORNReference((Node)compiledExpression);
     }
    else if (expressionType.equalsIgnoreCase(TYPE_XQL)) {
      te = new XqlQuery(compiledExpression, values);
    }
    else {
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_UNRECOGNIZED_TYPE, "", expressionType);
    }
    return te;
  }

  /**
   * Returns indentation for a nesting level at two spaces per level, cut from a fixed 64-space
   * string. tab(3) gives 6 spaces. A level above 32 or below 0 makes substring throw
   * StringIndexOutOfBoundsException.
   */
  public static String tab(int spaces)
  {
    return VariableUtils.tab(spaces);
  }
  
  /**
   * Builds query text for a compiled expression or node, choosing the generator by type name. The
   * object is checked for null before the type, and each check reports its own bundle key.
   * namespace is forwarded only to the XQL generator. Any type other than WQL or XQL throws
   * TE_UNSUPPORTED_TYPE.
   */
  public static String generateQueryString(String expressionType,
    Object compiledExpressionOrNode, int index, String name,
    boolean includeAll, Values namespace)
    throws WattException
  {
    if (compiledExpressionOrNode == null)
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_NULL_NODE_PARA, "");
    if (expressionType == null)
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_NULL_STRING_PARA, "");
    String query;

    if (expressionType.equalsIgnoreCase(TYPE_ORN)) {
      GenerateORNQueryString gr;

      // The ORN generator needs a Node and takes no namespace; index, name and includeAll pass
      // through unchanged.
      gr = new GenerateORNQueryString((Node)compiledExpressionOrNode, index, name, includeAll);
      query = gr.getQuery();
    }
    else if (expressionType.equalsIgnoreCase(TYPE_XQL)) {
      GenerateXQLQueryString gr;

      gr = new GenerateXQLQueryString(compiledExpressionOrNode, index, name, includeAll, namespace);
      query = gr.getQuery();
    }
    else
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_UNSUPPORTED_TYPE, "", expressionType);
    return query;
  }
  
  /**
   * XQL-only variant that passes a separate node and field along with the tree, in place of an
   * index and name. After the same null checks, any other queryType, including WQL, throws
   * TE_UNSUPPORTED_TYPE.
   */
  public static String generateQueryString(String queryType,
                                           Object tree,
                                           Object node,
                                           String field,
                                           boolean addSiblings,
                                           Values namespace)
    throws WattException
  {
    if (tree == null)
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_NULL_NODE_PARA, "");
    if (queryType == null)
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_NULL_STRING_PARA, "");
    String query;

    if (queryType.equalsIgnoreCase(TYPE_XQL)) {
      GenerateXQLQueryString gr = new GenerateXQLQueryString(tree, node, field, addSiblings, namespace);

      query = gr.getQuery();
    }
    else
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.TE_UNSUPPORTED_TYPE, "", queryType);
    return query;
  }
  
  
  /** Returns the type name of this expression */
  public String getType()
  {
    // A subclass outside the four known types reaches the final branch and throws
    // LocalizedRuntimeException.
    if (this instanceof ConstantExpression)
      return TYPE_CONSTANT;
    else if (this instanceof ORNReference)
      return TYPE_ORN;
    else if (this instanceof VarNameExpression)
      return TYPE_VARNAME;
    else if (this instanceof XqlQuery)
      return TYPE_XQL;
    else
      throw new LocalizedRuntimeException(
                                          XqlExceptionBundle.class,
                                          XqlExceptionBundle.TE_UNKNOWN_TYPE, "");
  }
  
  /**
   * Source text of the expression, read by appendXmlExpression and toString.
   */
  public abstract String getExpression();
  
  /**
   * Appends the expression text as returned by CharDefs.getXmlContent, ignores indent and returns
   * false. Subclasses can override both the output and the return value.
   */
  public boolean appendXmlExpression(StringBuffer outBuf, int indent)
  {
    outBuf.append(CharDefs.getXmlContent(getExpression()));
    return false;
  }
  
  /**
   * No-op by default, paired with getNamespace returning null; a subclass that keeps a namespace
   * would override both.
   */
  public void setNamespace(String ns)
  {
  }

  public String getNamespace()
  {
    return null;
  }

  /**
   * Returns this unchanged. A subclass whose text can hold pipeline variables, such as
   * VarNameExpression, overrides this to return an instance with them replaced.
   */
  public TreeExpression getSubstitution(Values pipeline)
    throws WattException
  {
    return this;
  }

  /**
   * Calls getType, so for a subclass outside the four known types this throws
   * LocalizedRuntimeException instead of returning text.
   */
  public String toString()
  { return "<TreeExpression: type='" + getType()
           + "', expression='" + getExpression() + "'>";
  }

  /** Execute as a String */
  public String getString(Object tree)
    throws WattException, WMDocumentException
  {
    // Every result accessor in the base class throws WattEvaluationException for an unavailable
    // type. Each subclass overrides only the forms its expression kind can return, so a request
    // for any other form fails at evaluation time rather than returning null.
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a String array */
  public String [] getStringArray(Object tree)
    throws WattException, WMDocumentException
  {
    // This accessor builds the exception from the literal message text rather than a bundle key.
    throw new WattEvaluationException(
                                      MSG_TYPE_UNAVAILABLE);
  }

  /** Execute as a two-dimensional String array */
  public String [][] getStringTable(Object tree)
    throws WattException, WMDocumentException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a String */
  public String getStringWithIdentities(Object tree)
    throws WattException, WMDocumentException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a String array with identities */
  public String [] getStringArrayWithIdentities(Object tree)
    throws WattException, WMDocumentException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a two-dimensional String array */
  public String [][] getStringTableWithIdentities(Object tree)
    throws WattException, WMDocumentException
  {
    throw new WattEvaluationException(
                                      MSG_TYPE_UNAVAILABLE);
  }

  /** Execute as a Values object */
  public Values getValues(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a Values array */
  public Values [] getValuesArray(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a two-dimensional Values array */
  public Values [][] getValuesTable(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a single Node */
  public Node getNode(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a Node array */
  public Node [] getNodeArray(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a two-dimensional Node array */
  public Node [][] getNodeTable(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a single Node with associated identity attribute */
  public Node getNodeWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a Node array whose elements have identitiers */
  public Node [] getNodeArrayWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a two-dimensional Node array with identities */
  public Node [][] getNodeTableWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a single IData */
  public IData getIData(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as an IData array */
  public IData [] getIDataArray(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a single IData with associated identity */
  public IData getIDataWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as an IData array whose elements have identitiers */
  public IData [] getIDataArrayWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a single Object */
  public Object getObject(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as a single Object with associated identity */
  public Object getObjectWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as an Object array */
  public Object [] getObjectArray(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /** Execute as an Object array whose elements have identitiers */
  public Object [] getObjectArrayWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /**
   * Default for the best-result form with identities; like the other accessors, it only throws
   * until a subclass overrides it.
   */
  public Object getBestResultsWithIdentities(Object tree)
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }


  /**
   * Takes no tree, so a subclass can report its preferred result type without evaluating anything;
   * the base throws.
   */
  public String getBestResultType ()
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  /**
   * Also throws by default; a subclass that tracks identities returns them here.
   */
  public Object getIdentities()
    throws WattException
  {
    throw new WattEvaluationException(
                                      XqlExceptionBundle.class,
                                      XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  
}
