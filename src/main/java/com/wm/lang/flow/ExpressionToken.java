/*
 * Base expression token that holds only an int type. Each typed getter throws
 * WattExpressionException with NOT_INTEGER, NOT_FLOAT or NOT_STRING. Subclasses override the
 * getter for their own kind of value, so asking for the wrong kind raises an exception instead of
 * converting.
 */
package com.wm.lang.flow;

import com.wm.lang.flow.resources.FlowWattExceptionBundle;

public class ExpressionToken
{
  int type;

  public ExpressionToken(int type)
  {
    this.type=type;
  }

  public int getType() { return type; }

  public int getInteger()
    throws WattExpressionException
  {
    throw new WattExpressionException(FlowWattExceptionBundle.class,
      FlowWattExceptionBundle.NOT_INTEGER,"");
  }

  public float getFloat()
    throws WattExpressionException
  {
    throw new WattExpressionException(FlowWattExceptionBundle.class,
      FlowWattExceptionBundle.NOT_FLOAT,"");
  }

  public String getString()
    throws WattExpressionException
  {
    throw new WattExpressionException(FlowWattExceptionBundle.class,
      FlowWattExceptionBundle.NOT_STRING,"");
  }

  public String toString()
  {
    // Shows only the type code; subclasses that do not override this leave their value out.
    return "<ExpressionToken: type="+type+">";
  }
}
