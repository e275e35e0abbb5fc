/*
 * Runtime exception whose text comes either from a plain message kept by the superclass or from a
 * LocalizedExceptionInfo built by the bundle-based constructors and formatted each time a message
 * is requested. Every message getter checks info first: when it is null the superclass result is
 * returned, otherwise info formats the text, so only one of the two sources is in play for an
 * instance.
 */
package com.wm.util;

import java.util.Locale;

public class LocalizedIllegalMonitorStateException extends RuntimeException implements SpecifiedLocale
{
  // fields

  LocalizedExceptionInfo info; 

  // methods

  public String getLocalizedMessage()
  {
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format();
  }
  public String getLocalizedMessage(Locale locale)
  {
    // With no info the locale argument is ignored and the superclass's localized message is
    // returned.
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format(locale);
  }

  public String getMessage()
  {
    if (info == null)
    return super.getMessage();
    
    // Formats with the NULL_LOCALE constant from SpecifiedLocale rather than the no-argument
    // format used by getLocalizedMessage.
    return info.format(NULL_LOCALE);
  }

  // constructors

  public LocalizedIllegalMonitorStateException(String message)
  {
    super(message);
  }

  /**
   * Leaves both the message and info null, so getMessage returns null.
   */
  public LocalizedIllegalMonitorStateException() {}

  public LocalizedIllegalMonitorStateException(String baseBundleName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(baseBundleName, bundleKey, substitution, theBundleClassLoader);
  }
  
  public LocalizedIllegalMonitorStateException(String baseBundleName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(baseBundleName, bundleKey, substitutions, theBundleClassLoader);
  }
  public LocalizedIllegalMonitorStateException(String baseBundleName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(baseBundleName, bundleKey, theBundleClassLoader);
  }
  
  // constructors for the Localizable interface
  
  // substitution: your single substitution that will replace the sole substitution symbol in the substitution message
  public LocalizedIllegalMonitorStateException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
  
  public LocalizedIllegalMonitorStateException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }  

  public LocalizedIllegalMonitorStateException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }
  
}
