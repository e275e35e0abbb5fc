package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.broker.coder.BytePoolWriter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date encoding when no TZ is associated with the value.
 */
public class SchemaDateTimeCoder extends ISO8601Coder {
    private static final String LONG_DTFSTR = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String DTFSTR = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DEFAULT = createDateFormatter(DTFSTR).format(new Date());

    public SchemaDateTimeCoder() {
        super(DEFAULT);
    }
    
    /**
     * Encodes the date and time parts of the value with the given offset.
     */
    public void encode(BytePoolWriter pool, Object logicalValue, Integer windowsOffset) {
        int[] timespace = new int[7];
        String ds = (String) logicalValue;
        // The date parse returns a position. The time parse starts one character past it, skipping
        // the separator between date and time.
        int dat = parseDateInUTC(ds, 0, timespace);
        parseTimeInUTC(ds, dat + 1, timespace);
        
        encodeDateTime(pool, timespace, windowsOffset);
    }
    
    /**
     * Decodes the date/time, choosing the format by whether milliseconds
     * are present, and appends the timezone offset when given.
     */
    public Object decode(BytePoolReader pool, Integer encodedOffset) {
      Calendar calendar = _decode(pool);
      // apply the offset to the time
      if (encodedOffset != null) {
          applyRawOffset(calendar, encodedOffset);
      }
      // Milliseconds are printed only when they are non-zero, so a value sent with ".000" comes
      // back without a fraction.
      String fmt = DTFSTR;
      // Checked after the offset is applied.
      if (calendar.get(Calendar.MILLISECOND) > 0) {
          fmt = LONG_DTFSTR;
      }
      
      DateFormat df = createDateFormatter(fmt);
      String ds = null;
      synchronized(df) {
          ds = df.format(calendar.getTime());
      }
      
      if (encodedOffset != null) {
          // The zone suffix is added only when an offset was decoded.
          ds = appendTimeZone(ds, encodedOffset);
      } 
     
      return ds;
    }
    
    protected String format(Calendar calendar) {  
        // Always includes milliseconds, unlike decode.
        return createDateFormatter(LONG_DTFSTR).format(calendar.getTime());
    }
}
