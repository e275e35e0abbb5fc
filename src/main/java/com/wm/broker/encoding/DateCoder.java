/*
 * Converts a java.util.Date to and from the broker's 8-byte date layout: a 2-byte year, then
 * 1-byte month, day, flagged hour and minute, then a 2-byte word that packs seconds with
 * milliseconds. Encoding always writes the instant as GMT fields and sets the hour flag bit that
 * decode checks. Decode rebuilds the fields in GMT when that bit is set and in the default time
 * zone when it is not.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;
import com.wm.broker.coder.IBrokerSimpleTypeCoder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    private static final Date DEFAULT = new Date();

    /**
     * GMT has zero offset, so calendar fields read through it are the UTC wall clock.
     */
    protected static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    private static final int WIRE_SIZE = 8;

    public DateCoder() {
        super(DEFAULT, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_DATE;
    }

    public int getCoderType() {
        return CODER_SIMPLE;
    }

    public void encode(BytePoolWriter writer, Object data) {
        Date date = (Date)data;
        // Use GMT time
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        calendar.setTime(date);

        short year = (short)calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, but the wire carries 1 to 12, so January is written as
        // 1.
        byte month = (byte)calendar.get(Calendar.MONTH);    month++;
        byte days = (byte)calendar.get(Calendar.DATE);
        byte hours = (byte)calendar.get(Calendar.HOUR_OF_DAY);
        byte minutes = (byte)calendar.get(Calendar.MINUTE);
        short seconds = (byte)calendar.get(Calendar.SECOND);
        short milliSeconds = (short)calendar.get(Calendar.MILLISECOND);

        // UTC and time in UTC
        hours |= (1 << 5) | (0 << 6) | (1 << 7);
        // Seconds go into the top 6 bits and milliseconds (0 to 999) into the low 10 bits, so 45 s
        // and 123 ms give 0xB400 | 0x7B = 0xB47B.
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
        // Bit 5 marks the fields as GMT, and masking with 0x1F restores the hour, so 0xAE decodes
        // to hour 14 with the flag set.
        int isUtcBit = (hours >> 5) & 1;
        hours &= 0x1F;
        int minutes = reader.readByte();

        int seconds = reader.readShort();
        int milliSeconds = seconds & 0x3FF;
        seconds = (seconds >> 10) & 0x3F;

        if (_verbose) {
            StringBuffer buf = new StringBuffer();
            buf.append("{year, month, days, hours, minutes, seconds, milliSeconds} = {");
            buf.append(year);
            buf.append(", "); buf.append(month);
            buf.append(", "); buf.append(days);
            buf.append(", "); buf.append(hours);
            buf.append(", "); buf.append(minutes);
            buf.append(", "); buf.append(seconds);
            buf.append(", "); buf.append(milliSeconds);
            buf.append('}');
            log(buf.toString());
        }

        GregorianCalendar calendar;
        if (isUtcBit == 0) {
            calendar = new GregorianCalendar();
        }
        else {
            calendar = new GregorianCalendar(UTC);
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, milliSeconds);

        return calendar.getTime();
    }

    public String getJavaClassName() {
        return Date.class.getName();
    }
}
