/*
 * Treats the expression as a variable name and looks it up in a Values tree. Each getter returns
 * the stored object only when it already has the requested String or Values shape. Pipeline
 * substitution can rewrite the name before lookup, which produces a new instance.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.widl.WattException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.Values;

public class VarNameExpression extends TreeExpression
{
  String expression;
  
  public VarNameExpression(String expression)
    throws WattException
  {
    // Only null or zero length is rejected, and the check runs before trimming, so a name made of
    // spaces is accepted and stored as the empty string.
    if (expression == null || expression.length() == 0)
      throw new WattExpressionException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_EMPTY_EXPRESSION,"");
    this.expression = expression.trim();
  }

  public String getExpression()
  {
    return expression;
  }
  
  private Object getValue(Object tree)
    throws WattEvaluationException
  {
    // Any tree other than a Values, including null, throws MSG_TREE_UNSUPPORTED.
    if (!(tree instanceof Values))
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TREE_UNSUPPORTED,"");
    // Whatever get returns for the name is used as is; a null passes through every getter as a
    // null result.
    return ((Values) tree).get(expression);
  }
  
  public TreeExpression getSubstitution(Values pipeline)
    throws WattException
  {
    // substitute returns the same String instance when there is nothing to replace, and null when
    // a variable holds a non-String.
    String sub = VariableUtils.substitute(expression, pipeline);

    // The reference comparison detects the untouched case, so this instance is reused. Any real
    // replacement builds a new instance, which trims the result and throws if it is empty. For
    // example, "%x%" with x = "" yields "" and the constructor throws.
    return (sub == null || sub == this.expression) ? this
                                                   : new VarNameExpression(sub);
  }

  public String getString(Object tree)
    throws WattException
  {
    Object o = getValue(tree);

    // No conversion is tried: only a String or null is returned, so an Integer stored under the
    // name throws MSG_TYPE_UNAVAILABLE.
    if (o == null || o instanceof String)
      return (String) o;
    else
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TYPE_UNAVAILABLE,"");
  }

  public String [] getStringArray(Object tree)
    throws WattException
  {
    Object o = getValue(tree);

    if (o == null || o instanceof String[])
      return (String[]) o;
    else
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TYPE_UNAVAILABLE, "");
  }

  public String [][] getStringTable(Object tree)
    throws WattException
  {
    Object o = getValue(tree);

    if (o == null || o instanceof String[][])
      return (String[][]) o;
    else
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TYPE_UNAVAILABLE,"");
  }

  public Values getValues(Object tree)
    throws WattException
  {
    Object o = getValue(tree);

    if (o == null || o instanceof Values)
      return (Values) o;
    else
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TYPE_UNAVAILABLE,"");
  }

  public Values [] getValuesArray(Object tree)
    throws WattException
  {
    Object o = getValue(tree);

    if (o == null || o instanceof Values[])
      return (Values[]) o;
    else
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TYPE_UNAVAILABLE,"");
  }
  
  public Values [][] getValuesTable(Object tree)
    throws WattException
  {
    Object o = getValue(tree);

    if (o == null || o instanceof Values[][])
      return (Values[][]) o;
    else
      throw new WattEvaluationException(
                                        XqlExceptionBundle.class,
                                        XqlExceptionBundle.MSG_TYPE_UNAVAILABLE,"");
  }
}
