/*
 * Supplies a two-row table mapping the key strings "9101" and "9102" to object pool error texts,
 * and returns the utility facility code from getFacility.
 */
package com.wm.util.pool.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Exception messages bundle for the object pool classes.
 */
public class PoolExceptionBundle extends B2BListResourceBundle
{
  public static final String OBJECTPOOL_RELEASE = String.valueOf(9101);
  public static final String POOLEDTHREAD = String.valueOf(9102);

  public int getFacility() { return JournalLogger.FAC_UTIL; }

  public Object[][] getContents() { return contents; }

  static final Object[][] contents = {
  { OBJECTPOOL_RELEASE, "returning unused object!" },
  { POOLEDTHREAD, "runnable target is null" }
  };
}
