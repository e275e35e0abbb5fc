/*
 * Checked exception raised while encoding schemas. Every constructor passes its arguments
 * unchanged to LocalizedException: none, a resource key, a bundle class and key with a source id
 * plus an optional parameter or replacement array, or an existing LocalizedException to wrap.
 */
package com.wm.xsd.coder;

import com.wm.util.LocalizedException;

public class XSDCoderException extends LocalizedException
{
  public XSDCoderException()
  {
    super();
  }

  public XSDCoderException(String resourceKey)
  {
    super(resourceKey);
  }

  public XSDCoderException(Class bundleClass, String bundleKey, String sourceId, String parameter)
  {
    super(bundleClass, bundleKey, sourceId, parameter);
  }

  public XSDCoderException(Class bundleClass, String bundleKey, String sourceId)
  {
    super(bundleClass, bundleKey, sourceId);
  }

  public XSDCoderException(Class bundleClass, String bundleKey, String sourceId, Object[] replacements)
  {
    super(bundleClass, bundleKey, sourceId, replacements);
  }

  protected XSDCoderException(LocalizedException exception)
  {
    super(exception);
  }

}
