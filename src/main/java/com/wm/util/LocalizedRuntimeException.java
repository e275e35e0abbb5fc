package com.wm.util;

import java.util.Locale;

/**
 * Base for keyed runtime messages; with a null info the accessors fall back to the
 * RuntimeException message.
 */
public class LocalizedRuntimeException extends RuntimeException implements SpecifiedLocale
{
  // fields

  LocalizedExceptionInfo info; 

  // methods

  public String getLocalizedMessage()
  {
    // A null info means the String or no-arg constructor was used, so only the superclass text
    // exists.
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format();
  }
  /**
   * The locale argument is ignored on the fallback path, because a plain message has no bundle to
   * localize from.
   */
  public String getLocalizedMessage(Locale locale)
  {
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format(locale);
  }

  /**
   * Uses NULL_LOCALE, so the result can differ from getLocalizedMessage for the same exception.
   */
  public String getMessage()
  {
    if (info == null)
    return super.getMessage();
    
    return info.format(NULL_LOCALE);
  }

  // constructors

  // use a baseMessage if you have no key and perhaps no localized
  // message

  public LocalizedRuntimeException(String message)
  {
    super(message);
  }

  public LocalizedRuntimeException() {}
  
  /**
   * Shares the same info reference as ex, so both exceptions format the same key and
   * substitutions. The superclass message and cause are not copied.
   */
  protected LocalizedRuntimeException(LocalizedException ex)
  {
    info = ex.info;
  }
  
  /**
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedRuntimeException(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedRuntimeException(String bundleBaseName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleClassLoader);
  }  
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider) with a single substitution
   @param substitution A String that is used to replace the substitution symbol in the key message's text; for example, "Property {x} is invalid"
   @param bundleBaseName This must always be a fully-package-qualified class name, e.g. "com.wm.util.impl.C2PMessages". It must be able to resolve itself as a property file, or default to full English
   */ 
  public LocalizedRuntimeException(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleClassLoader);
  }

  // constructors for the Localizable interface
  
  public LocalizedRuntimeException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }
  
  public LocalizedRuntimeException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }  
  
  
  // substitution: your single substitution that will replace the sole substitution symbol in the substitution message
  public LocalizedRuntimeException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
