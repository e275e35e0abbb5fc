/*
 * Renders a keyed message only when asked: each format call loads the resource bundle for the
 * requested locale, looks up the key, fills {n} placeholders from the substitutions and, for a
 * B2BListResourceBundle with a facility, adds an id prefix. The public format and formatMsgOnly
 * overloads all funnel into format(Locale, boolean), which calls getBundle. The class-based
 * constructors derive the bundle name and loader from the class, so both kinds of constructor end
 * up in the same lookup path.
 */
package com.wm.util;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The bundle, key and substitutions of a keyed message. A message from a B2BListResourceBundle with a
 * facility is formatted as "[GroupComponent.FFFF.key] text"; formatMsgOnly gives the text alone.
 * A bundle or key that cannot be found formats as the key and its substitutions.
 */
public class LocalizedExceptionInfo
{
  String bundleName;
  Class bundleClass;
  ClassLoader loader;
  String key;
  String sourceID;
  /**
   * Null means no placeholders are filled. The one-string constructors wrap their argument, so a
   * null substitution becomes a one-element array holding null.
   */
  Object[] substitutions;

  public LocalizedExceptionInfo(String bundleBaseName, String bundleKey, Object[] substitutions, ClassLoader loader)
  {
    this.bundleName = bundleBaseName;
    this.key = bundleKey;
    this.substitutions = substitutions;
    this.loader = loader;
  }

  public LocalizedExceptionInfo(String bundleBaseName, String bundleKey, ClassLoader loader)
  {
    this(bundleBaseName, bundleKey, (Object[]) null, loader);
  }

  public LocalizedExceptionInfo(String bundleBaseName, String bundleKey, String substitution, ClassLoader loader)
  {
    this(bundleBaseName, bundleKey, new Object[] {substitution}, loader);
  }

  public LocalizedExceptionInfo(Class bundleClass, String bundleKey, String sourceID, Object[] substitutions)
  {
    // A null class gives a null bundle name, so format always falls back to the key text.
    this(bundleClass == null ? null : bundleClass.getName(), bundleKey, substitutions,
         bundleClass == null ? null : bundleClass.getClassLoader());
    this.bundleClass = bundleClass;
    this.sourceID = sourceID;
  }

  public LocalizedExceptionInfo(Class bundleClass, String bundleKey, String sourceID)
  {
    this(bundleClass, bundleKey, sourceID, (Object[]) null);
  }

  public LocalizedExceptionInfo(Class bundleClass, String bundleKey, String sourceID, String substitution)
  {
    this(bundleClass, bundleKey, sourceID, new Object[] {substitution});
  }

  public String getKey() { return key; }

  public String getBundleName() { return bundleName; }

  public String format()
  {
    return format(Locale.getDefault());
  }

  public String format(Locale locale)
  {
    return format(locale, true);
  }

  public String formatMsgOnly()
  {
    return format(Locale.getDefault(), false);
  }

  public String formatMsgOnly(Locale locale)
  {
    return format(locale, false);
  }

  String format(Locale locale, boolean withId)
  {
    ResourceBundle rb = getBundle(locale);
    String text = null;
    // A missing bundle, a null key or a key absent from the bundle all leave text null.
    if (rb != null && key != null)
    {
      try { text = rb.getString(key); }
      catch (MissingResourceException e) { }
    }
    if (text == null)
    {
      // Fallback example: key "E1" with substitutions {"a", 2} gives "E1: a, 2", and a null key
      // prints as "null".
      StringBuilder sb = new StringBuilder(String.valueOf(key));
      if (substitutions != null)
        for (int i = 0; i < substitutions.length; i++)
          sb.append(i == 0 ? ": " : ", ").append(substitutions[i]);
      return sb.toString();
    }
    // Without substitutions the bundle text is returned unparsed, so its quotes and braces stay
    // exactly as written.
    if (substitutions != null && substitutions.length > 0)
    {
      // Single quotes are doubled first so MessageFormat prints apostrophes literally instead of
      // treating them as quoting. For example, "Can't open {0}" with {"f"} gives "Can't open f".
      MessageFormat mf = new MessageFormat(text.replace("'", "''"), locale == null ? Locale.getDefault() : locale);
      text = mf.format(substitutions);
    }
    // A negative facility means no id. DecimalFormat pads to four digits, so facility 12 with
    // group "G" and component "C" gives "[GC.0012.key] text".
    if (withId && rb instanceof B2BListResourceBundle && ((B2BListResourceBundle) rb).getFacility() >= 0)
    {
      B2BListResourceBundle b = (B2BListResourceBundle) rb;
      text = "[" + b.getProdGroup() + b.getProdComponent() + "." + new DecimalFormat("0000").format(b.getFacility())
        + "." + key + "] " + text;
    }
    return text;
  }

  ResourceBundle getBundle(Locale locale)
  {
    // With no bundle name there is no lookup, and format uses the fallback text.
    if (bundleName == null)
      return null;
    if (locale == null)
      locale = Locale.getDefault();
    try
    {
      // When no loader was given, the loader of this class is used.
      ClassLoader cl = loader != null ? loader : LocalizedExceptionInfo.class.getClassLoader();
      return ResourceBundle.getBundle(bundleName, locale, cl);
    }
    catch (MissingResourceException e)
    {
      // A missing bundle is not an error here; the caller falls back to the key text.
      return null;
    }
  }

  public String toString()
  {
    return format();
  }
}
