package com.wm.util.pool;

/**
 * Create a thread-only pool.  In other words, create a pool where all
 * the items in the pool are pooled-threads.  This is not the only use
 * of an object pool.  You may write one class which can pool many types
 * of objects.  If "pooling" use-case is only one object, we recommend
 * using the "*Pool" naming convention describing the object type.
 *
 */
public class ThreadPool
    extends ObjectPool
{
    /**
     * initialized to zero.  incrementd each time a new thread is created.
     */
    private static int _nthreads = 0;

    /**
     * Create an ObjectPool with the specified minimum and maximum size.
     *
     * @param min  - the minimum size of the object pool
     * @param max  - the maximum size of the object pool
     */
    public ThreadPool(int min, int max)
    {
        this(min, max, "Thread Pool");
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
    public ThreadPool(int min, int max, String poolName)
    {
        super(min, max, poolName);
    }

    public ThreadPool(int min, int max, String poolName, boolean delayFill)
    {
        super(min, max, poolName, delayFill);
    }

    /**
     * will allocate a pooled thread.  this thread is guaranteed
     * to have been initialized (in the Runnable.run() sense) and
     * has been started.  So all that is left to do is to assign
     * it with a Runnable (via runTarget(Runnable);
     *
     * @return a pooled thread.
     */
    public PooledThread getThread()
    {
        return (PooledThread)allocate();
    }

    public PooledThread getThread(long timeout)
    {
        return (PooledThread)allocate(timeout);
    }

    public PooledObject createObject()
    {
        // The counter is static and not synchronized, so it numbers threads across all pools and
        // concurrent creates may repeat a number.
        _nthreads++;
        // The thread name is the pool name followed by the counter, e.g. "Thread Pool3".
        return new PooledThread( this, this.getPoolName() + Integer.toString(_nthreads) );
    }
}
