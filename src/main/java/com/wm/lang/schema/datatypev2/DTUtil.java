package com.wm.lang.schema.datatypev2;

import java.math.BigDecimal;

/**
 * Class to provide utility methods for the schema datatypes.
 */
public class DTUtil implements Errors
{
    /**
     * These must keep the numbers of WS_COLLAPSE, WS_REPLACE and WS_PRESERVE in Datatype2Keys,
     * because handleWhiteSpace compares against these.
     */
    static final int WHITE_SPACE_PRESERVE_INT = 3;
    static final int WHITE_SPACE_REPLACE_INT  = 2;
    static final int WHITE_SPACE_COLLAPSE_INT = 1;
    /**
     * This method computes the total number of digits for a BigDecimal
     * number.
     *
     * @param a_bd The BigDecimal number
     *
     * @return int The total number of digits, or -1 if the number is null
     */
    public static int getDigitCount(BigDecimal a_bd)
    {
        // check if the BigDecimal is null
        if (a_bd == null)
            return -1;
        // get the string representation of the bigDecimal value
        String s = a_bd.toString();
        // The sign and the point are skipped, and trailing zeros after the point are subtracted.
        // For example "-123.4500" has 7 digits, 2 trailing zeros, so the result is 5.
        boolean afterPoint = false;
        // count represents total number of digits
        int digits = 0;
        // iz represents number of zeroes after the decimal point
        int iz = 0;
        int size = s.length();
        for (int i = 0; i < size; ++i )
        {
            // for each character in the string
            char c = s.charAt(i);
            if (Character.isDigit(c))
            {
                // increment digit count
                ++digits;
                // Only zeros after the point are tracked. "100" keeps all 3 digits, and "0.05"
                // counts 3 because the leading 0 is a digit too.
                if (afterPoint)
                {
                    if (c == '0')
                        ++iz;
                    else
                        // if a non-zero digit is found, iz is reset
                        iz = 0;
                }
            }
            else if (c == '.')
                afterPoint = true;
        }
        // return the total digit count minus the number of trailing
        // zeroes after the decimal point
        return digits - iz;
    }

    /* Normalization of a string involves replacements of tab, carriage
    * return and line feed characters with space character.
    */
    public static String replace(String s) {
        // A null input is returned as null.
        if (s == null)
            return s;

        int length = s.length();
        char[] ca = new char[length];

        s.getChars(0, length, ca, 0);

        char ch = 0;
        boolean valueChanged = false;

        for (int i = 0; i < ca.length; i++) {
            ch = ca[i];
            switch(ch) {
            case 0x0009:
            case 0x000A:
            case 0x000D:
                ca[i] = 0x0020;
                valueChanged = true;
                break;
            default:
            }
        }

        // When nothing was replaced the same instance is returned and no new string is built.
        if (valueChanged)  {
            return new String(ca);
        }

        return s;
    }

    // test if the string consists only of whitespace characters.
    public static boolean containsSpace(String s) {
        // An empty string gives true, since the loop never runs. s must not be null.
        for (int j = 0; j < s.length(); j++) {
            switch (s.charAt(j)) {
            case 0x0009:
            case 0x000A:
            case 0x000D:
            case 0x0020:
                continue;
            default:
                return false;
            }
        }
        return true;
    }

    /*
    * Whitespace Collapsing is used in datatypes such as xsd:token
    * and represents a more restrictive variant of whitespace
    * normalization.  In this method:
    *
    * - leading and trailing space characters are removed
    * - contiguous sequences of spaces are collapsed into a single space
    * - only valid non-space whitespace characters such as tab, carriage
    *   return and line feed are replaced with a space character.
    */
    public static String collapse(String s) {
        // Tabs, CR and LF are first turned into spaces, so the loop below only has to handle 0x20.
        // s must not be null, because replace passes null through and length() would then throw.
        String cs = replace(s);
        int length = cs.length();
        StringBuffer sb = new StringBuffer(length);

        char ch = 0;
        char prevCh;
        boolean prevWasSpace = false;
        boolean valueChanged = false;

        for (int i = 0; i < length; i++) {
            prevCh = ch;
            ch = cs.charAt(i);

            switch(ch) {
            case 0x0020:                        // space
                if (!prevWasSpace) {
                    prevWasSpace = true;
                    sb.append(' ');
                    valueChanged = true;
                }
                break;
            default:
                prevWasSpace = false;
                sb.append(ch);
            }
        }

        // valueChanged is set by any space, not only by a removed one, so every string with a
        // space is trimmed. For example "  a\tb  " becomes "  a b  ", then " a b ", then "a b". A
        // string with no spaces has nothing to trim and is returned unchanged.
        if (valueChanged)  {
            return sb.toString().trim();
        }

        return cs;
    }

    /**
     * Any wsType other than 1 or 2, including 3 and unknown codes, leaves s unchanged. A null s is
     * returned as null.
     */
    public static String handleWhiteSpace(String s, int wsType)  {
        if (s == null)
            return s;
        String hs = null;

        if (wsType == WHITE_SPACE_REPLACE_INT)  // whiteSpace="replace"
            hs = replace(s);
        else if (wsType == WHITE_SPACE_COLLAPSE_INT)  // whiteSpace="collapse"
            hs = collapse(s);
        else  // whiteSpace="preserve"
            hs = s;
        return hs;
    }

    /**
     * Removes every space after tabs and line breaks have become spaces, e.g. "a b\tc" becomes
     * "abc". trim then only strips the remaining control characters at or below 0x20. s must not
     * be null.
     */
    public static String squeeze(String s) {
        String cs = replace(s);
        int length = cs.length();
        StringBuffer sb = new StringBuffer(length);

        char ch = 0;

        for (int i = 0; i < length; i++) {
            ch = cs.charAt(i);

            switch(ch) {
            case 0x0020:                        // space
                break;
            default:
                sb.append(ch);
            }
        }

        return sb.toString().trim();
    }

    /**
     * parseInt rejects null, blanks, fractions and values outside the int range. Each of these
     * gives false, as any non-numeric text does. "0" passes here but fails isPosInteger.
     */
    public static boolean isNonNegInteger(String lexRep) {
        try {
            int i = Integer.parseInt(lexRep);
            if (i >= 0)
                return true;
            else
                return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean isPosInteger(String lexRep) {
        try {
            int i = Integer.parseInt(lexRep);
            if (i > 0)
                return true;
            else
                return false;
        }
        catch (Exception e) {
            return false;
        }
    }
}
