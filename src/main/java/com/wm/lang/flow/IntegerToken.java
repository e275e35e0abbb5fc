package com.wm.lang.flow;

/**
 * Overrides only getInteger; getFloat and getString still throw.
 */
public class IntegerToken extends ExpressionToken
{
  int data;

  public IntegerToken(int type, int data)
  {
    super(type);
    this.data=data;
  }

  /**
   * Returns the stored value as given, with no conversion or range check.
   */
  public int getInteger()
    throws WattExpressionException
  {
    return data;
  }
}
