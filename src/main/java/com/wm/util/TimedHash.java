/*
 * Keeps key-value pairs in a Hashtable, each value wrapped with the time it was last stored or
 * read, and drops entries left untouched for longer than the timeout. The constructor registers
 * this object as a job with the given Cron, whose calls to run do the expiry sweep. stopHash
 * cancels that job.
 */
package com.wm.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class TimedHash
    implements Runnable
{
    private Cron cron;
    private Hashtable hash;
    private long timeout;
    private CronJob job;
    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC

    public TimedHash(Cron cron, long timeout)
    {
        this(cron, timeout, 11);
    }

    public TimedHash(Cron cron, long timeout, int size)
    {
        this.cron = cron;
        this.hash = new Hashtable(size);
        this.timeout = timeout;
        job=new CronJob("Timed Hash", this, 0, 60000);
        cron.scheduleTask(job);
    }

    public synchronized Object get(Object key)
    {
        wrapper w = (wrapper) hash.get(key);
        if (w != null)
            return w.touch();
        return null;
    }

    public synchronized Object put(Object key, Object value)
    {
        wrapper w = (wrapper) hash.get(key);
        // A new key gets a fresh wrapper; the Hashtable put returns null because no mapping
        // existed.
        if (w == null)
            return hash.put(key, new wrapper(key, value));
        // An existing key keeps its wrapper, so the previous value is returned and its timer
        // restarts.
        return w.set(value);
    }

    public synchronized void remove(Object key)
    {
        hash.remove(key);
    }

    public void stopHash() {
	cron.cancelTask(job);
    }

    public int size()
    { return hash.size(); }

    public void run()
    {
        // Now is read once, so every entry in one sweep is judged against the same instant.
        long now = System.currentTimeMillis();
        synchronized(this) {
            for (Enumeration e = hash.keys(); e.hasMoreElements(); ) {
                Object k = e.nextElement();
                wrapper v = (wrapper) hash.get(k);
                if (v.expire(now, timeout))
                    remove(k);
            }
        }
    }

    /**
     * Holds one value with its last access time; the key is kept so run can remove its own entry.
     */
    class wrapper
        implements Runnable
    {
        long touched;
        Object key;
        Object value;

        wrapper(Object key, Object value)
        {
            this.key = key;
            this.value = value;
            touch();
        }

        Object touch()
        {
            touched = System.currentTimeMillis();
            return value;
        }

        Object set(Object newval)
        {
            Object old = value;
            value = newval;
            touch();
            return old;
        }

        public boolean expire(long now, long timeout)
        {
            // Strictly greater, so an entry touched exactly timeout ms ago survives: with timeout
            // 1000 and touched 5000, it expires only once now passes 6000.
            return (now - touched > timeout);
        }

        public void run()
        {
            remove(key);
        }
    }
}
