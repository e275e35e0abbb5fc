/*
 * Runnable that prints its expected period, the measured gap since its previous run and their
 * difference, letting a scheduler's timing be checked.
 */
package com.wm.util;

// -- test class for Cron
class CronTest implements Runnable
{
    long time;
    long last = 0;
    
    CronTest( long time ) { this.time = time; }
    
    public void run() {
        long now = System.currentTimeMillis();
        // The first run reports a gap of 0 because last starts at 0; later, with time 140 and a
        // gap of 150, diff prints -10.
        long since = last > 0 ? now - last : 0;
    
        System.out.println(" running: " + time + " last = " + since + " diff = " + (time - since));
        last = now;
    }

    public String toString() {
        return Long.toString(time);
    }
}
