/*
 * Flow-level exception built on LocalizedException. Most constructors pass a message key, bundle
 * and substitutions straight to the base class, while one wraps another exception and keeps it.
 */
package com.wm.lang.flow;

import com.wm.util.LocalizedException;
import com.wm.util.LocalizedExceptionInfo;

public class FlowException extends LocalizedException
{
  /**
   * Set only by the Exception constructor; it stays null for every other constructor.
   */
  Exception ex;

  public FlowException(String msg)
  {
    super(msg);
  }

  public FlowException(Class bundleClass, String msgKey, String subName, String subValue)
  {
    super(bundleClass, msgKey, subName, subValue);
  }

  public FlowException(Class bundleClass, String msgKey, String subName)
  {
    super(bundleClass, msgKey, subName);
  }

  public FlowException(Class flowClusterExceptionBundleClass, String msgKey, String verboseName, Object value[])
  {
    super(flowClusterExceptionBundleClass, msgKey, verboseName, value);
  }

  public FlowException(LocalizedExceptionInfo exInfo)
  {
    super(exInfo);
  }

  public FlowException(Exception ex)
  {
    // The message is the wrapped exception's toString, and the original stays available through
    // getTrappedException.
    super(ex.toString());
    this.ex = ex;
  }

  public Exception getTrappedException()
  {
    return ex;
  }
}
