/*
 * Implements value(), which takes no argument and yields each target's value as a string. The
 * model is asked through getAttributeValue for attributes and through getNodeValue for everything
 * else.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

class ParsedMethod_value extends ParsedMethod
{
  ParsedMethod_value(ParsedExpression leftOperand,
                        List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);

    // Any parameter list, even an empty one, is refused.
    if (paramList != null)
    {
      reportInvalidParamCount(METHOD_VALUE);
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_STRING);
  }

  /**
   * Type 6 means an attribute target.
   */
  Object getValue(ObjectModel model, Object target)
    throws WMDocumentException
  {
    if (targetType == TypedValue.TYPE_ATTRIBUTE)
      return(model.getAttributeValue(target));
    else
      return(model.getNodeValue(target));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<VALUE/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_VALUE + "()");
  }
}
