/*
 * Base for coders whose Java value is an ISO 8601 date-time string but whose wire form is the
 * broker's 8-byte date layout. Subclasses parse a string into a seven-slot int array with
 * parseDateInUTC and parseTimeInUTC; encodeDateTime then builds a GMT calendar from that array,
 * removes the string's offset and packs the UTC fields. Decoding runs the other way, through
 * _decode, applyRawOffset, the subclass format, and appendTimeZone for the suffix. Offsets travel
 * as Integer milliseconds, which retrieveTimeZone derives from a trailing Z, +hh:mm or -hh:mm.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerDateTypeCoder;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class ISO8601Coder extends BrokerBaseTypeCoder implements IBrokerDateTypeCoder {
    protected static final char Z = 'Z';
    protected static final char PLUS = '+';
    protected static final char MINUS = '-';
    protected static final char HYPHEN = '-';
    protected static final char DOT = '.';

    /**
     * Each call builds a new SimpleDateFormat for the pattern with its zone set to GMT, so the
     * fields it formats are UTC.
     */
    protected static final DateFormat createDateFormatter(String pattern) {
        DateFormat df = new SimpleDateFormat(pattern);
        df.setTimeZone(UTC);
        return df;
    }

    /**
     * Zero milliseconds; appendTimeZone compares with equals, so any Integer zero renders as Z.
     */
    protected static final Integer UTC_RAW_OFFSET = new Integer(0);

    protected static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    private static final int ONE_MINUTE = 60 * 1000;
    private static final int ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * Slot indexes into the seven-element timespace array that the parse, compute and decode
     * methods share.
     */
    protected final int YEAR = 0;
    protected final int MONTH = YEAR + 1;
    protected final int DAY = YEAR + 2;

    protected final int HOUR = YEAR + 3;
    protected final int MINUTE = YEAR + 4;
    protected final int SECOND = YEAR + 5;
    protected final int MILLISECOND = YEAR + 6;

    protected static final String STR_COLON = ":";
    protected static final String STR_SEPARATOR = "T";
    protected static final String STR_HYPHEN = "-";
    protected static final String STR_DOT = ".";
    protected static final String STR_Z = "Z";
    protected static final String STR_MINUS = "-";
    protected static final String STR_PLUS = "+";
    protected static final String STR_ZERO = "0";

    private static final Date DEFAULT = new Date();

    private static final int WIRE_SIZE = 8;

    protected ISO8601Coder(Object defaultValue) {
        super(defaultValue, WIRE_SIZE);
    }

    /**
     * Returns the index where the zone suffix starts, or -1 when there is none. A final Z is found
     * directly; otherwise the sign must sit six characters from the end. A minus there counts only
     * if the character three places later is not a hyphen: in "2021-03-04", index 4 and index 7
     * are both '-', so the date's ending is not taken for an offset, while a "-05:00" ending is.
     */
    private int indexOfTimeZone(Object data) {
        String dateTime = (String)data;

        int length = dateTime.length();
        int pos = length - 1;
        char indicator = dateTime.charAt(pos);

        if (indicator == Z) {
            return pos;
        }

        pos = length - 6;

        indicator = dateTime.charAt(pos);
        if (indicator == PLUS) {
            return pos;
        }

        if (indicator == MINUS) {
            if (dateTime.charAt(pos + 3) != HYPHEN) {
                return pos;
            }
        }

        // Could not find time zone
        return -1;
    }

    public boolean hasTimeZone(Object data) {
        return indexOfTimeZone(data) > -1;
    }

    /**
     * Converts the suffix to signed milliseconds: Z gives 0, "+05:30" gives 5*3600000 + 30*60000 =
     * 19800000, and "-08:00" gives -28800000.
     */
    public Integer retrieveTimeZone(Object data) {
        if (_verbose) {
            log("retrieveTimeZone: (data=" + data + ")");
        }
        int index = indexOfTimeZone(data);

        if (_verbose) {
            log("~~~~ found time zone at position " + index + " ~~~~");
        }

        String dateTime = (String)data;

        int length = dateTime.length();

        if (index == length - 1) {
            if (_verbose) {
                log("~~~~ time zone is Z ~~~~");
            }
            return UTC_RAW_OFFSET;
        }

        char sign = dateTime.charAt(index);
        int hours = 0;
        int minutes = 0;

        // If a digit pair fails to parse, the warning is logged, and that part and any part not
        // yet parsed stay 0.
        try {
            hours = Integer.parseInt(dateTime.substring(index + 1, index + 3));
            minutes = Integer.parseInt(dateTime.substring(index + 4, index + 6));
        } catch (NumberFormatException nfe) {
            JournalLogger.log(30,
                              JournalLogger.FAC_CODER,
                              JournalLogger.WARNING,
                              data,
                              STR_ZERO);
        }

        if (_verbose) {
            log("~~~~ time zone [sign=" + sign + ", hours=" + hours + ", minutes=" + minutes + "] ~~~~");
        }

        int rawoffset = ONE_HOUR * hours + ONE_MINUTE * minutes;
        if (sign == MINUS) {
            rawoffset = -rawoffset;
        }

        return new Integer(rawoffset);
    }

    protected abstract String format(Calendar calendar);

    public int getBrokerType() {
        return BrokerTypes.BROKER_DATE;
    }

    public int getCoderType() {
        return CODER_SIMPLE_DATE;
    }

    /**
     * Reads HH:MM:SS from startIndex, then an optional fraction after a dot that ends at the first
     * Z, plus or minus; "12:34:56.789Z" at index 0 stores 12, 34, 56 and 789. Slots parsed before
     * a NumberFormatException keep their values, and later slots are left untouched.
     */
    protected void parseTimeInUTC(String data, int startIndex, int[] timespace) {
        try {
            timespace[HOUR] = Integer.parseInt(data.substring(startIndex, startIndex + 2));
            timespace[MINUTE] = Integer.parseInt(data.substring(startIndex + 3, startIndex + 5));
            timespace[SECOND] = Integer.parseInt(data.substring(startIndex + 6, startIndex + 8));

            if (data.length() > startIndex + 8 && data.charAt(startIndex + 8) == DOT) {
                int i, end;
                for (i = startIndex + 9, end = data.length(); i < end; i++) {
                    char z = data.charAt(i);
                    if (z == Z || z == PLUS || z == MINUS) {
                        break;
                    }
                }
                // Only the first three fraction digits are used, padded to three: ".5" gives 500 ms
                // and ".123456" gives 123.
                timespace[MILLISECOND] = Integer.parseInt((data.substring(startIndex + 9, Math.min(i, startIndex + 9 + 3)) + "000").substring(0, 3));
            }
        } catch (NumberFormatException nfe) {
            JournalLogger.log(30,
                              JournalLogger.FAC_CODER,
                              JournalLogger.WARNING,
                              data,
                              STR_ZERO);
        }
    }

    /**
     * Reads YYYY-MM-DD: the year runs from startIndex to the first hyphen at or after index 1, so
     * a leading sign is not taken as the separator, and the month and day are the two-digit fields
     * after it. The method returns the index just past the day, which is 10 for
     * "2021-03-04T10:00:00Z", where the 'T' sits.
     */
    protected int parseDateInUTC(String data, int startIndex, int[] timespace) {
        int yearOffset = data.indexOf(HYPHEN, 1);
        try {
            // Numeric date (YYYY-MM-DD)
            timespace[YEAR] = Integer.parseInt(data.substring(startIndex, yearOffset));
            timespace[MONTH] = Integer.parseInt(data.substring(yearOffset + 1, yearOffset + 3));
            timespace[DAY] = Integer.parseInt(data.substring(yearOffset + 4, yearOffset + 6));

            timespace[MONTH]--;
        } catch (NumberFormatException nfe) {
            JournalLogger.log(30,
                              JournalLogger.FAC_CODER,
                              JournalLogger.WARNING,
                              data,
                              STR_ZERO);
        }
        return yearOffset + 6;
    }

    /**
     * The GMT calendar is lenient by default, so out-of-range slot values roll over; hour 24, for
     * example, becomes 00 on the next day.
     */
    protected Calendar computeCalendarInUTC(int[] timespace) {
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.set(Calendar.YEAR, timespace[YEAR]);
        calendar.set(Calendar.MONTH, timespace[MONTH]);
        calendar.set(Calendar.DATE, timespace[DAY]);
        calendar.set(Calendar.HOUR_OF_DAY, timespace[HOUR]);
        calendar.set(Calendar.MINUTE, timespace[MINUTE]);
        calendar.set(Calendar.SECOND, timespace[SECOND]);
        calendar.set(Calendar.MILLISECOND, timespace[MILLISECOND]);
        return calendar;
    }

    public void encode(BytePoolWriter writer, Object data) {
        this.encode(writer, data, UTC_RAW_OFFSET);
    }

    public Object decode(BytePoolReader reader)  {
        return decode(reader, null);
    }

    public String getJavaClassName() {
        return String.class.getName();
    }

    protected void applyRawOffset(Calendar calendar, Integer timezone) {
        if (_verbose) {
            log("applyRawOffset: (data=" + format(calendar) + ", timezone=" + timezone + ")");
        }
        // Adding the offset turns UTC fields back into wall time at that offset and undoes
        // encodeDateTime, so 08:00 UTC plus 7200000 ms reads 10:00.
        calendar.add(Calendar.MILLISECOND, timezone.intValue());
    }

    protected String appendTimeZone(String date, Integer timezone) {
        if (_verbose) {
            log("appendTimeZone: (data=" + date + ", timezone=" + timezone + ")");
        }
        String dateTZ;
        if (timezone.equals(UTC_RAW_OFFSET)) {
            dateTZ = date + Z;
        }
        else {
            int rawoffset = timezone.intValue();
            boolean isNegative = rawoffset < 0;

            // Integer division truncates toward zero, so -19800000 gives hours -5 and minutes -30;
            // negating both and adding the sign yields "-05:30".
            int hours = rawoffset / ONE_HOUR;
            int minutes = rawoffset % ONE_HOUR / ONE_MINUTE;
            if (isNegative) {
                hours = -hours;
                minutes = -minutes;
            }

            dateTZ = date;
            dateTZ = Strings.cat(dateTZ, isNegative ? STR_MINUS : STR_PLUS);

            if (hours < 10) {
                dateTZ = Strings.cat(dateTZ, STR_ZERO, Integer.toString(hours));
            }
            else {
                dateTZ = Strings.cat(dateTZ, Integer.toString(hours));
            }
            if (minutes < 10) {
                dateTZ = Strings.cat(dateTZ, STR_COLON, STR_ZERO, Integer.toString(minutes));
            }
            else {
                dateTZ = Strings.cat(dateTZ, STR_COLON, Integer.toString(minutes));
            }
        }

        return dateTZ;
    }

    /**
     * Unpacks the 8-byte layout into a GMT calendar: the hour mask drops the flag bits, and the
     * packed word splits into 6 bits of seconds and 10 bits of milliseconds.
     */
    protected Calendar _decode(BytePoolReader reader) {
        int[] timespace = new int[7];
        timespace[YEAR] = reader.readShort();

        // Calendar.MONTH values are 0-based
        timespace[MONTH] = reader.readByte() - 1;
        timespace[DAY] = reader.readByte();
        timespace[HOUR] = reader.readByte() & 0x1F;
        timespace[MINUTE] = reader.readByte();
        timespace[SECOND] = reader.readShort();

        timespace[MILLISECOND] = (timespace[SECOND] & 0x3FF);
        timespace[SECOND] = ((timespace[SECOND] >> 10) & 0x3F);

        return computeCalendarInUTC(timespace);
    }

    /**
     * timespace holds wall-clock fields at the given offset, and subtracting the offset gives UTC,
     * so 10:00 at +02:00 (7200000 ms) is written as 08:00. Packing then uses a 1-based month, flag
     * bits 5 and 7 on the hour, seconds in the top 6 bits and milliseconds in the low 10.
     */
    protected void encodeDateTime(BytePoolWriter writer, int[] timespace, Integer timezone) {
        Calendar calendar = computeCalendarInUTC(timespace);
        calendar.add(Calendar.MILLISECOND, -timezone.intValue());
        if (_verbose) {
            log("encodDateTime: (data=" + format(calendar) + ")");
        }
        short year = (short)calendar.get(Calendar.YEAR);
        byte month = (byte)calendar.get(Calendar.MONTH);    month++;
        byte days = (byte)calendar.get(Calendar.DATE);
        byte hours = (byte)calendar.get(Calendar.HOUR_OF_DAY);
        byte minutes = (byte)calendar.get(Calendar.MINUTE);
        short seconds = (byte)calendar.get(Calendar.SECOND);
        short milliSeconds = (short)calendar.get(Calendar.MILLISECOND);

        // UTC and time in UTC
        hours |= (1 << 5) | (0 << 6) | (1 << 7);
        seconds = (short)((seconds << 10) & 0xFC00);
        seconds |= milliSeconds;

        writer.writeShort(year);
        writer.writeByte(month);
        writer.writeByte(days);
        writer.writeByte(hours);
        writer.writeByte(minutes);
        writer.writeShort(seconds);
    }
}
