/*
 * Extends TreeMap so that each get and put records an access time in a second map, and sweep
 * removes every key whose last access is older than the maximum age. A sweep runs when a put comes
 * more than the maximum age after the previous sweep, or when sweep is called directly. remove
 * keeps both maps in step.
 */
package com.wm.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class TimedMap<K, V> extends TreeMap<K, V>
{
    /**
     * get touches keys even when they are absent, so this can hold keys the map lacks until a
     * sweep drops them.
     */
    private Map<K, Date> _accessTimes    = new TreeMap<K, Date>();
    private long _maxTimeInMillis;
    private long _lastSweepTime = 0;
    
    public void touch(K key)
    {
        _accessTimes.put(key, new Date());
    }
    
    public void setMaxTime(long timeInMillis)
    {
        _maxTimeInMillis = timeInMillis;
    }
    
    public void sweep()
    {                
        long now = System.currentTimeMillis();
        // Expired keys are collected first and removed afterwards, because remove changes
        // _accessTimes, which is being iterated here.
        java.util.List<K> toRemove = new ArrayList<K>();
        for (K key : _accessTimes.keySet())
        {
            Date access = _accessTimes.get(key);
            long timeSince = now - access.getTime();
            // With a maximum of 500, a key touched at 1000 is removed by a sweep at 1501 but kept
            // by one at 1500.
            if (timeSince > _maxTimeInMillis)
            {
                toRemove.add(key);
            }
        }
        for (K key : toRemove)
        {
            remove(key);
        }
        
        _lastSweepTime = now;
    }
        
    public V remove(Object key)
    {
        V val = super.remove(key);
        _accessTimes.remove(key);
        return val;
    }
    
    public V get(Object key)
    {
        V val = super.get(key);
        touch((K) key);
        return val;
    }
    
    public V put(K key, V value)
    {
        V orig = super.put(key, value);
        // Touched before the sweep, so the entry just put is never swept by its own put.
        touch(key);
        // _lastSweepTime starts at 0, so the first put always sweeps; after that, with a maximum
        // of 500, only a put more than 500 ms after the last sweep triggers one.
        if (System.currentTimeMillis() > _lastSweepTime + _maxTimeInMillis)
        {
            sweep();
        }
        return orig;
    }
    
    
    /**
     * Puts four keys 250 ms apart, so earlier keys drop out once a sweeping put finds them over
     * 500 ms old.
     */
    public static void main(String[] args)
    {
        TimedMap<String, Integer> map = new TimedMap<String, Integer>();
        map.setMaxTime(500L);
        long start = System.currentTimeMillis();
        map.put("hello", 5);
        map.put("world", 10);
        System.out.println("map: " + map);
        System.out.println("dur: " + (System.currentTimeMillis() - start));
        for (String x : new String[] { "this", "is", "a", "test" })
        {
            map.put(x, x.length());
            System.out.println("map: " + map);
            System.out.println("dur: " + (System.currentTimeMillis() - start));
            try { Thread.currentThread().sleep(250L); } 
            catch (Exception e) {
            }
        }
        map.sweep();
    }
}
