/*
 * Encodes time strings into a date-time wire layout and decodes them back, using the parsing,
 * encoding and timezone helpers inherited from ISO8601Coder. encode parses the time from index 0
 * and hands the fields and offset to encodeDateTime. decode reads a calendar with _decode, applies
 * an optional offset, formats with or without milliseconds and then appends the zone.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SchemaTimeCoder extends ISO8601Coder {
    private static final String LONG_TFSTR = "HH:mm:ss.SSS";
    private static final String TFSTR = "HH:mm:ss";
    /**
     * Computed once when the class loads, so the default is the time of day at which the class was
     * initialized.
     */
    private static final String DEFAULT = createDateFormatter(TFSTR)
            .format(new Date());

    public SchemaTimeCoder() {
        super(DEFAULT);
    }
    
    /**
     * Encodes the time value with the given offset.
     */
    public void encode(BytePoolWriter pool, Object logicalValue,
            Integer windowsOffset) {
        String time = (String) logicalValue;

        int[] timespace = new int[7];
        parseTimeInUTC(time, 0, timespace);

        encodeDateTime(pool, timespace, windowsOffset);
    }

    /**
     * Decodes the time, choosing the format by whether milliseconds
     * are present, and appends the timezone offset when given.
     */
    public Object decode(BytePoolReader pool, Integer encodedOffset) {

        Calendar calendar = _decode(pool);
        // apply the offset to the time
        if (encodedOffset != null) {
            applyRawOffset(calendar, encodedOffset);
        }

        String fmt = TFSTR;
        // Example: 12:30:05.250 keeps ".250", while 12:30:05.000 is written as "12:30:05".
        if (calendar.get(Calendar.MILLISECOND) > 0) {
            fmt = LONG_TFSTR;
        }

        DateFormat df = createDateFormatter(fmt);
        String outStr = null;
        synchronized (df) {
            outStr = df.format(calendar.getTime());
        }

        if (encodedOffset != null) {
            outStr = appendTimeZone(outStr, encodedOffset);
        }

        return outStr;
    }

    /**
     * Unlike decode, this always includes milliseconds.
     */
    protected String format(Calendar calendar) {
        return createDateFormatter(LONG_TFSTR).format(calendar.getTime());
    }
}
