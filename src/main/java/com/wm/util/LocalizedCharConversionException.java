/*
 * Formats its text on demand from a LocalizedExceptionInfo that holds the bundle class, key,
 * source id and substitutions: none, an array, or a single string. getMessage asks for
 * NULL_LOCALE, and the two getLocalizedMessage forms pass no locale or the one given. No
 * constructor hands text to the superclass, so every message comes from info.
 */
package com.wm.util;

import java.io.CharConversionException;
import java.util.Locale;

/**
 * A CharConversionException with a keyed message.
 */
public class LocalizedCharConversionException extends CharConversionException implements SpecifiedLocale
{
  /**
   * Set only by the constructors. Each message call formats the text again instead of caching it.
   */
  LocalizedExceptionInfo info;

  public String getLocalizedMessage()
  {
    return info.format();
  }

  public String getLocalizedMessage(Locale locale)
  {
    return info.format(locale);
  }

  public String getMessage()
  {
    return info.format(NULL_LOCALE);
  }

  public LocalizedCharConversionException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }

  public LocalizedCharConversionException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }

  public LocalizedCharConversionException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
