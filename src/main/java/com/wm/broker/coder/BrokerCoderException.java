/*
 * Checked, localized exception for coder failures; each constructor passes its arguments unchanged
 * to LocalizedException, either a plain message or a resource bundle class, key, source id and
 * optional substitutions.
 */
package com.wm.broker.coder;

import com.wm.util.LocalizedException;

public class BrokerCoderException extends LocalizedException {
  
  public BrokerCoderException() {
    super();
  }

  public BrokerCoderException(String msg) {
    super(msg);
  }

  public BrokerCoderException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.String parameter) {
    super(bundleClass, bundleKey, sourceId, parameter);
  }

  public BrokerCoderException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId) {
    super(bundleClass, bundleKey, sourceId);
  }

  public BrokerCoderException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.Object[] subs) {
    super(bundleClass, bundleKey, sourceId, subs);
  }

}
