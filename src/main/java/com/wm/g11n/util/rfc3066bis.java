package com.wm.g11n.util;

import java.util.IllformedLocaleException;
import java.util.Locale;

/**
 * Language tags after RFC 3066bis (BCP 47): language, then optional script, region, variants and
 * extensions, separated by "-" (the "_" of Java locale strings is taken as "-").
 */
public class rfc3066bis {

    /**
     * Whether tag is a well-formed language tag.
     */
    public static boolean isValid(String tag) {
        if (tag == null || tag.length() == 0)
            return false;
        try {
            // Locale.Builder checks form only, so a well-formed tag with unregistered subtags is
            // still accepted.
            new Locale.Builder().setLanguageTag(tag.replace('_', '-'));
            return true;
        } catch (IllformedLocaleException e) {
            return false;
        }
    }
}
