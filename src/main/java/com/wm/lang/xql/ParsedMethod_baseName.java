/*
 * Implements the basename() method, which takes no arguments and returns as a string the base part
 * of a node's or attribute's name from the object model. The target type recorded by the
 * ParsedMethod constructor decides between the attribute and node lookups.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.util.List;

class ParsedMethod_baseName extends ParsedMethod
{
  ParsedMethod_baseName(ParsedExpression leftOperand,
                        List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);

    // Any argument list is rejected; only "basename()" with empty parentheses gives a null list.
    if (paramList != null)
    {
      reportInvalidParamCount("basename");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_STRING);
  }

  Object getValue(ObjectModel model, Object target)
  {
    // For the bare form targetType is the context item's type, otherwise the left operand's result
    // type.
    if (targetType == TypedValue.TYPE_ATTRIBUTE)
      return(model.getAttributeNameBase(target));
    else
      return(model.getNodeNameBase(target));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<BASENAME/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_BASENAME + "()");
  }
}
