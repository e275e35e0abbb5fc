/*
 * Keeps a LocalizedExceptionInfo built from the bundle class, key, source id and optional
 * substitutions, and formats each message through it on demand. getMessage uses NULL_LOCALE, and
 * getLocalizedMessage uses either no locale argument or the locale given.
 */
package com.wm.util;

import java.security.cert.CertificateException;
import java.util.Locale;

/**
 * A CertificateException with a keyed message.
 */
public class LocalizedCertificateException extends CertificateException implements SpecifiedLocale
{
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

  public LocalizedCertificateException(Class bundleClass, String bundleKey, String sourceID)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID);
  }

  public LocalizedCertificateException(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    info = new LocalizedExceptionInfo(bundleClass, bundleKey, sourceID, substitutions);
  }
}
