package com.wm.io.comm;

import com.wm.util.BasisException;

/**
 * An exception to be thrown from any com layer class when an error
 * occurs performing an operation.
 */
public class CommException extends BasisException
{
  /**
   * Default message bundle for every constructor that takes no bundle argument.
   */
  protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

  public CommException()
  {
  }

  /**
   * The message doubles as the lookup key and as its parameter.
   */
  public CommException(String msg)
  {
    super(msg, BUNDLE, msg);
  }

  public CommException(String key, String bundle)
  {
    super(key, bundle);
  }

  public CommException(String key, String bundle, String[] parms)
  {
    super(key, bundle, parms);
  }

  /**
   * Wraps a cause under a generic key so any Throwable can be reported as a link error.
   */
  public CommException(Throwable t)
  {
    super("BAC.0002.0000", BUNDLE, t);
  }

  /**
   * Keeps the cause while using the message as both key and parameter.
   */
  public CommException(String msg, Throwable t)
  {
    super(msg, BUNDLE, msg, t);
  }

  public CommException(String key, String bundle, Throwable t)
  {
    super(key, bundle, t);
  }
}
