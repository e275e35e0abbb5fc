package com.wm.util.xform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time formatting helpers.
 */
public class DateTimeDT
{
    /**
     * The current date and time in the SimpleDateFormat pattern.
     * @param timezone a time zone ID such as "GMT"; null for the default zone
     */
    public static String currentDate(String pattern, String timezone)
    {
        return convertDate(new Date(), pattern, timezone);
    }

    /**
     * The date in the SimpleDateFormat pattern.
     * @param timezone a time zone ID such as "GMT"; null for the default zone
     */
    public static String convertDate(Date date, String pattern, String timezone)
    {
        // A new formatter for each call, because SimpleDateFormat instances must not be shared
        // between threads.
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        if (timezone != null)
            fmt.setTimeZone(TimeZone.getTimeZone(timezone));
        return fmt.format(date);
    }
}
