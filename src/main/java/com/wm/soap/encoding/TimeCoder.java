/*
 * Converts between XML time-of-day text such as 12:13:14, 02:03:04.678 or 3:4:5-05:00 and
 * GregorianCalendar values. encode writes zero-padded hh:mm:ss, adds milliseconds when they are
 * nonzero, and adds a zone suffix when the calendar's offset differs from the defaultTimeZone
 * field captured at construction. decode splits off any zone suffix first, then parses hours,
 * minutes, seconds and fraction, and returns a calendar fixed on 30 December 1899. main decodes
 * sample strings and prints each one re-encoded by a DateTimeCoder.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The TimeCoder converts between encoded XML time styles (hh:mm:ss) and GregorianCalendars
 *
 */
public class TimeCoder extends BaseTypeCoder implements ISimpleTypeCoder {
  public boolean isSimpleTypeCoder() { return true; }
  public boolean isComplexTypeCoder() { return false; }

  public static final String COLON = ":";
  public static final String ZERO = "0";

  /**
   * The default zone is captured once per coder instance, so later changes to the JVM
   * default zone are not seen by an existing TimeCoder.
   */
  TimeZone defaultTimeZone = SimpleTimeZone.getDefault();

  public String encode(Object data) {
    // Strings are taken as already encoded and are returned unchanged.
    if (data instanceof String)
      return (String)data;
    
    StringBuffer sb = new StringBuffer();
    if (data instanceof GregorianCalendar)
    {
      GregorianCalendar cal = (GregorianCalendar)data;
      int value = cal.get(Calendar.HOUR_OF_DAY);
      if (value < 10) sb.append("0");
      sb.append(String.valueOf(value));
      sb.append(COLON);
      value = cal.get(Calendar.MINUTE);
      if (value < 10) sb.append("0");
      sb.append(String.valueOf(value));
      sb.append(COLON);
      value = cal.get(Calendar.SECOND);
      if (value < 10) sb.append("0");
      sb.append(String.valueOf(value));
      // Milliseconds are appended as three digits and only when nonzero, so 5 ms is written
      // as ".005".
      value = cal.get(Calendar.MILLISECOND);
      if (value > 0) {
        sb.append(".");
        if (value < 100) sb.append("0");
        if (value < 10) sb.append("0");
        sb.append(String.valueOf(value));
      } 

      // The zone suffix is only written when it differs from the local default zone
      int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
      // The offset in effect at the calendar's time, daylight saving included, is compared with
      // the local zone's offset at the same instant; an equal offset gets no suffix at all.
      if (offset != defaultTimeZone.getOffset(cal.getTimeInMillis())) {
        if (offset == 0) {
          sb.append("Z");
        } else {
          // Integer division truncates toward zero, so an offset of -5h30m (-19800000 ms) gives
          // hours -5 and minutes -30. The digits are written without their signs and the sign
          // comes from hours, giving -05:30; +5h30m likewise gives +05:30.
          int hours = offset/(60*60*1000);;
          Integer hoursText = new Integer((hours>0) ? hours : -hours);
          int  minutes = (offset%(60*60*1000))/(60*1000);
          Integer minutesText = new Integer((minutes>0) ? minutes : -minutes);
          if (hours > 0)
            sb.append("+");
          else
            sb.append("-");
          if ((hours < 10) && (hours > -10)) sb.append("0");
          sb.append(hoursText.toString());
          sb.append(":");
          if ((minutes < 10) && (minutes > -10)) sb.append("0");
          sb.append(minutesText.toString());               
        }
      }
      return sb.toString();
    } else if (data instanceof Date)
    {          
      Date d = (Date)data;
      // Date's deprecated getters read the fields in the JVM default zone, and this branch writes
      // no fraction and no zone suffix.
      int value = d.getHours();
      if (value < 10) sb.append("0");
      sb.append(String.valueOf(value));
      sb.append(COLON);
      value = d.getMinutes();
      if (value < 10) sb.append("0");
      sb.append(String.valueOf(value));
      sb.append(COLON);
      value = d.getSeconds();
      if (value < 10) sb.append("0");
      sb.append(String.valueOf(value));
    }
    // Reached for Date values and for null or any other type; the latter yield an empty string.
    return sb.toString();
  }



  public Object decode(String data) {
    // A '-' after position 0 marks a negative zone suffix. A 'Z' sets gmt to +0:0, and a '-' or
    // '+' suffix found later overwrites that value.
    int dash = data.indexOf("-");
    String tz =null;
    String gmt=null;
    int addHours=0;
    int addMinutes=0;
    int millis=0;

    int zIndex = data.indexOf("Z");

    if (zIndex > 0) {
      data = data.substring(0,zIndex);
      gmt = "+0:0";
    }

    if (dash > 0) {
      // For 23:23:23-05:00, gmt becomes -05:00 and data becomes 23:23:23. tz must contain a colon,
      // otherwise substring(0, -1) throws.
      gmt = data.substring(dash);
      tz = data.substring(dash+1);
      data = data.substring(0, dash);
      int colon = tz.indexOf(":");
      addHours = 0 - Integer.parseInt(tz.substring(0, colon));
      addMinutes = 0 - Integer.parseInt(tz.substring(colon+1));
    } else {
      dash = data.indexOf("+");
      if (dash > 0) {
        gmt = data.substring(dash);
        tz = data.substring(dash+1);
        data = data.substring(0, dash);
        int colon = tz.indexOf(":");
        addHours = Integer.parseInt(tz.substring(0, colon));
        addMinutes = Integer.parseInt(tz.substring(colon+1));
      }
    }
    
    int hour=0;
    int minute=0;
    int second=0;

    // With no colon at all, hour, minute and second stay 0. A first colon with no second one makes
    // substring throw, and non-digit fields make parseInt throw NumberFormatException.
    int colon = data.indexOf(":");
    if (colon > 0) {
      hour = Integer.parseInt(data.substring(0, colon));
      data = data.substring(colon+1);
      colon = data.indexOf(":");
      minute = Integer.parseInt(data.substring(0,colon));
      data = data.substring(colon+1);
      colon = data.indexOf(".");
      
      if (colon > 0) {
        second =Integer.parseInt(data.substring(0,colon));
        // The fraction is scaled by its length to milliseconds, so ".5" adds 500 ms.
        String fraction = data.substring(colon+1);
        // Digits beyond three are divided down and rounded, so .1234 gives round(123.4) = 123 and
        // .678 gives 678.
        millis = (int) Math.round(Integer.parseInt(fraction) / Math.pow(10, fraction.length() - 3));
      } else {
        second = Integer.parseInt(data);
      }
    }


    // Calendar months are zero-based, so 11 is December. The calendar starts in the JVM default
    // zone, and that zone is replaced below only when a suffix or Z was parsed.
    GregorianCalendar cal = new GregorianCalendar(1899, 11, 30, hour, minute, second);
    
    if (gmt != null) {
      // The kept suffix is prefixed with GMT to form a custom zone ID, such as GMT-05:00.
      TimeZone t = TimeZone.getTimeZone("GMT"+gmt);
      cal.setTimeZone(t);
    }
    // Milliseconds are added after the zone is set, and only when the value is positive.
    if (millis > 0)
      cal.add(Calendar.MILLISECOND, millis);

    return cal;   
  }


  /**
   * Reports GregorianCalendar, the type that decode returns.
   */
  public Class getJavaClass() { return GregorianCalendar.class; }

  public static void main(String[] args) {
    TimeCoder tc = new TimeCoder();
    com.wm.soap.encoding.DateTimeCoder dtc = new com.wm.soap.encoding.DateTimeCoder();
    System.out.println(TimeZone.getDefault().toString());
    String[] tests = {"02:03:04", 
                      "12:13:14",
                      "5:6:7",
                      "23:23:23-05:00",
                      "02:03:04.678",
                      "02:03:04",
                      "0:0:0",
                      "24:1:2",
                      "3:4:5-05:00",
                      "3:4:5+06:00",
                      "2:2:2-2:0",
                      "3:3:3-5:30",
                      "4:4:4Z",
                      "5:5:5+1:1",
                      "7:7:7+23:59",
                      "8:8:8-23:59"
                    };
                      

    // Each test is decoded and re-encoded on its own, so a string that fails prints its stack
    // trace and the loop carries on.
    for (int i =0; i < tests.length; i++) {
      try {
        GregorianCalendar d = (GregorianCalendar)tc.decode(tests[i]);
        String en = dtc.encode(d);
        System.out.println(tests[i] + "\t round trips to:  " + en);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
}
