/*
 * Gives IOException callers the same keyed, locale-aware messages as LocalizedException by holding
 * a LocalizedExceptionInfo and delegating the message accessors to it. When info is null, each
 * accessor returns the IOException's own message.
 */
package com.wm.util;

import java.io.IOException;
import java.util.Locale;

/**
 * An IOException with a keyed message; with a null info the accessors fall back to the
 * IOException text.
 */
public class LocalizedIOException extends IOException implements SpecifiedLocale
{
  LocalizedExceptionInfo info;

  public String getLocalizedMessage()
  {
    if (info == null)
    return super.getLocalizedMessage();

    return info.format();
  }

  public String getLocalizedMessage(Locale locale)
  {
    // The locale is ignored when no info is set, and the IOException message is returned as is.
    if (info == null)
    return super.getLocalizedMessage();

    return info.format(locale);
  }

  public String getMessage()
  {
    if (info == null)
    return super.getMessage();

    // NULL_LOCALE reaches format(Locale), which turns a null locale into the default one.
    return info.format(NULL_LOCALE);
  }

  public LocalizedIOException() {}

  public LocalizedIOException(String message)
  {
    // Leaves info null, so every accessor returns this message.
    super(message);
  }

  public LocalizedIOException(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }

  public LocalizedIOException(String bundleBaseName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleClassLoader);
  }

  public LocalizedIOException(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    // The single substitution is wrapped in a one-element array and fills {0}.
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleClassLoader);
  }

  public LocalizedIOException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }

  public LocalizedIOException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }

  public LocalizedIOException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
