/*
 * Single-method contract for a function that takes an array of argument objects and returns one
 * result.
 */
package com.wm.lang.flow;

public interface ExpressionFunctionIf
{
  public Object function(Object o[]);
}
