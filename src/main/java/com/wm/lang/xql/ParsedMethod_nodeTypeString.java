/*
 * Implements nodeTypeString(), which yields each target's kind as a string. Nodes get their string
 * from the model through getNodeTypeString, while attributes get the fixed
 * ObjectModel.TYPE_STR_ATTRIBUTE.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

class ParsedMethod_nodeTypeString extends ParsedMethod
{
  ParsedMethod_nodeTypeString(ParsedExpression leftOperand,
                        List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);

    // Any parameter list, even an empty one, is refused.
    if (paramList != null)
    {
      reportInvalidParamCount(METHOD_NODETYPESTRING);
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
    // Attributes need no model call: one constant answers for all of them.
    if (targetType == TypedValue.TYPE_ATTRIBUTE)
      return(ObjectModel.TYPE_STR_ATTRIBUTE);
    else
      return(model.getNodeTypeString(target));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<NODETYPESTRING/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_NODETYPESTRING + "()");
  }
}
