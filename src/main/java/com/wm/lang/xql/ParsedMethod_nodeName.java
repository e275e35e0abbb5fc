/*
 * Implements nodeName(), which takes no argument and yields each target's name as a string. When
 * targetType marks an attribute, the model is asked for the attribute name; otherwise it is asked
 * for the node name.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

class ParsedMethod_nodeName extends ParsedMethod
{
  ParsedMethod_nodeName(ParsedExpression leftOperand,
                        List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);

    // Any parameter list, even an empty one, is refused.
    if (paramList != null)
    {
      reportInvalidParamCount(METHOD_NODENAME);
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
      return(model.getAttributeName(target));
    else
      return(model.getNodeName(target));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<NODENAME/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_NODENAME + "()");
  }
}
