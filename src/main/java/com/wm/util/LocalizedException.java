/*
 * Carries a message key, bundle and substitutions in a LocalizedExceptionInfo and formats them
 * only when a message is asked for, so one exception can render its text in whichever locale a
 * caller passes. Constructors either build a new info from a bundle name and class loader or from
 * a bundle class and source id, or take over the info of another LocalizedException. getMessage,
 * getLocalizedMessage and getMsgOnly all delegate to that info. errorDetails is set through
 * setErrorDetails and is not read by the methods here.
 */
package com.wm.util;

import com.wm.data.IData;

import java.util.Locale;

/**
 * Base of the keyed checked exceptions. Keyed constructors fill info; the String and no-arg
 * constructors leave it null, and the accessors then fall back to the Exception text.
 */
public class LocalizedException extends Exception implements SpecifiedLocale
{
  // fields

  LocalizedExceptionInfo info;

  IData errorDetails;

  // methods

  public LocalizedExceptionInfo getInfo()
  {
    return info;
  }

  public String getLocalizedMessage()
  {
    // With no info this is the plain Exception text. A String constructor supplies that text, and
    // a cause constructor supplies the cause's toString.
    if (info == null)
    return super.getLocalizedMessage();

    // Formats in the JVM default locale, with the "[id]" prefix when the bundle provides one.
    return info.format();
  }

  public String getLocalizedMessage(Locale locale)
  {
    // The locale argument is ignored on this path, because the plain text has no localized form.
    if (info == null)
    return super.getLocalizedMessage();

    return info.format(locale);
  }

  public String getMessage()
  {
    if (info == null)
    return super.getMessage();

    // NULL_LOCALE goes straight to format(Locale), which treats a null locale as the default one.
    return info.format(NULL_LOCALE);
  }

  /**
   * The message text without its "[id]" prefix.
   */
  public String getMsgOnly(Locale locale)
  {
    // Falls back to the whole Exception text, which has no id prefix to strip.
    if (info == null)
    return super.getMessage();

    return info.formatMsgOnly(locale);
  }

  public void setErrorDetails(IData details)
  {
    errorDetails = details;
  }

  // constructors

  public LocalizedException() {}

  public LocalizedException(String message)
  {
    super(message);
  }

  public LocalizedException(Throwable cause)
  {
    super(cause);
    // Taking over the cause's info makes the wrapper print the cause's keyed text instead of the
    // cause.toString() text that Exception would give.
    if (cause instanceof LocalizedException)
      info = ((LocalizedException) cause).info;
  }

  /**
   * Shares the same info as ex, so both exceptions format the same key and substitutions.
   */
  public LocalizedException(LocalizedException ex)
  {
    // Takes ex's cause, not ex itself, so the new exception's chain skips ex and its own message
    // stays null. A null ex leaves info null.
    super(ex == null ? null : ex.getCause());
    if (ex != null)
      info = ex.info;
  }

  public LocalizedException(LocalizedExceptionInfo info)
  {
    // No message or cause is set, so a null info makes every accessor return null text.
    this.info = info;
  }

  public LocalizedException(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    // Only the names and the loader are stored. The bundle is looked up each time the message is
    // formatted, not here.
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }

  public LocalizedException(String bundleBaseName, String bundleKey, Throwable cause, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    super(cause);
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }

  public LocalizedException(String bundleBaseName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleClassLoader);
  }

  public LocalizedException(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleClassLoader);
  }

  // constructors for the Localizable interface

  public LocalizedException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    // The bundle name and the loader are taken from bundleClass.
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }

  public LocalizedException(Class bundleClass, String bundleKey, String sourceID, Throwable cause, Object[] substitutions)
  {
    super(cause);
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }

  public LocalizedException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }

  public LocalizedException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
