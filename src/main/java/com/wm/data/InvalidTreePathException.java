package com.wm.data;

import com.wm.util.BasisException;

/**
 * This exception gets thrown when an invalid tree path is attempted to be
 * navigated to or built.
 */
class InvalidTreePathException
  extends BasisException
{
  
  protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";
  
  public InvalidTreePathException() {}
  
  public InvalidTreePathException(String id, String[] parms)
  {
    // The message is resolved from the BUNDLE resource using id and parms.
    super(id, BUNDLE, parms);
  }
}
