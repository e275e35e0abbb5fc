package com.wm.g11n.util;

import java.util.Locale;

/**
 * A locale context given in its string form, language_COUNTRY_variant (for example
 * "en_CA_T_WEB": language "en", country "CA", variant "T_WEB").
 */
public class iContext {
    private final String language;
    private final String country;
    private final String variant;

    public iContext(String context) {
        String[] parts = context.replace('-', '_').split("_", 3);
        language = parts[0];
        country = parts.length > 1 ? parts[1] : "";
        variant = parts.length > 2 ? parts[2] : "";
    }

    /**
     * The Java locale of this context.
     * @param withVariant whether the variant is kept; without it only language and country are.
     */
    public Locale getJavaLocale(boolean withVariant) {
        return new Locale(language, country, withVariant ? variant : "");
    }
}
