/*
 * Unchecked counterpart of BrokerCoderException with the same message and bundle-key constructors,
 * passed unchanged to LocalizedRuntimeException, so coder errors can cross methods that declare no
 * checked exceptions.
 */
package com.wm.broker.coder;

import com.wm.util.LocalizedException;
import com.wm.util.LocalizedRuntimeException;

public class BrokerCoderRuntimeException extends LocalizedRuntimeException {
  
  public BrokerCoderRuntimeException() {
    super();
  }

  public BrokerCoderRuntimeException(String msg) {
    super(msg);
  }

  public BrokerCoderRuntimeException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.String parameter) {
    super(bundleClass, bundleKey, sourceId, parameter);
  }

  public BrokerCoderRuntimeException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId) {
    super(bundleClass, bundleKey, sourceId);
  }

  public BrokerCoderRuntimeException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.Object[] subs) {
    super(bundleClass, bundleKey, sourceId, subs);
  }

  /**
   * Wraps an existing checked LocalizedException, letting subclasses and this package rethrow it
   * unchecked.
   */
  protected BrokerCoderRuntimeException (LocalizedException ex) {
    super(ex);
  }

}
