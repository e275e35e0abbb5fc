package com.wm.util;

import java.util.Locale;

/**
 * Messages come from info when a bundle key was given; otherwise info stays null and every
 * accessor falls back to the plain IllegalArgumentException text.
 */
public class LocalizedIllegalArgumentException extends IllegalArgumentException implements SpecifiedLocale
{
  // fields

  LocalizedExceptionInfo info; 

  // methods

  public String getLocalizedMessage()
  {
    // A null info means the String or no-arg constructor was used, so the superclass message is
    // the only text available.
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
   * getMessage formats with NULL_LOCALE rather than the default locale, so it can differ from
   * getLocalizedMessage for the same exception.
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

  public LocalizedIllegalArgumentException(String message)
  {
    super(message);
  }

  /**
   * Leaves both info and the superclass message unset, so every accessor returns the superclass
   * value, which is normally null.
   */
  public LocalizedIllegalArgumentException() {}
  
  /**
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedIllegalArgumentException(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleBaseName)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleBaseName);
  }
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedIllegalArgumentException(String bundleBaseName, String bundleKey, ClassLoader theBundleBaseName)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleBaseName);
  }  
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider) with a single substitution
   @param substitution A String that is used to replace the substitution symbol in the key message's text; for example, "Property {x} is invalid"
   @param bundleBaseName This must always be a fully-package-qualified class name, e.g. "com.wm.util.impl.C2PMessages". It must be able to resolve itself as a property file, or default to full English
   */ 
  public LocalizedIllegalArgumentException(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleBaseName)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleBaseName);
  }

  // constructors for the Localizable interface
  
  public LocalizedIllegalArgumentException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }
  
  public LocalizedIllegalArgumentException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }  
  
  
  // substitution: your single substitution that will replace the sole substitution symbol in the substitution message
  public LocalizedIllegalArgumentException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
