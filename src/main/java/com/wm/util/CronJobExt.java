package com.wm.util;

import java.util.Calendar;
import java.util.Date;

/**
* a cron job which can reschedule itself an infinite number of times based
* on minute, hour, dayOfMonth, month or dayOfWeek. this is basically a cron
* job, with capabilities for start date and end date as well.
 *
 */
public class CronJobExt extends CronJob
{
    long startDate;
    long endDate;
    long minuteMask;
    int hourMask;
    int dayOfMonthMask;
    int monthMask;
    int dayOfWeekMask;

    long lastRun;

    protected CronJobExt( Values val )
    {
        super( val );
    }

    public static CronJobExt createExt( Values val )
    {
        if( val != null ) return new CronJobExt(val);

        return null;
    }

    public CronJobExt()
    {
        super( null, null, (long)0 );
    }

    public CronJobExt( String name, Runnable target,
                       long startDate, long endDate,
                       long minuteMask, int hourMask,
                       int dayOfMonthMask, int dayOfWeekMask, int monthMask )
    {
        super(name, target, 0);

        this.startDate = startDate;
        this.endDate = endDate;
        this.minuteMask = minuteMask;
        this.hourMask = hourMask;
        this.dayOfMonthMask = dayOfMonthMask;
        this.dayOfWeekMask = dayOfWeekMask;
        this.monthMask = monthMask;

        this.lastRun = 0;
    }

    public boolean shouldRun( long time )
    {
        // we run at most once per minute: if the last run falls in the
        // current minute we skip until the next minute.
        boolean ok = true;
        
        // check if the lastRun is within a minute of milliseconds
        if (time - lastRun < 61000) {
            // we don't compare milliseconds, we compare minutes
            Calendar c = Calendar.getInstance();
            c.setTime( new Date(lastRun) );

            int lastRunMinute = c.get(Calendar.MINUTE);
            
            c.setTime( new Date(time) );
            int currentMinute = c.get(Calendar.MINUTE);
            
            // Minutes are compared on their own, without the hour, which is enough because the gap
            // is under 61 seconds. This keeps the job to at most one run per calendar minute.
            if (currentMinute == lastRunMinute) {
                return false;
            }
        }
        
        Calendar c = Calendar.getInstance();
        c.setTime( new Date(time) );
        
        int dayOfWeek = c.get( Calendar.DAY_OF_WEEK );
        int dayOfMonth = c.get( Calendar.DAY_OF_MONTH );
        // Calendar.MONTH counts from 0, so January is 0. DAY_OF_WEEK counts from 1, with Sunday as
        // 1. The masks must use these bases.
        int month = c.get( Calendar.MONTH );
        int hour = c.get( Calendar.HOUR_OF_DAY );
        int min = c.get( Calendar.MINUTE );

        // A start or end date of 0 leaves that side unbounded. Both bounds are exclusive.
        ok = ((startDate == 0 || startDate < time) &&
              (endDate == 0 || endDate > time) &&
              Masks.isMatch(dayOfWeekMask, dayOfWeek) &&
              Masks.isMatch(dayOfMonthMask, dayOfMonth) &&
              Masks.isMatch(monthMask, month) &&
              Masks.isMatch(hourMask, hour) &&
              Masks.isMatch(minuteMask, min));
        
        // Only a matching check records the run. Checks that are rejected leave lastRun unchanged.
        if( ok ) lastRun = time;

        return ok;
    }

    public boolean isExpired()
    {
        // anything that has an end date earlier than now is expired.
        // anything with a 0 end date never ever expires and must be
        // manually killed by the user.
        return(endDate > 0 && System.currentTimeMillis() > endDate);
    }

    public void update( Cron cr )
    {
        cr.updateTask( (CronJob)this );
    }

    /**
     * Complex jobs are timed by shouldRun, so interval arithmetic does nothing here.
     */
    public void calcNextTime()
    {
    }

    public int getRepeatType()
    {
        // This is never ONE_TIME_ONLY, so reschedule skips the job and scheduleTask sends it to
        // the complex queue.
        return CronJob.REPEAT_COMPLEX;
    }

    // public "reflective" methods
    public long getStartDate()
    {
        return this.startDate;
    }

    public long getEndDate()
    {
        return this.endDate;
    }
    
    public long getMinuteMask()
    {
        return this.minuteMask;
    }
    
    public int getHourMask()
    {
        return this.hourMask;
    }
    
    public int getDayMonthMask()
    {
        return this.dayOfMonthMask;
    }
    
    public int getMonthMask()
    {
        return this.monthMask;
    }
    
    public int getDayWeekMask()
    {
        return this.dayOfWeekMask;
    }

    // encoding section
    public Values getValues()
    {
        long now = System.currentTimeMillis();
        Values v = super.getValues();

        // These entries override the "type" and "msDelta" values set by the superclass. Here
        // msDelta is the time since the last run, and is null if the job has never run.
        v.copyFrom( new Values(new Object[][]
            { {"type", "complex"},
              {"lastRun", lastRun == 0 ? null : Long.toString(lastRun)},
              {"msDelta", lastRun == 0 ? null : Long.toString(now - lastRun)},
              {"startDate", Long.toString(startDate)},
              {"endDate", Long.toString(endDate)},
              {"minuteMask", Long.toString(minuteMask)},
              {"hourMask", Long.toString(hourMask)},
              {"dayOfMonthMask", Long.toString(dayOfMonthMask)},
              {"monthMask", Long.toString(monthMask)},
              {"dayOfWeekMask", Long.toString(dayOfWeekMask)}
            }) );

        return v;
    }

    public void setValues( Values v )
    {
        super.setValues( v );

        lastRun = v.getLong("lastRun");

        startDate = v.getLong("startDate");
        endDate = v.getLong("endDate");
        minuteMask = v.getLong("minuteMask");
        hourMask = v.getInt("hourMask");
        dayOfMonthMask = v.getInt("dayOfMonthMask");
        monthMask = v.getInt("monthMask");
        dayOfWeekMask = v.getInt("dayOfWeekMask");
    }
}
