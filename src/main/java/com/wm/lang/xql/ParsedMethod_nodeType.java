/*
 * Implements nodeType(), which yields an integer kind code for each target. Nodes get their code
 * from the model, while attributes get the fixed ObjectModel.TYPE_INT_ATTRIBUTE.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

class ParsedMethod_nodeType extends ParsedMethod
{
  ParsedMethod_nodeType(ParsedExpression leftOperand,
                        List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);

    // Any parameter list, even an empty one, is refused.
    if (paramList != null)
    {
      reportInvalidParamCount(METHOD_NODETYPE);
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_INTEGER);
  }

  /**
   * Type 6 means an attribute target.
   */
  Object getValue(ObjectModel model, Object target)
    throws WMDocumentException
  {
    // Attributes need no model call: one constant answers for all of them.
    if (targetType == TypedValue.TYPE_ATTRIBUTE)
      return(ObjectModel.TYPE_INT_ATTRIBUTE);
    else
      return(model.getNodeTypeInteger(target));
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<NODETYPE/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_NODETYPE + "()");
  }
}
