package com.wm.g11n.util;

import java.util.Locale;

/**
 * A locale context given in its string form, language_COUNTRY_variant (for example
 * "en_CA_T_WEB": language "en", country "CA", variant "T_WEB"), or one of the abstract
 * policies that name no locale themselves: "$null" (none set), "UserDefault" and
 * "ServerDefault".
 */
public class iContext {
    static final String NONE = "$null";
    static final String USER_DEFAULT = "UserDefault";
    static final String SERVER_DEFAULT = "ServerDefault";

    private final String context;
    private final String language;
    private final String country;
    private final String variant;

    /** The context with no policy set ("$null"). */
    public iContext() {
        this((String) null);
    }

    public iContext(String context) {
        // a missing policy is the default policy
        this.context = context == null ? NONE : context;
        // '-' is read as '_', so "en-CA" equals "en_CA"; the limit of 3 keeps the variant whole:
        // "en_CA_T_WEB" gives variant "T_WEB".
        String[] parts = this.context.replace('-', '_').split("_", 3);
        // A policy key has no separator, so all of it lands in the language field.
        language = parts[0];
        country = parts.length > 1 ? parts[1] : "";
        variant = parts.length > 2 ? parts[2] : "";
    }

    /** The context of a Java locale. */
    public iContext(Locale locale) {
        this(locale.toString());
    }

    /**
     * The default context: where no server is present, that of this Java VM's default locale.
     */
    public static iContext getDefault() {
        return new iContext(Locale.getDefault().toString());
    }

    public boolean isAbstract() {
        // Any other string counts as concrete, even one that names no real locale.
        return NONE.equals(context) || isUserDefault() || isServerDefault();
    }

    public String getAbstractKey() {
        return isAbstract() ? context : null;
    }

    public boolean isUserDefault() {
        return USER_DEFAULT.equals(context);
    }

    public boolean isServerDefault() {
        return SERVER_DEFAULT.equals(context);
    }

    /**
     * The Java locale of this context.
     * @param withVariant whether the variant is kept; without it only language and country are.
     */
    public Locale getJavaLocale(boolean withVariant) {
        // Without the variant, "en_CA_T_WEB" gives the locale en_CA.
        return new Locale(language, country, withVariant ? variant : "");
    }

    public String toString() {
        return context;
    }
}
