/*
 * Implements integer(q): the operand is evaluated against the reference node, and convert turns
 * each value it yields into an Integer stored at the same position as its source. Boolean operands
 * are refused when the query is parsed. A value that cannot be read as an integer fails
 * evaluation, and the error carries the offending text. Result sets borrowed from the QueryContext
 * are handed back with putResultSet once they have been read.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

/**
 * integer(q) converts each value of its parameter to an integer (type 1), keeping its position.
 */
class ParsedFunction_integer extends ParsedFunction
{
  ParsedExpression operand;

  ParsedFunction_integer(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("integer");
    }
    operand = (ParsedExpression)paramList.elementAt(0);
    // The operand's static type is checked once here, so a boolean operand is a parse error rather
    // than a failure for each value.
    if (operand.getResultType() == TypedValue.TYPE_BOOLEAN)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.INTEGER_INVALID_TYPE,
                                  "", TypedValue.getTypeString(operand.getResultType()));
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_INTEGER);
  }

  boolean isRelative()
  {
    return(operand.isRelative());
  }

  Object convert(ObjectModel model, Object value)
    throws WattEvaluationException, WMDocumentException
  {
    // Numbers are cut with intValue without going through text, so 3.9 gives 3 and -3.9 gives -3.
    if (value instanceof Number)
      return(new Integer(((Number)value).intValue()));
    String text = getStringValue(model, operand.getResultType(), value);
    try
    {
      // Surrounding blanks are dropped first, so " 42 " gives 42; "4.5", or "3000000000" (beyond
      // int range), throws and is reported below.
      return(Integer.valueOf(text.trim()));
    }
    catch (RuntimeException e)
    {
      throw new WattEvaluationException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.TC_NOT_CAST_TO_INTEGER,
                                  "", text);
    }
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    ResultSet operandResults = operand.getResults(cx, refNode);
    int size = operandResults.getSize();
    for (int i = 0; i < size; i++)
    {
      results.addValue(convert(cx.getModel(), operandResults.getValue(i)),
                       operandResults.getPosition(i));
    }
    cx.putResultSet(operandResults);
  }

  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    // Builds the whole converted set only to learn whether it is empty, so a conversion error is
    // thrown here as well rather than being counted as false.
    ResultSet results = cx.getResultSet();
    addToResults(cx, refNode, results);
    boolean found = results.getSize() != 0;
    cx.putResultSet(results);
    return(found);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<INTEGER>\n" + operand.toXmlString(t+1) + tab(t) + "</INTEGER>\n");
  }

  String toXqlString()
  {
    return("integer(" + operand.toXqlString() + ")");
  }
}
