/*
 * Runs queued Runnables on a fixed set of pooled threads. Adding tasks appends to a shared Vector
 * and, if no dispatcher is live, starts a Runner thread. The Runner takes tasks in order and hands
 * each to a pooled thread, blocking when all are busy. It exits once the queue is still empty
 * after a 100 ms pause. waitAll waits on the Runner's monitor until the dispatcher has exited and
 * no pooled thread is in use.
 */
package com.wm.util.pool;

import java.util.Vector;

public class TaskQueue
    extends ThreadPool
{
    Vector queue;
    Runner run;

    public TaskQueue(String name, int concurrent)
    {
        // min and max are both concurrent, so the pool starts with that many threads and never
        // grows past them; a concurrent of 0 gives bounds 0/0, which ObjectPool treats as
        // unbounded.
        super(concurrent, concurrent, name);
        queue = new Vector();
        run = new Runner();
    }

    /**
     * Guarded by queue's lock: set when a dispatcher is started and cleared by that dispatcher as
     * it exits, so only one is started at a time.
     */
    boolean running = false;
    public void addTask(Runnable task)
    {
        synchronized ( queue )
        {
            queue.addElement( task );
            if ( !running )
            {
                running = true;
                new Thread(run, "Task Queue Dispatcher").start();
            }
        }
    }

    public void addTasks(Runnable[] tasks)
    {
        synchronized ( queue )
        {
            for ( int i = 0; i < tasks.length; i++ )
            {
                queue.addElement( tasks[i] );
            }
            if ( !running )
            {
                running = true;
                new Thread(run, "Task Queue Dispatcher").start();
            }
        }
    }

    public void waitAll()
    {
        synchronized (run)
        {
            try
            {
                // Waits while the dispatcher is running or any pooled thread is in use; woken by
                // release when inUse reaches zero and by the dispatcher when it ends.
                while ( running || used() > 0 )
                {
                    run.wait();
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A pooled thread calls this when its task ends; once none are in use, it wakes a waiter in
     * waitAll.
     */
    public void release(PooledObject obj)
    {
        super.release(obj);
        if ( used() == 0 )
        {
            synchronized (run)
            {
                run.notify();
            }
        }
    }

    class Runner
        implements Runnable
    {
        public void run()
        {
            while ( true )
            {
                Runnable task;

                synchronized ( queue )
                {
                    if ( queue.size() == 0 )
                    {
                        // give it a moment just to make sure...
                        try
                        {
                            Thread.currentThread().sleep( 100 );
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }

                synchronized ( queue )
                {
                    // Checking emptiness and clearing running under one lock means any later
                    // addTask sees false and starts a new dispatcher.
                    if ( queue.size() == 0 )
                    {
                        running = false;
                        synchronized (run)
                        {
                            run.notify();
                        }
                        return;
                    }

                    task = (Runnable)queue.elementAt( 0 );
                    queue.removeElementAt( 0 );
                }

                PooledThread pt = (PooledThread)allocate();
                pt.runTarget( task );
                // give up the cpu for a moment to let another thread use the cpu.
                Thread.currentThread().yield();
            }
        }
    }
}
