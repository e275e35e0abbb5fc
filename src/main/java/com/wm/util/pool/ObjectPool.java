package com.wm.util.pool;

import com.wm.util.BasisRuntimeException;

/**
 * Create an ObjectPool. This pool manages objects. We recommend
 * using a minPool > 0 as we'd hate to never receive a free item
 * even when the pool isn't busy.
 *
 */
public abstract class ObjectPool
{
    /**
     * Counters are updated only under poolSync but read here without it, so values seen from other
     * threads may lag.
     */
    public long miss = 0;
    public long draw = 0;
    public long create = 0;
    public long drop = 0;

    public String toString()
    {
        return "{pool " + "min=" + this.minPool + " max=" + this.maxPool +
                " size=" + count() + " inUse=" + used() +
                " miss=" + this.miss +
                " draw=" + this.draw +
                " drop=" + this.drop +
                " create=" + this.create + "}";
    }

    /**
     * minimum size of the object pool.
     */
    private int         minPool  = 10;
    /**
     * maximum size of the object pool.
     */
    private int         maxPool  = 100;
    /**
     * total number of objects in use.  this will be the total
     * number of objects minus the number sitting in the cache.
     */
    private int         inUse    = 0;
    /**
     * This name will be propagated to all objects in this pool.
     */
    private String      pname;
    /**
     * array of pooled objects currently in the pool.
     */
    private PooledObject[] pool;
    /**
     * An object used for internal synchronization.
     */
    protected Object    poolSync;
    /**
     * Create a class specific to the object being pooled.
     */
    public abstract PooledObject createObject();

    /**
     * private object pool synchronization object.
     */
    private Object      idleSync;
    /**
     * private internal object pool storage index.
     */
    private int         poolIdx;

    /**
     * Create an ObjectPool with the specified minimum and maximum size.
     *
     * @param min  - the minimum size of the object pool
     * @param max  - the maximum size of the object pool
     */
    public ObjectPool(int min, int max)
    {
        this(min, max, "Object Pool");
    }

    /**
     * Create an ObjectPool with the specified minimum and
     * maximum size and the specified name.
     *
     * @param min  - the minimum size of the object pool
     * @param max  - the maximum size of the object pool
     * @param poolName  - if not null, propogate this name to
     * all objects in the pool
     */
    public ObjectPool(int min, int max, String poolName)
    {
        this(min, max, poolName, false);
    }

    /**
     * Create an ObjectPool with the specified minimum and
     * maximum size and the specified name.
     *
     * @param min  - the minimum size of the object pool
     * @param max  - the maximum size of the object pool
     * @param poolName  - if not null, propogate this name to
     * all objects in the pool
     * @param delayFill  - if true, the pool is not filled on construction
     */
    public ObjectPool(int min, int max, String poolName, boolean delayFill)
    {
        // Bounds are validated before the array is sized from min, so a negative min throws here
        // rather than as a negative array size.
        setBounds(min,max);
        pname = poolName;
        // The array starts at exactly min slots; push grows it later by min at a time, or by one
        // when min is 0.
        pool = new PooledObject[min];
        poolSync = new Object();
        idleSync = new Object();
        if ( !delayFill )
        {
            // fill the object pool to the minimum size.
            // if the object pool is growable, this will trigger
            // a re-sizing of the internal array object.
            initPool();
        }
    }

    public void setBounds(int min, int max)
    {
        // A max of 0 means unbounded, so min above max is allowed only when max is 0; min 5 with
        // max 0 passes.
        if ( min < 0 || max < 0 || ( min > max && max > 0 ) )
        {
            throw new BasisRuntimeException("BAC.0009.0031",
                            new String[] {"min-max:" + min + ":" + max});
        }
        else
        {
            this.minPool = min;
            this.maxPool = max;
        }
    }

    public int getMaxSize()
    {
        return this.maxPool;
    }

    public int getMinSize()
    {
        return this.minPool;
    }

    /**
     * Fills the pool with the minimum number of objects.
     */
    public void initPool()
    {
        for ( int i = 0; i < minPool; i++ )
        {
            addObject();
        }
    }

    /**
     * Frees all objects in the pool after waiting for all objects in
     * use to be returned. This method can block.
     */
    public void releaseAll()
    {
        waitIdle();
        synchronized ( poolSync )
        {
            while ( !empty() )
            {
                pop().poolFree();
            }
        }
    }

    /**
     * get the number of allocation requests.
     */
    public long getDraws()
    {
        return draw;
    }

    /**
     * get the number of allocation requests that found no free object.
     */
    public long getMisses()
    {
        return miss;
    }

    /**
     * get the total number of objects in use.
     *
     * @return  number of objects in use.
     */
    public final int used()
    {
        return inUse;
    }

    /**
     * get the number of objects managed by this pool.
     *
     * @return  number of objects managed by this pool.
     */
    public final int count()
    {
        return pool.length;
    }

    /**
     * get the number of objects available in this pool.
     *
     * @return  number of objects available in this pool.
     */
    public final int available()
    {
        return count() - used();
    }

    /**
     * get the number of objects that could be allocated if necessary.
     *
     * @return  number of objects that could be allocated if necessary.
     */
    public final int allocatable()
    {
        int ret = this.getMaxSize() - used();
        return ( ret < 0 ? 0 : ret );
    }

    /**
     * grow the pool when it is empty or below its minimum size.
     */
    private boolean fillPool()
    {
        // poolIdx is the number of idle objects on the stack, so size is idle plus checked out.
        int avail = this.poolIdx;
        int size = avail + used();
        // Grow either when nothing is idle and the cap allows more, or when the total has fallen
        // below the minimum.
        if ( ( avail == 0 && ( size < maxPool || maxPool == 0 ) ) ||
             ( size < minPool ) )
        {
            int inc = ( minPool == 0 ? 1 : minPool );
            // The batch is min objects, trimmed to the room left under max; with min 10, max 25
            // and size 20 it adds 5.
            int add = ( maxPool == 0 ? inc : Math.min((maxPool - size), inc) );
            // No room under max, so the caller must wait or give up instead of looping.
            if (add == 0) return false;
            for ( int i = 0; i < add; i++ )
            {
                addObject();
            }
            return true;
        }
        return false;
    }

    public String getPoolName()
    {
        return pname;
    }

    /**
     * Allocate an object, blocking until one is available.
     *
     * @return  PooledObject
     */
    public PooledObject allocate()
    {
        return allocate( true, 0 );
    }

    /**
     * Allocate an object.
     *
     * @return a newly allocated object.
     */
    public PooledObject allocate( long time )
    {
        return allocate( true, time );
    }

    /**
     * Allocate an object.
     *
     * @return a newly allocated object.
     */
    public PooledObject allocate( boolean blockIfNeeded )
    {
        return allocate( blockIfNeeded, 0 );
    }

    /**
     * Allocate an object.
     *
     * @return a newly allocated object.
     */
    public PooledObject allocate( boolean blockIfNeeded, long time )
    {
        PooledObject o;
        long             waitTime = time;
        long             start    = System.currentTimeMillis();

        synchronized ( poolSync )
        {
            this.draw++;

            // A loop rather than an if, because a notify can wake this waiter after another caller
            // has already taken the freed object.
            while ( empty() )
            {
                // Objects were just added, so test empty() again before blocking.
                if ( fillPool() ) continue;
                // When blockIfNeeded is false, a null return means neither an idle object nor room
                // to grow was available.
                if ( !blockIfNeeded ) return null;
                this.miss++;
                // A negative time gives up at once after counting the miss; zero waits with no
                // limit.
                if ( time < 0 ) return null;
                if ( time > 0 )
                {
                    try
                    {
                        poolSync.wait( waitTime );
                    }
                    catch ( InterruptedException intx )
                    {
                    }
                    // The remaining wait is measured from the first call, so spurious wakeups and
                    // lost races never stretch the total past time.
                    waitTime = time - ( System.currentTimeMillis() - start );
                    if ( waitTime <= 0 ) return null;
                }
                else
                {
                    try
                    {
                        poolSync.wait();
                    }
                    catch ( InterruptedException intx )
                    {
                    }
                }
            }
            // inUse is raised under the same lock as the pop, so idle plus in use stays consistent
            // for fillPool.
            this.inUse++;
            o = pop();
        }

        // poolInit runs outside the lock so a slow initializer does not hold up other allocators.
        o.poolInit();
        o.oUsed = true;

        return o;
    }

    /**
     * wait until all objects from the pool have been returned.
     *
     */
    public void waitIdle()
    {
        synchronized ( idleSync )
        {
            // Counts fall only inside release, which notifies idleSync on reaching zero; the loop
            // covers wakeups before that.
            while ( used() > 0 )
            {
                try
                {
                    idleSync.wait();
                }
                catch ( InterruptedException intx )
                {
                }
            }
        }
    }

    /**
     * account for an object that has left the pool for good.
     */
    protected void release()
    {
        synchronized ( poolSync )
        {
            this.drop++;
            // The dropped object leaves the pool for good, so refill toward min before the count
            // falls.
            if ( this.poolIdx < this.minPool ) fillPool();
            this.inUse--;
            synchronized ( idleSync )
            {
                // idleSync is taken inside poolSync; waitIdle holds only idleSync, so the nesting
                // order never reverses.
                if ( used() == 0 ) idleSync.notify();
            }
            poolSync.notify();
        }
    }

    /**
     * release an object back into the pool.
     */
    protected void release( PooledObject o )
    {
        // Returning an object that is not checked out would push it twice and make inUse negative.
        if ( !o.oUsed )
        {
            throw new BasisRuntimeException( "BAC.0001.0048" );
        }
        else
        {
            o.oUsed = false;
        }
        synchronized (poolSync) {
            push(o);
            this.inUse--;
            synchronized ( idleSync )
            {
                if ( used() == 0 ) idleSync.notify();
            }
            poolSync.notify();
        }
    }


    /**
     * finalization method.  release all objects.
     */
    protected void finalize()
    {
        releaseAll();
    }

    /**
     * Private method used for pushing new objects into this pool.
     *
     * @param o  The object to push onto the object pool.
     */
    private final void push(PooledObject o)
    {
        // The array is full; grow it by min, or by one if min is 0, but never beyond max unless
        // max is 0.
        if ( this.poolIdx >= this.pool.length )
        {
            int inc = ( minPool == 0 ? 1 : minPool );
            int newlen = ( maxPool == 0 ? pool.length + inc : Math.min((pool.length + inc), maxPool));
            if (newlen != pool.length)
            {
                // grow the pool array size.  ideally, we'd never have to do
                // this more than once since we'd set the maxPool to the max
                // number we'll ever need for this particular application.
                PooledObject[] newpool = new PooledObject[newlen];
                System.arraycopy(pool, 0, newpool, 0, pool.length);
                pool = newpool;
            }
        }
        // Still full means max is reached, so the extra object is released instead of stored.
        if ( this.poolIdx >= this.pool.length )
        {
            this.poolIdx = pool.length;
            // reached maximum pool size.  drop this object.
            o.poolRelease();
            o = null;
        }
        else
        {
            pool[this.poolIdx++] = o;
        }
    }

    /**
     * Private method used for retrieving objects from this object pool.
     *
     * @return Object  The object retrieved from the pool.
     */
    protected PooledObject pop()
    {
        // No bounds check; callers must first see empty() return false while holding poolSync.
        return pool[--this.poolIdx];
    }

    /**
     * Private method used to add a new object to the empty pool.
     */
    private final void addObject()
    {
        push(createObject());
        this.create++;
    }

    /**
     * Checks to see if this object pool is empty, or not.
     * @return boolean indicating if empty, or not.
     */
    protected boolean empty()
    {
        return this.poolIdx == 0;
    }
}
