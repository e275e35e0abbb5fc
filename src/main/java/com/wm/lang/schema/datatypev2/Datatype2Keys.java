/*
 * Defines the shared integer codes and string keys for the schema datatype classes: facet codes 0
 * to 11, primitive type codes 0 to 19, whiteSpace modes, and the two regular-expression syntax
 * selectors. Classes implement this interface to use the names unqualified; Constraint does so,
 * and its lookup tables list the facet codes in declaration order.
 */
package com.wm.lang.schema.datatypev2;

public interface Datatype2Keys
{
    // Facets
    public static final int FACET_LENGTH           = 0;
    /**
     * Facet codes are consecutive and ordered like Constraint._facetNames, so a facet code can
     * serve as an index into that table.
     */
    public static final int FACET_MIN_LENGTH       = 1;
    public static final int FACET_MAX_LENGTH       = 2;
    public static final int FACET_PATTERN          = 3;
    public static final int FACET_ENUMERATION      = 4;
    public static final int FACET_MIN_INCLUSIVE    = 5;
    public static final int FACET_MIN_EXCLUSIVE    = 6;
    public static final int FACET_MAX_INCLUSIVE    = 7;
    public static final int FACET_MAX_EXCLUSIVE    = 8;
    public static final int FACET_TOTAL_DIGITS     = 9;
    public static final int FACET_FRACTION_DIGITS  = 10;
    public static final int FACET_WHITE_SPACE      = 11;

    // primitive types
    public static final int TYPE_STRING               = 0;
    /**
     * These codes reuse the same numbers as the facet codes, for example 0 is both FACET_LENGTH
     * and TYPE_STRING, so a value means something only together with the field that holds it.
     */
    public static final int TYPE_BOOLEAN              = 1;
    public static final int TYPE_FLOAT                = 2;
    public static final int TYPE_DOUBLE               = 3;
    public static final int TYPE_DECIMAL              = 4;
    public static final int TYPE_DURATION             = 5;
    public static final int TYPE_DATETIME             = 6;
    public static final int TYPE_TIME                 = 7;
    public static final int TYPE_DATE                 = 8;
    public static final int TYPE_GYEARMONTH           = 9;
    public static final int TYPE_GYEAR                = 10;
    public static final int TYPE_GMONTHDAY            = 11;
    public static final int TYPE_GDAY                 = 12;
    public static final int TYPE_GMONTH               = 13;
    public static final int TYPE_HEXBINARY            = 14;
    public static final int TYPE_BASE64BINARY         = 15;
    public static final int TYPE_ANYURI               = 16;
    public static final int TYPE_QNAME                = 17;
    public static final int TYPE_NOTATION             = 18;
    public static final int TYPE_LIST                 = 19;

    // whiteSpace handlings
    public static final int WS_PRESERVE = 3;
    /**
     * These values equal DTUtil's WHITE_SPACE_*_INT constants, so they can be passed to
     * handleWhiteSpace: 2 replaces tab, CR and LF with spaces, 1 also collapses runs and trims,
     * and any other value, 3 included, returns the string unchanged.
     */
    public static final int WS_REPLACE  = 2;
    public static final int WS_COLLAPSE = 1;

    /**
     * String keys used as entry names, separate from the integer codes above.
     */
    public static final String FACET_FIXED          = "facetFixed";
    public static final String PRIMITIVE_TYPE       = "primitiveType";
    public static final String LEXICAL_REP          = "lexRep";
    public static final String ENUM_QNAME           = "enumQName";
    public static final String LIST_ITEM_TYPE     = "lItemType";
    public static final String KEY_DT_BASE      = "baseType";

    public static final String DATE_YEAR = "dateyear";
    public static final String DATE_MONTH = "dateMonth";
    public static final String DATE_DAY = "dateDay";
    public static final String DATE_HOUR = "dateHour";
    public static final String DATE_MINUTE = "dateMinute";
    public static final String DATE_SECOND = "dateSecond";
    public static final String DATE_TIME_ZONE = "dateTimeZone";
    public static final String DATE_IS_UTC = "dateIsUTC";
    
    
    // regular expression syntaxes
    static final public int PERL_REGEX = 0;
    static final public int XML_REGEX  = 1;
}
