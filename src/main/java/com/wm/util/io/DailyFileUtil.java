package com.wm.util.io;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class supports utilities with daily file generation
 * such as daily log files.
 */
public class DailyFileUtil
{
/**
 * Make private to discourage instantiation.
 */
private DailyFileUtil()
{
}

/**
 * Generate a filename using the filename pattern with a date.
 * @return String.  Filename given a pattern.
 */
public static String generateFilename(String filenamePattern)
{
    StringBuffer ret = new StringBuffer();
    String prefix; // filename prefix
    String suffix; // filename suffix

    // lastIndexOf means only the final extension is split off: "app.server.log" gives prefix
    // "app.server" and suffix "log".
    int i = filenamePattern.lastIndexOf('.');
    
    if (i==-1)
    {
        prefix = filenamePattern;   
        suffix = null;
    }
    else
    {
        prefix = filenamePattern.substring(0, i);
        suffix = filenamePattern.substring(i+1);
    }

    Date now = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    ret.append(prefix);
    // The date goes between prefix and extension: "server.log" on 5 March 2024 becomes
    // "server20240305.log".
    ret.append(sdf.format(now));
    
    if (suffix != null)
    {
        ret.append('.');
        ret.append(suffix);
    }

    return ret.toString();
}


/**
 * Get the time of the next midnight in milliseconds since 1/1/1970
 * @return the next midnight in milliseconds
 */
public static long getMidnightTime()
{
    Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

    // Setting hour 24 relies on the lenient default Calendar rolling into the next day, giving
    // 00:00 tomorrow in the default time zone.
    cal.set( Calendar.HOUR_OF_DAY, 24 ); // for next day midnight
    cal.set( Calendar.MINUTE, 0 );
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    Date midnight = cal.getTime();
    
    return midnight.getTime();
}

}
