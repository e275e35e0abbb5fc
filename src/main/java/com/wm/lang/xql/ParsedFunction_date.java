/*
 * Turns each value its operand yields into a millisecond count while keeping that value's
 * position. Numbers are narrowed with longValue. Other values go through getStringValue and are
 * parsed strictly with SimpleDateFormat. getBoolean reuses addToResults on a result set borrowed
 * from the query context.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date(q) converts each value of its parameter to a date, as milliseconds (type 4, long), keeping its
 * position. Text is read as yyyy-MM-dd, optionally followed by HH:mm:ss after a T or a space.
 */
class ParsedFunction_date extends ParsedFunction
{
  ParsedExpression operand;

  ParsedFunction_date(List paramList, int dotResultType)
    throws WattExpressionException
  {
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount("date");
    }
    operand = (ParsedExpression)paramList.elementAt(0);
    // Boolean and float operand types are refused here, before any evaluation.
    if (operand.getResultType() == TypedValue.TYPE_BOOLEAN || operand.getResultType() == TypedValue.TYPE_FLOAT)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.DATE_INVALID_TYPE,
                                  "", TypedValue.getTypeString(operand.getResultType()));
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_LONG);
  }

  boolean isRelative()
  {
    return(operand.isRelative());
  }

  Object convert(ObjectModel model, Object value)
    throws WattEvaluationException, WMDocumentException
  {
    // longValue truncates toward zero, so 2.9 becomes 2.
    if (value instanceof Number)
      return(new Long(((Number)value).longValue()));
    String text = getStringValue(model, operand.getResultType(), value).trim();
    String pattern = "yyyy-MM-dd";
    // The pattern follows the length and the character at index 10: exactly ten characters use the
    // date-only pattern, a longer text with T there uses the T pattern, and any other character
    // there selects the space-separated pattern.
    if (text.length() > 10)
      pattern = text.charAt(10) == 'T' ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    // Non-lenient parsing rejects out-of-range fields, such as a month of 13, instead of rolling
    // them over.
    format.setLenient(false);
    ParsePosition parsePosition = new ParsePosition(0);
    // This parse overload returns null on failure instead of throwing, and the error index it
    // leaves in parsePosition goes into the message.
    Date date = format.parse(text, parsePosition);
    if (date == null)
    {
      String[] items = { " \"" + text + "\" does not match " + pattern,
                         Integer.toString(parsePosition.getErrorIndex()) };
      throw new WattEvaluationException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.DATE_ERROR_OFFSET,
                                  "", items);
    }
    return(new Long(date.getTime()));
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
    // A result set is borrowed from the context, filled, checked for being non-empty and then
    // returned with putResultSet before the answer is given.
    ResultSet results = cx.getResultSet();
    addToResults(cx, refNode, results);
    boolean found = results.getSize() != 0;
    cx.putResultSet(results);
    return(found);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<DATE>\n" + operand.toXmlString(t+1) + tab(t) + "</DATE>\n");
  }

  String toXqlString()
  {
    return("date(" + operand.toXqlString() + ")");
  }
}
