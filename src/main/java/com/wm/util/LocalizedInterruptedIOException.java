package com.wm.util;

import java.io.InterruptedIOException;
import java.util.Locale;

/**
 * Keyed constructors fill info; the String and no-arg constructors leave it null, and the
 * accessors then fall back to the InterruptedIOException text.
 */
public class LocalizedInterruptedIOException extends InterruptedIOException implements SpecifiedLocale
{
  // fields

  LocalizedExceptionInfo info; 

  // methods

  public String getLocalizedMessage()
  {
    // A null info means no bundle key was given, so only the superclass message exists.
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format();
  }
  /**
   * On the fallback path the locale argument is not used, because a plain message cannot be
   * localized.
   */
  public String getLocalizedMessage(Locale locale)
  {
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format(locale);
  }

  /**
   * Formats with NULL_LOCALE rather than the default locale, so the result can differ from
   * getLocalizedMessage.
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

  public LocalizedInterruptedIOException(String message)
  {
    super(message);
  }

  /**
   * bytesTransferred keeps its inherited default and info stays null, so the accessors return the
   * superclass message.
   */
  public LocalizedInterruptedIOException() {}
  
  /**
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedInterruptedIOException(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle
   */
  public LocalizedInterruptedIOException(String bundleBaseName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleClassLoader);
  }  
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider) with a single substitution
   @param substitution A String that is used to replace the substitution symbol in the key message's text; for example, "Property {x} is invalid"
   @param bundleBaseName This must always be a fully-package-qualified class name, e.g. "com.wm.util.impl.C2PMessages". It must be able to resolve itself as a property file, or default to full English
   */ 
  public LocalizedInterruptedIOException(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleClassLoader);
  }

  // constructors for the Localizable interface
  
  public LocalizedInterruptedIOException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }
  
  public LocalizedInterruptedIOException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }  
  
  
  // substitution: your single substitution that will replace the sole substitution symbol in the substitution message
  public LocalizedInterruptedIOException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
