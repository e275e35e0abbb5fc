package com.wm.util.pool;

import com.wm.util.BasisRuntimeException;
import com.wm.util.lifecycle.LifecycleHandler;
import com.wm.util.lifecycle.LifecycleManager;

/**
 * A simple pool-able thread.  This object is not to be used outside of
 * the context of a pool.
 *
 */
public class PooledThread
    extends PooledObject
    implements Runnable
{

    protected Thread thread;
    protected boolean done;
    protected String tname;
    protected LifecycleHandler lifecycleHandler;

    public String toString() {
        return "PooledThread[" + tname + "," + done + "," + thread.getThreadGroup() + "]";
    }

    /**
     * Creates and starts the thread backing this pooled object.
     */
    public PooledThread( ObjectPool pool, String name )
    {
        super (pool);
        tname = name;
        done = false;
        // The thread is created here with this object as its target, and the pool counts it even
        // before anything is run.
        thread = newThread(this);

        if (LifecycleManager.isLifecycleSupported() &&
            (thread instanceof LifecycleHandler))
        {
            lifecycleHandler = (LifecycleHandler) thread;
        }

        thread.setPriority( Thread.NORM_PRIORITY );
        thread.setName( name );
        // The thread starts at once and blocks in run() until runTarget supplies a target.
        thread.start();
    }

    public void setPriority(int priority)
    {
        if (priority >= Thread.MIN_PRIORITY &&
            priority <= Thread.MAX_PRIORITY)
        {
            thread.setPriority(priority);
        }
    }

    public Thread newThread(Runnable target)
    {
        return new Thread(target, tname);
    }

    /**
     * This is recommended, but not used by PooledThread.
     */
    public void poolInit() {}

    /**
     * Interrupt this thread
     */
    public void interrupt()
    {
        thread.interrupt();
    }

    /**
     * Marks this thread as done and interrupts it.
     */
    public void poolFree()
    {
        synchronized (this)
        {
            // Setting done under the monitor keeps the flag change paired with the interrupt that
            // wakes a waiting run().
            done = true;
            thread.interrupt();
        }
    }

    Runnable target = null;

    /**
     * hands the target to this thread and wakes it up.
     *
     * @param target  the target to run with this thread.
     */
    public void runTarget( Runnable target )
    {
        if (target == null)
        {
            throw new BasisRuntimeException( "BAC.0009.0031",
                    new String[] {"target:null"} );
        }
        else
        {
            synchronized ( this )
            {
                this.target = target;
                // The worker waits on this same monitor, so the notify wakes it to run the new
                // target.
                notify();
            }
        }
    }

    public void run()
    {
        while (!done && !thread.isInterrupted())
        {
        // The monitor is held while the target runs, so runTarget on a busy thread blocks until
        // the target finishes.
        synchronized ( this )
        {
            try
            {
                // wait while there is no target to run.
                while ( target == null ) wait();

                if (lifecycleHandler != null)
                {
                    lifecycleHandler.initLifecycle();
                }

                // call the target run method
                target.run();
                // clear the interrupt status left by the target.
                if ( Thread.interrupted() )
                {
                }
                // The interrupt status was cleared just above, so this is true only when another
                // interrupt came after that.
                if (thread.isInterrupted())
                {
                    done = true;
                }

                if (lifecycleHandler != null && lifecycleHandler.isKilled())
                {
                    done = true;
                }
            }
            catch ( InterruptedException intx )
            {
                // thread interrupted.  no biggie.
            }
            catch ( RuntimeException r )
            {
                // ignore and continue
                r.printStackTrace();
            }
            catch ( Throwable t )
            {
                t.printStackTrace();
            }
            finally
            {
                if (lifecycleHandler != null)
                {
                    lifecycleHandler.clear();
                }

                // Clearing target first means the next loop waits for a new target, so the last
                // one never runs twice.
                target = null;

                // Name and priority are reset because the target may have changed them on the
                // shared thread.
                this.thread.setPriority( Thread.NORM_PRIORITY );
                this.thread.setName( tname );

                if (done)
                {
                    // done with this object
                    done = true;
                    // A done thread leaves the pool, which lowers inUse and may add a replacement
                    // up to min.
                    poolRelease();
                }
                else
                {
                    poolReturn();
                }
            }

        } // end synchronized
        } // end while

        // the thread is about to die... null out our reference to the thread.
        thread = null;

    }
}
