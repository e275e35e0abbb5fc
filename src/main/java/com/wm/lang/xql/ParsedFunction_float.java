/*
 * Converts each value its operand yields into a Float at that value's position, using floatValue
 * for numbers and Float.valueOf on the trimmed string form for anything else. getBoolean runs
 * addToResults into a result set borrowed from the query context and reports whether any value
 * came out.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * float(q) converts each value of its parameter to a float (type 2), keeping its position.
 */
class ParsedFunction_float extends ParsedFunction
{
  ParsedExpression operand;

  ParsedFunction_float(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("float");
    }
    operand = (ParsedExpression)paramList.elementAt(0);
    // Only the boolean operand type is refused at parse time; values of other types are checked
    // one by one in convert.
    if (operand.getResultType() == TypedValue.TYPE_BOOLEAN)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.FLOAT_INVALID_TYPE,
                                  "", TypedValue.getTypeString(operand.getResultType()));
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_FLOAT);
  }

  boolean isRelative()
  {
    return(operand.isRelative());
  }

  Object convert(ObjectModel model, Object value)
    throws WattEvaluationException, WMDocumentException
  {
    if (value instanceof Number)
      return(new Float(((Number)value).floatValue()));
    // For example, " 3.5 " becomes 3.5 after trimming, while "abc" makes Float.valueOf throw.
    String text = getStringValue(model, operand.getResultType(), value);
    try
    {
      return(Float.valueOf(text.trim()));
    }
    catch (RuntimeException e)
    {
      // Any runtime failure in the conversion, such as a NumberFormatException, becomes an
      // evaluation error that carries the untrimmed text.
      throw new WattEvaluationException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.TC_NOT_CAST_TO_FLOAT,
                                  "", text);
    }
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    ResultSet operandResults = operand.getResults(cx, refNode);
    int size = operandResults.getSize();
    // Each converted value keeps the operand's position for that value, not the reference node's
    // position.
    for (int i = 0; i < size; i++)
    {
      results.addValue(convert(cx.getModel(), operandResults.getValue(i)),
                       operandResults.getPosition(i));
    }
    // The operand's result set goes back to the context once every value has been converted and
    // added.
    cx.putResultSet(operandResults);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    ResultSet results = cx.getResultSet();
    addToResults(cx, refNode, results);
    boolean found = results.getSize() != 0;
    cx.putResultSet(results);
    return(found);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<FLOAT>\n" + operand.toXmlString(t+1) + tab(t) + "</FLOAT>\n");
  }

  String toXqlString()
  {
    return("float(" + operand.toXqlString() + ")");
  }
}
