package com.wm.g11n.text;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Locale-aware reading and writing of dates and times.
 */
public class DateUtils {

    /**
     * Each style is paired with every style for the date-time forms, giving 16 combined forms
     * besides the date-only and time-only ones.
     */
    private static final int[] STYLES = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };

    /**
     * The locale's short date pattern followed by a space, so a zone written after it stands apart;
     * with fullYear the year is written with four digits.
     */
    public static String calculateDatePattern(Locale locale, boolean fullYear) {
        // The cast requires the locale's short date formatter to be a SimpleDateFormat.
        String p = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
        if (fullYear)
            p = p.replaceFirst("y+", "yyyy");
        return p + " ";
    }

    public static String getLocalizedStringUsingPattern(Date d, Locale locale, String pattern) {
        return new SimpleDateFormat(pattern, locale).format(d);
    }

    public static String getStringFromDate(Date d, Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(d);
    }

    /**
     * Reads a date, a time or both in any of the locale's styles, the formatter pattern (with or
     * without a zone) or ISO form; the whole text must be read. Throws with the furthest offset
     * any form reached.
     */
    public static Date getDateTimeFromString(String s, Locale locale) throws ParseException {
        List<DateFormat> forms = new ArrayList<DateFormat>();
        String p = calculateDatePattern(locale, true);
        forms.add(new SimpleDateFormat(p + "z", locale));
        forms.add(new SimpleDateFormat(p, locale));
        for (int ds : STYLES)
            for (int ts : STYLES)
                forms.add(DateFormat.getDateTimeInstance(ds, ts, locale));
        for (int st : STYLES)
            forms.add(DateFormat.getDateInstance(st, locale));
        for (int st : STYLES)
            forms.add(DateFormat.getTimeInstance(st, locale));
        // The ISO forms use Locale.ROOT so their digits and fields do not depend on the caller's
        // locale.
        forms.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT));
        forms.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT));
        forms.add(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT));
        // Surrounding whitespace is dropped so it cannot fail the whole-text check below.
        String t = s.trim();
        int furthest = 0;
        for (DateFormat f : forms) {
            // Strict reading, so a month of 13 fails rather than rolling into the next year.
            f.setLenient(false);
            ParsePosition pp = new ParsePosition(0);
            Date d = f.parse(t, pp);
            // A form that reads only a prefix, such as a date-only form given a date and time, is
            // passed over for the next form.
            if (d != null && pp.getIndex() == t.length())
                return d;
            // A failed parse counts its error index; a partial read counts where reading stopped.
            furthest = Math.max(furthest, d == null ? pp.getErrorIndex() : pp.getIndex());
        }
        throw new ParseException("Unparseable date: \"" + s + "\"", furthest);
    }
}
