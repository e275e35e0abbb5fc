/*
 * Supplies one shared pool of Perl5 pattern matchers, created on the first call to current. The
 * minimum and maximum sizes and the delay-fill flag come from system properties, each falling back
 * to its default when unset. Every object the pool creates is a PooledPatternMatcher that holds
 * its own matcher.
 */
package com.wm.lang.schema;

import com.wm.util.pool.ObjectPool;
import com.wm.util.pool.PooledObject;

public class PatternMatcherPool extends ObjectPool
{
    static final String SYS_PROP_MIN_SIZE =
       "watt.core.datatype.patternMatcherPool.minSize";

    static final String SYS_PROP_MAX_SIZE =
       "watt.core.datatype.patternMatcherPool.maxSize";

    static final String SYS_PROP_DELAY_FILL =
       "watt.core.datatype.patternMatcherPool.delayFill";

    static final String POOL_NAME = "Pattern Matcher Pool";
    
    static final int DEFAULT_MIN_POOL = 10;
    static final int DEFAULT_MAX_POOL = 50;
    static final boolean DEFAULT_DELAY_FILL = false;

    private static PatternMatcherPool _pmPool;

    public static final PatternMatcherPool current()
    {
       // The first call builds the pool; later calls return that same instance.
       if (_pmPool == null)
            _pmPool = create();
    
        return _pmPool;
    }

    private PatternMatcherPool(int minPool, int maxPool, boolean delayFill)
    {
        super(minPool, maxPool, POOL_NAME, delayFill);
    }

    public PooledObject createObject()
    {
        // Each new pool member wraps a fresh Perl5Matcher and is tied to this pool.
        return new PooledPatternMatcher(this);
    }

    private static final PatternMatcherPool create()
    {
         int minPoolSize = DEFAULT_MIN_POOL;
         int maxPoolSize = DEFAULT_MAX_POOL;
         boolean delayFill = DEFAULT_DELAY_FILL;

         // An unparsable value keeps the default, so a minSize of "abc" leaves 10.
         String prop = System.getProperty(SYS_PROP_MIN_SIZE);
         if (prop != null)
         {
                 try
                 {
                         minPoolSize = Integer.parseInt(prop);
                 }
                 catch (NumberFormatException ne) {}
         }

         prop = System.getProperty(SYS_PROP_MAX_SIZE);
         if (prop != null)
         {
                 try
                 {
                         maxPoolSize = Integer.parseInt(prop);
                 }
                 catch (NumberFormatException ne) {}
         }

         prop = System.getProperty(SYS_PROP_DELAY_FILL);
         // The flag is true only for "true" in any case; a value such as "yes" gives false.
         if (prop != null)
                delayFill = (new Boolean(prop)).booleanValue();

         return new PatternMatcherPool(minPoolSize, maxPoolSize, delayFill);
    }
}
