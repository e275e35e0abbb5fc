/*
 * Maps the name-parsing error codes 9101 to 9104, as decimal string keys, to English messages, and
 * tags them with the namespace facility and the CORE product component.
 */
package com.wm.lang.ns.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class UIDExceptionBundle extends B2BListResourceBundle
{
  public static final String MISSING_PARAMETER = String.valueOf(9101);
  public static final String INVALID_NSNAME = String.valueOf(9102);
  public static final String INVALID_QNAME = String.valueOf(9103);
  public static final String QNAME_NOT_FOUND = String.valueOf(9104);

  public UIDExceptionBundle()
  {
  }

  public Object[][] getContents()
  {
      return contents;
  }

  /**
   * A fixed component label, the same for every message in this bundle.
   */
  public String getProdComponent()
  {
     return "CORE";
  }

  public int getFacility()
  {
     return JournalLogger.FAC_NS;
  }

  /**
   * MISSING_PARAMETER and QNAME_NOT_FOUND take one argument in {0}; the other two messages are
   * fixed text.
   */
  static final Object[][] contents =
  {
     {MISSING_PARAMETER, "Missing required parameter: {0}"},
     {INVALID_NSNAME, "NSName must be 2 strings seperated by a colon."},
     {INVALID_QNAME, "QName must be 2 strings seperated by a colon."},
     {QNAME_NOT_FOUND, "QName {0} not found in the registry"}
  };
}
