package com.wm.xsd.component;

/**
 * Constants used by xsd classes
 *
 */
public interface  XSConstants {

    /**
     * Component is defined on schema
     */
    public static final int SCOPE_SCHEMA = 0;

    /**
     * Component is defined on complex type
     */
    public static final int SCOPE_COMPLEXTYPE = 1;

    /**
     * Qualifier for any
     */
    public static final int Q_ANY = 0;

    /**
     * Qualifier for not
     */
    public static final int Q_NOT = 1;

    /**
     * Qualifier for specific
     */
    public static final int Q_SPECIFIC = 2;

    /**
     * Strict process contents
     */
    public static final int PC_STRICT = 0;

    /**
     * Skip process contents
     */
    public static final int PC_SKIP = 1;

    /**
     * Lax process contents
     */
    public static final int PC_LAX = 2;

    /**
     * Unqualified form string
     */
    public static final String UNQUALIFIED = "$$unqualified";
}
