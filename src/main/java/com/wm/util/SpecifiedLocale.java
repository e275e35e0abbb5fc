package com.wm.util;

import java.util.Locale;

/**
 * Interface SpecifiedLocale allows internationalization of some classes.
 * It is to be implemented by classes that have locale-specific messages.
 *
 */
public interface SpecifiedLocale
{
    /**
     * Shared locale whose language and country are both empty.
     */
    public static final Locale NULL_LOCALE = new Locale("","");

    /**
     * Returns the localized version of the message.
     */
    public String getLocalizedMessage(Locale locale);
}
