/*
 * Encodes yyyy-MM-dd date strings into a packed date layout and decodes them back, using parsing
 * and calendar helpers inherited from ISO8601Coder. encode parses the date in UTC, shifts it back
 * by the given milliseconds and writes year, month, day, hour, minute and a packed
 * seconds/milliseconds short. decode reads a calendar through _decode, applies an optional offset,
 * formats only the date part and then appends the zone.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date encoding for Schema encoding.
 */
public class SchemaDateCoder extends ISO8601Coder {
  private static final String DFSTR = "yyyy-MM-dd";
  /**
   * Computed once when the class loads, so the default is the date on which the class was
   * initialized.
   */
  private static final String DEFAULT = createDateFormatter(DFSTR).format(new Date());
    
  public SchemaDateCoder() {
      super(DEFAULT);
  }
  
  /**
   * Encodes the date shifted back by the given offset in milliseconds.
   */
  public void encode(BytePoolWriter pool, Object logicalValue, Integer windowsOffset) {
      int[] timespace = new int[7];
      parseDateInUTC((String) logicalValue, 0, timespace);
      Calendar dateCalendar = computeCalendarInUTC(timespace);
      
      // Example: an offset of 3600000 moves a midnight value back to 23:00 of the previous day,
      // which also changes the date written.
      dateCalendar.add(Calendar.MILLISECOND, -windowsOffset.intValue());  
      short   year  = (short) dateCalendar.get(Calendar.YEAR);
      byte    month = (byte) dateCalendar.get(Calendar.MONTH);
              // Calendar.MONTH is zero-based, so January is written as 1.
              ++month;
      byte    day   = (byte) dateCalendar.get(Calendar.DAY_OF_MONTH);
      byte    hour24   = (byte) dateCalendar.get(Calendar.HOUR_OF_DAY);
      byte    minute   = (byte) dateCalendar.get(Calendar.MINUTE);
      short   second  = (short) ((byte) dateCalendar.get(Calendar.SECOND));
      short   ms = (short) dateCalendar.get(Calendar.MILLISECOND);
   
      // Keeps the hour in the low 5 bits, where 0-23 fits, and sets bit 0x20 in the byte that is
      // written.
      hour24   &= 0x1f;
      hour24   |= 0x20;
      
      // seconds in the upper 6 bits, milliseconds in the lower 10
      second = (short) ( ((second << 10) & 0xfc00) );
      // Milliseconds fit in the low 10 bits because they never exceed 999. For example, 30 s and
      // 250 ms give (30 << 10) | 250 = 30970.
      second |= ms;
      pool.writeShort(year);
      pool.writeByte(month);
      pool.writeByte(day);
      pool.writeByte(hour24);
      pool.writeByte(minute);
      pool.writeShort(second);
  }

  /**
   * Decodes the date, applying and appending the given timezone offset
   * when present.
   */
  public Object decode(BytePoolReader pool, Integer encodedOffset) {
    Calendar calendar = _decode(pool);
    // apply the offset to the time
    if (encodedOffset != null) {
        applyRawOffset(calendar, encodedOffset);
    }
    
    DateFormat df = createDateFormatter(DFSTR);
    String ds = null;
    // DateFormat instances are not thread-safe, so formatting is done while holding the
    // formatter's lock.
    synchronized(df) {
        ds  = df.format(calendar.getTime());
    }
    
    if (encodedOffset != null) {
        ds = appendTimeZone(ds, encodedOffset);
    } 
    
    return ds;
  }

    /**
     * Renders a calendar as yyyy-MM-dd and drops any time of day.
     */
    protected String format(Calendar calendar) {  
        return createDateFormatter(DFSTR).format(calendar.getTime());
    }
}
