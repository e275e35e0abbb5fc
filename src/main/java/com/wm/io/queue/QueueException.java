package com.wm.io.queue;

import com.wm.util.BasisException;

/**
 * An exception to be thrown from any queue manager when an error
 * occurs performing a queue operation.  This instance does not
 * support contexts.
 */
public class QueueException extends BasisException
{
  /**
   * Default message bundle for every constructor that takes no bundle argument.
   */
  protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

  public QueueException()
  {
  }

  /**
   * The message doubles as the lookup key and as its parameter.
   */
  public QueueException(String msg)
  {
    super(msg, BUNDLE, msg);
  }

  /**
   * Wraps a cause under a generic key so any Throwable can be reported as a queue error.
   */
  public QueueException(Throwable t)
  {
    super("BAC.0002.0000", BUNDLE, t);
  }

  public QueueException(String msg, Throwable t)
  {
    super(msg, BUNDLE, msg, t);
  }

  public QueueException(String key, String bundle, Throwable t)
  {
    super(key, bundle, t);
  }
}
