package com.wm.util;

import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Keyed constructors fill info; the String and no-arg constructors leave it null, and the
 * accessors then return the NoSuchElementException text.
 */
public class LocalizedNoSuchElementException extends NoSuchElementException implements SpecifiedLocale
{
  // fields

  LocalizedExceptionInfo info; 

  // methods

  public String getLocalizedMessage()
  {
    // A null info means no bundle key was supplied, so only the superclass message exists.
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format();
  }
  /**
   * The locale argument is ignored when info is null, because the plain message cannot be
   * localized.
   */
  public String getLocalizedMessage(Locale locale)
  {
    if (info == null)
    return super.getLocalizedMessage();
    
    return info.format(locale);
  }

  /**
   * Formats with NULL_LOCALE, so this text can differ from getLocalizedMessage for the same
   * exception.
   */
  public String getMessage()
  {
    if (info == null)
    return super.getMessage();
    
    return info.format(NULL_LOCALE);
  }

  // constructors

  public LocalizedNoSuchElementException(String message)
  {
    super(message);
  }

  /**
   * Leaves info null, so every accessor falls through to the superclass message, which is normally
   * null.
   */
  public LocalizedNoSuchElementException() {}
  
  /**
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle.
   */
  public LocalizedNoSuchElementException(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitutions, theBundleClassLoader);
  }
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider)
   @param bundleBaseName The <code>baseName</code> argument defined by a java.util.ResourceBundle.
   */
  public LocalizedNoSuchElementException(String bundleBaseName, String bundleKey, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, theBundleClassLoader);
  }  
  
  /** 
   Use this to refer to an English message (or one localized by your localization provider) with a single substitution
   @param substitution A String that is used to replace the substitution symbol in the key message's text; for example, <code>Property {x} is invalid</code>
   @param bundleBaseName This must always be a fully-package-qualified class name, e.g. <code>com.wm.util.impl.C2PMessages</code>. It must be able to resolve itself as a property file, or default to full English.
   */
  public LocalizedNoSuchElementException(String bundleBaseName, String bundleKey, String substitution, ClassLoader theBundleClassLoader)
  {
    info = new LocalizedExceptionInfo(bundleBaseName, bundleKey, substitution, theBundleClassLoader);
  }

  // constructors for the Localizable interface
  
  public LocalizedNoSuchElementException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }
  
  public LocalizedNoSuchElementException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }  
  
  
  // substitution: your single substitution that will replace the sole substitution symbol in the substitution message
  public LocalizedNoSuchElementException(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitution);
  }
}
