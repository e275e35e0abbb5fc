package com.wm.driver.comm.b2b;

import com.wm.data.IData;
import com.wm.io.comm.CommException;

/**
 * Communication exception that can carry an encoded error structure,
 * held in an IData and available through the method
 * <code>getEncodedError</code>.
 */
public class WmCommException extends CommException {
  
  /**
   * Stays null when the exception is built from a message alone or from a cause.
   */
  IData encodedError;
  
  public WmCommException(String msg) {
    super(msg);
  }
  
  public WmCommException(String msg, IData encodedError) {
    super(msg);
    this.encodedError=encodedError;
  }
  
  public WmCommException (Throwable target) {
    super(target);
  }
  
  /**
   * Returns the error structure carried by this exception.
   *
   * @return    the error structure, or null if none exists.
   * 
   */
  public IData getEncodedError() {
    return encodedError;
  }
}
