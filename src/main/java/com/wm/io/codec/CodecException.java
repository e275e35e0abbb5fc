/*
 * Carries codec errors as message keys resolved against a resource bundle, defaulting to the core
 * exception-message bundle held in BUNDLE. Every constructor except the no-argument one forwards
 * key, bundle, parameters and cause to BasisException.
 */
package com.wm.io.codec;

import com.wm.util.BasisException;

/**
 * An exception used to flag errors encountered by a localized
 * encoder or decoder.
 */
public class CodecException extends BasisException
{
  protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

  public CodecException()
  {
  }

  public CodecException(String msg)
  {
    // msg serves both as the lookup key and as the lone message parameter.
    super(msg, BUNDLE, msg);
  }

  public CodecException(String key, String bundle)
  {
    super(key, bundle);
  }

  public CodecException(String key, String[] parms)
  {
    super(key, BUNDLE, parms);
  }

  /**
   * Wraps a cause under a fixed generic key in the default bundle.
   */
  public CodecException(Throwable t)
  {
    super("BAC.0002.0000", BUNDLE, t);
  }

  public CodecException(String key, String[] parms, Throwable t)
  {
    super(key, BUNDLE, parms, t);
  }

  public CodecException(String key, String bundle, Throwable t)
  {
    super(key, bundle, t);
  }
}
