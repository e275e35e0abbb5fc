/*
 * Test target that sleeps 500 to 2500 ms and logs before and after; ids come from a shared counter
 * starting at 0.
 */
package com.wm.util.pool;

import java.util.Random;

class ptt
    implements Runnable
{

    static int next = 0;
    static Random r = new Random();
    long sleep = (long)(r.nextFloat() * 2000) + 500;

    synchronized int nextInt() { return next++; }

    int id = nextInt();

    public void run()
    {
        System.err.println("running: " + toString());
        // Instance id 2 interrupts itself first, so its sleep throws at once; id 4 leaves its
        // interrupt flag set when it returns.
        if ( id == 2 )
        {
            Thread.currentThread().interrupt();
        }
        try
        {
            Thread.currentThread().sleep( sleep );
        }
        catch ( InterruptedException intx )
        {
            intx.printStackTrace();
        }
        if ( id == 4 )
        {
            Thread.currentThread().interrupt();
        }
        System.err.println("done:    " + toString());
    }

    public String toString()
    {
        return "id=" + id + " thr=" + Thread.currentThread();
    }
}
