package com.wm.g11n.text;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Locale-aware reading and writing of numbers. parse reads the whole text with the locale's
 * separators and returns it as the requested type (the validator type codes), or throws a
 * gParseException carrying the error type and the offset where reading failed.
 */
public class NumberUtils {

    /** Error types carried by gParseException. */
    static final int NOT_A_NUMBER = 1;
    static final int UNEXPECTED_CHARACTER = 2;
    static final int OUT_OF_RANGE = 3;

    // the validator type codes (com.wm.validator.AbstractValidator.TYPE_*)
    private static final int TYPE_BYTE = 101;
    private static final int TYPE_DOUBLE = 103;
    private static final int TYPE_FLOAT = 104;
    private static final int TYPE_INTEGER = 105;
    private static final int TYPE_LONG = 106;
    private static final int TYPE_SHORT = 107;

    public static Number parse(String s, Locale locale, int type, boolean integerOnly) throws gParseException {
        return parse(s, locale, null, null, type, integerOnly);
    }

    /**
     * Null or blank text gives null. A pattern or symbols, when given, replace the locale's.
     */
    public static Number parse(String s, Locale locale, String pattern, DecimalFormatSymbols symbols,
                               int type, boolean integerOnly) throws gParseException {
        if (s == null)
            return null;
        String t = s.trim();
        if (t.length() == 0)
            return null;
        // The offset of the trimmed text within s is added to every error offset, so offsets refer
        // to the caller's text: in "  12x" the error is at 4.
        int lead = s.indexOf(t);
        // The cast requires the locale's number format to be a DecimalFormat.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
        if (pattern != null)
            df.applyPattern(pattern);
        if (symbols != null)
            df.setDecimalFormatSymbols(symbols);
        df.setParseIntegerOnly(integerOnly);
        // BigDecimal keeps every digit, so long values beyond double precision read exactly and
        // the range checks are exact.
        df.setParseBigDecimal(true);
        ParsePosition pp = new ParsePosition(0);
        Number n = df.parse(t, pp);
        if (n == null)
            throw new gParseException(NOT_A_NUMBER, s, lead + pp.getErrorIndex());
        // Text after the number fails at its first unread char: "12abc" fails at 2.
        if (pp.getIndex() != t.length())
            throw new gParseException(UNEXPECTED_CHARACTER, s, lead + pp.getIndex());
        if (!(n instanceof BigDecimal)) {
            // NaN or infinity: only the floating types hold them
            if (type == TYPE_FLOAT)
                return Float.valueOf(n.floatValue());
            if (type == TYPE_DOUBLE)
                return n;
            throw new gParseException(OUT_OF_RANGE, s, lead);
        }
        BigDecimal bd = (BigDecimal) n;
        switch (type) {
            case TYPE_BYTE:
                // The range is checked before the narrowing cast, so 200 as a byte fails instead
                // of wrapping to -56.
                return Byte.valueOf((byte) inRange(bd, Byte.MIN_VALUE, Byte.MAX_VALUE, s, lead));
            case TYPE_SHORT:
                return Short.valueOf((short) inRange(bd, Short.MIN_VALUE, Short.MAX_VALUE, s, lead));
            case TYPE_INTEGER:
                return Integer.valueOf((int) inRange(bd, Integer.MIN_VALUE, Integer.MAX_VALUE, s, lead));
            case TYPE_LONG:
                return Long.valueOf(inRange(bd, Long.MIN_VALUE, Long.MAX_VALUE, s, lead));
            case TYPE_FLOAT: {
                float f = bd.floatValue();
                // A value beyond the float range turns infinite and is rejected rather than
                // returned as infinity.
                if (Float.isInfinite(f))
                    throw new gParseException(OUT_OF_RANGE, s, lead);
                return Float.valueOf(f);
            }
            case TYPE_DOUBLE: {
                double d = bd.doubleValue();
                if (Double.isInfinite(d))
                    throw new gParseException(OUT_OF_RANGE, s, lead);
                return Double.valueOf(d);
            }
            default:
                // Any other type code gets the BigDecimal itself.
                return bd;
        }
    }

    private static long inRange(BigDecimal bd, long min, long max, String s, int lead) throws gParseException {
        if (bd.compareTo(BigDecimal.valueOf(min)) < 0 || bd.compareTo(BigDecimal.valueOf(max)) > 0)
            throw new gParseException(OUT_OF_RANGE, s, lead);
        // Any fraction is dropped, so 12.7 gives 12; the range was checked on the full value, so
        // 127.5 fails as a byte.
        return bd.longValue();
    }

    /** The float's shortest exact digits in the locale's symbols, ungrouped, at least one decimal. */
    public static String formatFloat(Float f, Locale locale) throws gParseException {
        // Float.toString gives the shortest decimal that reads back as this float, so 0.1f is
        // written 0.1, without the extra digits its widening to double would show.
        return format(f, Float.toString(f.floatValue()), locale);
    }

    /** The double's shortest exact digits in the locale's symbols, ungrouped, at least one decimal. */
    public static String formatDouble(Double d, Locale locale) throws gParseException {
        return format(d, Double.toString(d.doubleValue()), locale);
    }

    private static String format(Number n, String digits, Locale locale) throws gParseException {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
        // No grouping: 12345.5 stays "12345.5".
        df.setGroupingUsed(false);
        // A whole value keeps one decimal: 3 gives "3.0", or "3,0" where the comma is the decimal
        // separator.
        df.setMinimumFractionDigits(1);
        // The limit is wide so that no digit of the exact text is cut, as with 1.0E-300.
        df.setMaximumFractionDigits(340);
        double v = n.doubleValue();
        // NaN and infinity have no BigDecimal form; they are written with the locale's symbols.
        if (Double.isNaN(v) || Double.isInfinite(v))
            return df.format(v);
        return df.format(new BigDecimal(digits));
    }
}
