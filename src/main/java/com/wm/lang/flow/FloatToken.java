/*
 * Token holding a float. Only getFloat is overridden, so getInteger and getString still throw from
 * ExpressionToken.
 */
package com.wm.lang.flow;

public class FloatToken extends ExpressionToken
{
  float data;

  public FloatToken(int type, float data)
  {
    super(type);
    this.data=data;
  }

  public float getFloat()
    throws WattExpressionException
  {
    return data;
  }
}
