/*
 * Encodes a GregorianCalendar into the same 8-byte broker date layout used for Date values,
 * writing the calendar's instant as GMT fields with the hour flag bits set. Decoding unpacks those
 * fields and always returns a new GMT calendar. As a result, the instant survives the round trip
 * but the original calendar's time zone does not.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class GregorianCalendarCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final GregorianCalendar DEFAULT =
        new GregorianCalendar();

    protected static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    private static final int WIRE_SIZE = 8;

    public GregorianCalendarCoder() {
        super(DEFAULT, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_DATE;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        GregorianCalendar date = (GregorianCalendar)data;

        // Use GMT time
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        // Copying only the instant into a GMT calendar makes the fields below UTC values, whatever
        // zone the input uses; 10:00 read at +02:00 is written as hour 8.
        calendar.setTime(date.getTime());

        short year = (short)calendar.get(Calendar.YEAR);
        byte month = (byte)calendar.get(Calendar.MONTH);    month++;
        byte days = (byte)calendar.get(Calendar.DATE);
        byte hours = (byte)calendar.get(Calendar.HOUR_OF_DAY);
        byte minutes = (byte)calendar.get(Calendar.MINUTE);
        short seconds = (byte)calendar.get(Calendar.SECOND);
        short milliSeconds = (short)calendar.get(Calendar.MILLISECOND);

        // UTC and time in UTC
        hours |= (1 << 5) | (0 << 6) | (1 << 7);
        // Seconds occupy the top 6 bits and milliseconds the low 10 bits, so 30 s and 500 ms pack
        // to 0x7800 | 0x1F4 = 0x79F4.
        seconds = (short)((seconds << 10) & 0xFC00);
        seconds |= milliSeconds;

        writer.writeShort(year);
        writer.writeByte(month);
        writer.writeByte(days);
        writer.writeByte(hours);
        writer.writeByte(minutes);
        writer.writeShort(seconds);
    }

    public Object decode(BytePoolReader reader)  {
        int year = reader.readShort();
        // Calendar.MONTH values are 0-based
        int month = reader.readByte() - 1;
        int days = reader.readByte();

        int hours = reader.readByte();
        hours &= 0x1F;      // clear ifGMT information

        int minutes = reader.readByte();

        int seconds = reader.readShort();
        int milliSeconds = seconds & 0x3FF;
        seconds = (seconds >> 10) & 0x3F;

        // The fields are always applied in GMT, whether or not the GMT flag bit was set on the
        // wire.
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, milliSeconds);

        return calendar;
    }

    public String getJavaClassName() {
        return GregorianCalendar.class.getName();
    }
}
