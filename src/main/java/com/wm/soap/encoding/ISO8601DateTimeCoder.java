package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.xform.DateTimeDT;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <p>
 * This class implements encoding/decoding an ISO8601 dateTime. The date/time is
 * stored in UTC (Universal Coordinate Time). Dates are encoded in the format
 * CCYY-MM-DDThh:mm:ss.sssZ; strings are passed through unchanged. Decoding
 * reads CCYY-MM-DDThh:mm:ss[.sss] with an optional time zone offset; parts
 * that can't be parsed default to the current UTC date/time.
 * </p>
 *
 * @see java.text.SimpleDateFormat
 */
public class ISO8601DateTimeCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    protected static final char Z = 'Z';
    protected static final char PLUS = '+';
    protected static final char MINUS = '-';
    protected static final char HYPHEN = '-';
    protected static final char DOT = '.';
    protected static final Integer UTC_RAW_OFFSET = new Integer(0);
    protected static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    // Date/time integer offsets
    protected final int YEAR = 0;
    protected final int MONTH = YEAR + 1;
    protected final int DAY = MONTH + 1;
    protected final int HOUR = DAY + 1;
    protected final int MINUTE = HOUR + 1;
    protected final int SECOND = MINUTE + 1;
    protected final int MILLISECOND = SECOND + 1;

    // String bits
    protected static final String STR_COLON = ":";
    protected static final String STR_SEPARATOR = "T";
    protected static final String STR_HYPHEN = "-";
    protected static final String STR_DOT = ".";
    protected static final String STR_Z = "Z";
    protected static final String STR_MINUS = "-";
    protected static final String STR_PLUS = "+";
    protected static final String STR_ZERO = "0";
    private static final String DASH = "-";

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }

    /**
     * <p>
     * This method will encode objects of type java.util.Date; any string is
     * returned unchanged.
     * </p>
     *
     * @param data
     *            object the client is trying to ENCODE
     * @return String iso8601 dateTime String
     */
    public String encode(Object data) {
        /*
         * Handle the case where the user passed a well-formed date string in the Format of CCYY-MM-DDThh:mm:ss.sssZ
         */
        if (data.getClass() == String.class) {
            return data.toString();
        }

        /*
         * Casting the object to a Date object.
         */
        Date d = (Date) data;

        /*
         * Note: you can't use regular encoding here. ie buffer = new StringBuffer(26) since it will be a variable width
         * depending on how many digits are needed to describe the year.
         */
        return DateTimeDT.convertDate(d, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "GMT");
    }

    /**
     * This method will decode an iso8601 format date/time passed to it
     * the object representing the dateTime.
     *
     * @param data
     *            string for the client is trying to DECODE
     * @return java.util.Date object representing the ISO8601 dateTime passed in
     *         and translated to UTC time.
     */
    public Object decode(String data) {
        // Holds year, month, day, hour, minute, second and millisecond, indexed by the
        // YEAR..MILLISECOND constants. Fields that are never set stay 0.
        int[] timespace = new int[7];

        /*
         * Parse the date portion; this returns the index where the date ends.
         */
        int dateOffset = parseDateInUTC(data, /* startIndex = */0, timespace);

        /*
         * -1 means the date could not be parsed and the current UTC date/time has already been filled in.
         */
        if (dateOffset != -1) {
            /*
             * Parse time data into timespace.
             */
            parseTimeInUTC(data, /* startIndex = */dateOffset + 1, timespace);
        }

        /*
         * Check if UTC must be offset from GMT.
         */
        int plusIndex = data.indexOf(PLUS);
        String timezone = null;
        if (plusIndex == -1) {
            int minusIndex = data.lastIndexOf(MINUS);
            int colonIndex = data.indexOf(STR_COLON);

            /*
             * Note: we must assume that if a String gives us a time zone somewhere after the date/time stamp occurs.
             * (This avoid confusion with a date such as 1971-08-07)
             */
            if (minusIndex != -1 && colonIndex != -1 && minusIndex > colonIndex) {
                timezone = data.substring(minusIndex);
            }
        } else {
            timezone = data.substring(plusIndex);
        }

        return getDate(timespace, timezone);
    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return java.util.Date.class;
    }

    /**
     * Returns the index, within data, of where the date value ends and the time value begins.
     * <ul>
     * <li>From pattern:YYYY-MM-DD</li>
     * </ul>
     * If the date can't be parsed, the current UTC date/time is stored and -1 is returned.
     *
     * @param data
     * @param startIndex
     * @param timespace
     */
    protected int parseDateInUTC(String data, int startIndex, int[] timespace) {
        /*
         * Search from the second character so that a leading minus sign isn't taken as the year separator.
         */
        int yearOffset = data.indexOf(MINUS, 1);

        try {
            // The month and day are fixed two-digit fields. With "1970-9-2" the month slice is
            // "9-", the parse fails, and the whole date falls back to now.
            timespace[YEAR] = Integer.parseInt(data.substring(startIndex, yearOffset));
            data.substring(yearOffset + 1, yearOffset + 3);
            timespace[MONTH] = Integer.parseInt(data.substring(yearOffset + 1, yearOffset + 3));
            timespace[DAY] = Integer.parseInt(data.substring(yearOffset + 4, yearOffset + 6));
            /*
             * Correct the month value since GregorianCalendar uses zero-based months and ISO8601 uses 1-based months.
             */
            timespace[MONTH]--;
            /*
             * Move the startIndex of the date to the after the date portion of the date/time string is processed.
             */
            return yearOffset + 6;
        } catch (Exception e) {
            /*
             * The date could not be parsed; default to the current date/time in GMT.
             */
            Date epochStart = new Date();
            // The unused Date local is harmless; the calendar already holds the current instant.
            GregorianCalendar calendar = new GregorianCalendar(UTC);

            /*
             * Set the values of the date/time in UTC based of the UTC Calendar.
             */
            timespace[YEAR] = calendar.get(Calendar.YEAR);
            timespace[MONTH] = calendar.get(Calendar.MONTH);
            timespace[DAY] = calendar.get(Calendar.DAY_OF_MONTH);
            timespace[HOUR] = calendar.get(Calendar.HOUR_OF_DAY);
            timespace[MINUTE] = calendar.get(Calendar.MINUTE);
            timespace[SECOND] = calendar.get(Calendar.SECOND);
            timespace[MILLISECOND] = calendar.get(Calendar.MILLISECOND);

            /*
             * The time portion is not parsed.
             */
            return -1;
        }
    }

    /**
     * This method will parse the time portion of the date/time string passed in.
     * <ul>
     * <li>From pattern: hh:mm:ss.mmm</li>
     * </ul>
     */
    protected void parseTimeInUTC(String data, int startIndex, int[] timespace) {
        try {
            // Hour, minute and second are fixed two-digit fields at offsets 0, 3 and 6, so
            // separators are assumed rather than checked.
            timespace[HOUR] = Integer.parseInt(data.substring(startIndex, startIndex + 2));
            timespace[MINUTE] = Integer.parseInt(data.substring(startIndex + 3, startIndex + 5));
            timespace[SECOND] = Integer.parseInt(data.substring(startIndex + 6, startIndex + 8));

            /*
             * The fraction of seconds is optional.
             */
            if (data.length() > startIndex + 8 && data.charAt(startIndex + 8) == DOT) {
                /*
                 * Find the offset from the decimal point to where the decimal fraction of seconds ends.
                 */
                int i = startIndex + 9;
                // The fraction runs until 'Z', '+', '-' or the end of the string.
                for (int size = data.length(); i < size; i++) {
                    char end = data.charAt(i);
                    if (end == Z || end == PLUS || end == MINUS) {
                        break;
                    }
                }

                /*
                 * Parse whatever was found in the string as the decimal fraction of seconds, then scale it to
                 * milliseconds.
                 */
                int fractionalSec = Integer.parseInt(data.substring(startIndex + 9, i));
                // For ".5" the divisor is 10^(1-3) = 0.01, which gives 500 ms; for ".123456" it is
                // 10^3, which gives 123 ms. A fraction longer than nine digits overflows parseInt
                // and falls back to the current time.
                int millisec = (int) Math.round(fractionalSec / Math.pow(10, i - startIndex - 12));
                timespace[MILLISECOND] = millisec;
            }
        } catch (Exception e) {
            /*
             * The time could not be parsed; default to the current time of day in GMT.
             */
            GregorianCalendar calendar = new GregorianCalendar(UTC);

            /*
             * Set the values of the date/time in UTC based of the UTC Calendar.
             */
            timespace[HOUR] = calendar.get(Calendar.HOUR_OF_DAY);
            timespace[MINUTE] = calendar.get(Calendar.MINUTE);
            timespace[SECOND] = calendar.get(Calendar.SECOND);
            timespace[MILLISECOND] = calendar.get(Calendar.MILLISECOND);
        }
    }

    /**
     * <p>
     * This is a convenience method of getDate(int[], String) where no time zone is given, ie the time space is
     * already in GMT.
     * </p>
     *
     * @param timespace
     */
    protected Date getDate(int[] timespace) {
        return getDate(timespace, /* timezone = */null);
    }

    /**
     * <p>
     * This method will create the java.util.Date object based on the time space provided from this class' parsing and
     * the time zone provided from the decode(String) method.
     * </p>
     *
     * @param timespace
     * @param timezone
     */
    protected Date getDate(int[] timespace, String timezone) {
        Calendar calendar = null;

        /*
         * Is the time-space we parsed from the String from UTC or in a local time-zone?
         */
        if (timezone != null) {
            /*
             * The remaining string is the time zone so a time zone in a format of GMT+HH:MM or GMT-HH:MM is expected.
             */
            timezone = "GMT" + timezone;
            /*
             * Compute the time-space in the timezone designated.
             */
            calendar = computeCalendarInUTC(timespace, TimeZone.getTimeZone(timezone));
            Calendar utcCalendar = new GregorianCalendar(UTC);
            utcCalendar.setTimeInMillis(calendar.getTimeInMillis());

            /*
             * Translate the time-space to UTC.
             */
            return utcCalendar.getTime();
        } else {
            /*
             * However, if it was in UTC time-space then what we already parsed was correct. Make a Calendar object
             * based on what we just found.
             */
            calendar = computeCalendarInUTC(timespace);
            return calendar.getTime();
        }
    }

    /**
     * <p>
     * This is a convenience method of computeCalendarInUTC(int[], TimeZone) where the timezone expected is the UTC
     * representation in GMT.
     * </p>
     *
     * @param timespace
     */
    protected Calendar computeCalendarInUTC(int[] timespace) {
        return computeCalendarInUTC(timespace, UTC);
    }

    /**
     * <p>
     * This method will create a calendar object in the time contained in the TimeZone object provided.
     * </p>
     *
     * @param timespace
     * @param timeZone
     */
    protected Calendar computeCalendarInUTC(int[] timespace, TimeZone timeZone) {
        // The calendar is lenient, so out-of-range values such as month 12 or second 99 roll over
        // into the next unit instead of failing.
        GregorianCalendar calendar = new GregorianCalendar(timeZone);
        calendar.set(Calendar.YEAR, timespace[YEAR]);
        calendar.set(Calendar.MONTH, timespace[MONTH]);
        calendar.set(Calendar.DAY_OF_MONTH, timespace[DAY]);
        calendar.set(Calendar.HOUR_OF_DAY, timespace[HOUR]);
        calendar.set(Calendar.MINUTE, timespace[MINUTE]);
        calendar.set(Calendar.SECOND, timespace[SECOND]);
        calendar.set(Calendar.MILLISECOND, timespace[MILLISECOND]);

        return calendar;
    }


    // =======================
    // main - for unit test(s)
    // =======================

    public static void main(String[] args) {

        ISO8601DateTimeCoder coder = new ISO8601DateTimeCoder();
        String[] tests = {"1991-01-01",
                "2001-08-13:12:13:09:99",
                "2000-12-31",
                "1970-9-2",
                "1966-4-23",
                "1850-10-4",
                "1066-5-6",
                "2055-5-5",
                "2222-2-22",
                "0001-12-31",
        };
        for (int i = 0; i < tests.length; i++) {
            try {
                Date date = (Date) coder.decode(tests[i]);
                String en = coder.encode(date);
                System.out.println(tests[i] + "\t round trips to " + en);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DateFormat SOAP_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = SOAP_DATE_TIME_FORMAT.parse("2002-12-25T05:00:00.000");
        } catch (ParseException e) {
            // If the parse fails, date stays null and the encode call below throws.
            e.printStackTrace();
        }
        System.out.println(coder.encode(date));

        System.out.println(SOAP_DATE_TIME_FORMAT.format(coder.decode(coder.encode(date))));

    }

}
