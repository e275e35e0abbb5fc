/*
 * Supplies the texts of version-2 datatype errors as key and text pairs. Each public String
 * constant is a key, and getContents hands the contents table to the B2BListResourceBundle base.
 * That table pairs every key with its English text. getFacility files all of them under the XML
 * schema facility of JournalLogger. Texts with {0} expect one argument from the caller; the rest
 * take none.
 */
package com.wm.lang.schema.datatypev2.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * Message bundle of the version-2 datatypes: facet checks when facets are set and value checks
 * when literals are validated. Keys are decimal message numbers as Strings, in the same facility
 * as the version-1 datatype bundle, numbered from 9401 on.
 */
public class DatatypeMessageBundle extends B2BListResourceBundle
{
    /**
     * Same facility as the DTD compiler and validation bundles in this package tree.
     */
    public int getFacility() {
       return JournalLogger.FAC_XMLSCHEMA;
    }

    // setting facets
    public static final String SHOULD_NOT_HAVE_THIS_FACET = String.valueOf(9401);
    /**
     * The key is the text "9402". A lookup must use this String, since an Integer 9402 would not
     * equal it.
     */
    public static final String INVALID_LENGTH = String.valueOf(9402);
    public static final String INVALID_MIN_LENGTH = String.valueOf(9403);
    public static final String INVALID_MAX_LENGTH = String.valueOf(9404);
    /**
     * 9405 is skipped, so keys need not be consecutive; a new key only has to differ from every
     * other key in contents.
     */
    public static final String MAXLENGTH_LESS_THAN_MIN = String.valueOf(9406);
    public static final String INVALID_MIN_I = String.valueOf(9407);
    public static final String INVALID_MIN_E = String.valueOf(9408);
    public static final String INVALID_MAX_I = String.valueOf(9409);
    public static final String INVALID_MAX_E = String.valueOf(9410);
    /**
     * Jumps from 9410 to 9413, leaving 9411 and 9412 unassigned.
     */
    public static final String MAX_LESS_THAN_MIN = String.valueOf(9413);
    public static final String INVALID_TOTAL_DIGITS = String.valueOf(9414);
    public static final String INVALID_FRACTION_DIGITS = String.valueOf(9415);
    public static final String FRACTION_DIGITS_EXCEED_TOTAL = String.valueOf(9416);
    public static final String INVALID_WHITE_SPACE = String.valueOf(9417);
    /**
     * INVALID_REGEX and the three documented keys below it are the only facet-setting messages
     * whose texts carry a {0} argument.
     */
    public static final String INVALID_REGEX = String.valueOf(9418);
    /** {0} is the enumerated item */
    public static final String INVALID_ENUM = String.valueOf(9419);
    /** {0} is the facet name */
    public static final String FIXED_FACET = String.valueOf(9420);
    /** {0} is the facet name */
    public static final String FACET_OUT_OF_BOUNDARY = String.valueOf(9421);

    // validating values
    public static final String INVALID_VALUE = String.valueOf(9430);
    /**
     * Value-validation keys start at 9430, leaving 9422 to 9429 free between the two groups.
     */
    public static final String NOT_MATCH_PATTERN_MSG = String.valueOf(9431);
    public static final String NO_MATCH_CHOICE = String.valueOf(9432);
    public static final String LESS_THAN_MIN = String.valueOf(9433);
    public static final String GREATER_THAN_MAX = String.valueOf(9434);
    public static final String NOT_EQUAL_LENGTH = String.valueOf(9435);
    public static final String SHORTER_THAN_LENGTH = String.valueOf(9436);
    public static final String LONGER_THAN_LENGTH = String.valueOf(9437);
    public static final String VALUE_EXCEED_TOTAL_DIGITS = String.valueOf(9438);
    public static final String VALUE_EXCEED_FRACTION_DIGITS = String.valueOf(9439);
    public static final String LIST_NO_DATATYPE_DEFINATION_MSG = String.valueOf(9440);
    /**
     * VgYear and VgYearMonth raise this when the year parses to 0, for example "0000" or "-0000".
     * The text has no placeholder, so they pass an empty argument.
     */
    public static final String YEAR_ZERO_NOT_ALLOWED = String.valueOf(9441);

    /**
     * Returns the shared static table itself rather than a copy, so callers must not change its
     * rows.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is {key, text}, and every constant above appears in exactly one row. A new message
     * needs both a constant and a row, or its lookup has no text. The trailing comma after the
     * last row is legal in a Java array initializer.
     */
    static final Object[][] contents = {
        { SHOULD_NOT_HAVE_THIS_FACET, "This facet is not allowed for the datatype" },
        { INVALID_LENGTH, "Invalid: length" },
        { INVALID_MIN_LENGTH, "Invalid: minLength" },
        { INVALID_MAX_LENGTH, "Invalid: maxLength" },
        { MAXLENGTH_LESS_THAN_MIN, "maxLength is less than minLength" },
        { INVALID_MIN_I, "Invalid: minInclusive" },
        { INVALID_MIN_E, "Invalid: minExclusive" },
        { INVALID_MAX_I, "Invalid: maxInclusive" },
        { INVALID_MAX_E, "Invalid: maxExclusive" },
        { MAX_LESS_THAN_MIN, "The maximum is less than the minimum" },
        { INVALID_TOTAL_DIGITS, "Invalid: totalDigits" },
        { INVALID_FRACTION_DIGITS, "Invalid: fractionDigits" },
        { FRACTION_DIGITS_EXCEED_TOTAL, "fractionDigits is greater than totalDigits" },
        { INVALID_WHITE_SPACE, "Invalid: whiteSpace" },
        { INVALID_REGEX, "Invalid Regular Expression: {0}" },
        { INVALID_ENUM, "Invalid enumerated item: {0}" },
        { FIXED_FACET, "Facet {0} is fixed in the base type and cannot be changed" },
        { FACET_OUT_OF_BOUNDARY, "Facet {0} is out of the bounds of the base type" },

        { INVALID_VALUE, "Value does not conform to datatype" },
        { NOT_MATCH_PATTERN_MSG, "Value does not match pattern(s)" },
        { NO_MATCH_CHOICE, "No matching choice value" },
        { LESS_THAN_MIN, "Value is less than minimum" },
        { GREATER_THAN_MAX, "Value is greater than maximum" },
        { NOT_EQUAL_LENGTH, "Length of value is not equal to specified length" },
        { SHORTER_THAN_LENGTH, "Value is shorter than minimum length" },
        { LONGER_THAN_LENGTH, "Value is longer than maximum length" },
        { VALUE_EXCEED_TOTAL_DIGITS, "Value exceeds the total number of digits" },
        { VALUE_EXCEED_FRACTION_DIGITS, "Value exceeds the number of fraction digits" },
        { LIST_NO_DATATYPE_DEFINATION_MSG, "Datatype definition is missing" },
        { YEAR_ZERO_NOT_ALLOWED, "Year 0000 is not allowed" },
    };
}
