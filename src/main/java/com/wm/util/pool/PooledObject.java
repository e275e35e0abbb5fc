package com.wm.util.pool;

/**
 * An abstract definition of a pooled object.
 *
 */
public abstract class PooledObject
{
    /**
     * Both fields are volatile because the worker thread and the allocating thread each read and
     * write them.
     */
    volatile ObjectPool oPool;
    volatile boolean    oUsed;

    /**
     * constructor for the superclass.
     */
    public PooledObject( ObjectPool pool )
    {
        this.oPool = pool;
        this.oUsed = false;
    }

    /**
     * This is an abstract initialization method. though it is recommended that
     * you create your own constructor/init() methods in your sub-classes, it
     * isn't required. So here is an abstract method that the pool calls
     * prior to returning an object to the consumer. It does nothing by default
     * but could be useful.
     */
    public abstract void poolInit();

    /**
     * This is an abstract cleanup method. though it is recommended
     * that you create your own constructor/free() methods in your
     * sub-classes, it isn't required. So here is an abstract method that
     * the pool calls when an object is freed.
     * This is mostly to clear containers for re-use.
     * May be left out, but is recommended to make sure that objects from
     * the pool aren't hanging on to objects forever.
     */
    public abstract void poolFree();

    /**
     * Return the object to the pool.
     */
    public void poolReturn()
    {
        // The oUsed check turns a second return of the same object into a no-op instead of an
        // exception.
        if ( oUsed ) this.oPool.release( this );
    }

    /**
     * Return the object to the pool if release is true, otherwise
     * release it from the pool.
     */
    public void poolReturn( boolean release )
    {
        if ( release ) poolReturn();
        else poolRelease();
    }

    /**
     * Release this object from the pool for good.
     */
    public void poolRelease()
    {
        // Only a checked-out object counts against inUse, so releasing an idle one would wrongly
        // lower the count.
        if (oUsed) {
            poolFree();
            this.oPool.release();
            // After this call the object has no pool, so later returns or releases do nothing.
            this.oPool = null;
            this.oUsed = false;
        }
    }

    /**
     * Finalize method. This'll just call poolRelease() and pass on this call
     * to other methods that need to free up resources.
     */
    protected void finalize() throws Throwable
    {
        poolRelease();
        super.finalize();
    }
}
