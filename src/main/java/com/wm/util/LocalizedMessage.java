package com.wm.util;

import java.util.Locale;

/**
 * Every constructor sets info and there is no String fallback, so the accessors never need a null
 * check on info.
 */
public class LocalizedMessage implements SpecifiedLocale
{
  // fields

  private LocalizedExceptionInfo info; 

  // methods
  public String getLocalizedMessage()
  {
    return info.format();
  }
  public String getLocalizedMessage(Locale locale)
  {
    // A null locale is routed to the default-locale format instead of being passed through to
    // info.format.
    if (locale != null)
    return info.format(locale);
  
    return getLocalizedMessage();
  }

  /**
   * Uses NULL_LOCALE, so this can differ from getLocalizedMessage, which formats with the default
   * locale.
   */
  public String getMessage()
  {
    return info.format(NULL_LOCALE);
  }

  // constructors
  
  /**
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedMessage(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedMessage(String bundleBaseName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleClassLoader);
  }  
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider) with a single substitution
   @param substitution A String that is used to replace the substitution symbol in the key message's text; for example, "Property {x} is invalid"
   @param bundleBaseName This must always be a fully-package-qualified class name, e.g. "com.wm.util.impl.C2PMessages". It must be able to resolve itself as a property file, or default to full English
   */ 
  public LocalizedMessage(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleClassLoader);
  }

  // constructors for the Localizable interface
  
  public LocalizedMessage(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }
  
  public LocalizedMessage(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }  
  
  
  // substitution: your single substitution that will replace the sole substitution symbol in the substitution message
  public LocalizedMessage(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
