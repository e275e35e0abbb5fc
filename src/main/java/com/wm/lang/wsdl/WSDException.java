/*
 * Reports WSDL-model errors with a plain message, with a resource-bundle key and substitutions
 * passed to LocalizedException, or by wrapping another exception.
 */
package com.wm.lang.wsdl;

import com.wm.util.LocalizedException;

public class WSDException extends LocalizedException {
  Exception ex;

  public WSDException(String msg) {
    super(msg);
  }

  public WSDException(Class bundleClass, String bundleKey, String sourceId, String sub) {
    super(bundleClass, bundleKey, sourceId, sub);
  }
  
  public WSDException(Class bundleClass, String bundleKey, String sourceId) {
    super(bundleClass, bundleKey, sourceId);
  }

  public WSDException(Class bundleClass, String bundleKey, String sourceID,
      Object[] substitutions) {
    super(bundleClass, bundleKey, sourceID, substitutions);
  }

	/**
	 * The wrapped exception's toString becomes the message, and the exception itself is kept in
	 * ex.
	 */
	public WSDException(Exception ex) {
		super(ex.toString());
		this.ex = ex;
	}

}
