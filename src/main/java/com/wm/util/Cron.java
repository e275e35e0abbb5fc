package com.wm.util;

import com.wm.util.pool.PooledThread;
import com.wm.util.pool.ThreadPool;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A simple repeating task running system modeled loosely after the standard
 * unix task daemon named cron. This task manager allows one to schedule
 * optionally-repeating tasks to run at various times and intervals. <p>
 * 
 * Each task is represented by a CronJob object which keeps track of the job's
 * next run time and carries a reference to the Runnable which should actually
 * be called to execute the task. <p>
 * 
 * It is also possible to define the task as repeatable so that when it is
 * run, its next execution time will be automatically recalculated and the
 * task rescheduled. <p>
 * 
 * A repeating task created with doNotOverlap set will not overlap itself;
 * its next run is delayed until the current run is finished.
 */
public class Cron implements Runnable
{

    public static final int DEFAULT_MIN_THREADS = 2;

    public static final int DEFAULT_MAX_THREADS = 5;
    /**
     * the list of the scheduled tasks sorted by their runnable time.
     */
    protected Vector tasks;
    /**
     * the list of all extended tasks
     */
    protected Vector extTasks;
    /**
     * the cron daemon thread which executes the tasks in the list.
     */
    protected Thread current;
    /**
     * the thread pool which executes the task object's run methods.
     * task objects hence do not ever execute on the cron daemon thread.
     */
    protected ThreadPool pool;
    /**
     * whether the extended (complex) task list is in use.
     */
    protected boolean useComplexQ = false;
    /**
     * are we running yet?
     */
    protected boolean running;
    /**
     * the job returned out-of-sequence because another job was scheduled to
     * run sooner than the current next in line job
     */
    protected CronJob outOfPlaceJob;
    /**
     * the interval, in milliseconds, between runs of the complext job queue.
     */
    protected long scanComplexQInterval = 30000;



    /**
     * Create and start a cron daemon thread with default settings:
     * <ul>
     * <li>Min Threads = 2</li>
     * <li>Max Threads = 5</li>
     * <li>Normal priority</li>
     * <li>Thread is started in its own context</li>
     * </ul>
     */
    public Cron()
    {
        this(DEFAULT_MIN_THREADS, DEFAULT_MAX_THREADS);
    }

    /**
     * Create and start a cron daemon thread with a particular minThreads
     * and maxThreads settings as well as a default name and default execution
     * priority.
     *
     * @param  minThreads   the minimum number of threads for the pool
     * @param  maxThreads   the maximum number of threads for the pool
     */
    public Cron( int minThreads, int maxThreads )
    {
        this(minThreads, maxThreads, "Cron Daemon");
    }

    /**
     * Create and start a cron daemon thread with a particular minThreads
     * and maxThreads settings as well as a particular name and default execution
     * priority.
     *
     * @param  minThreads   the minimum number of threads for the pool
     * @param  maxThreads   the maximum number of threads for the pool
     * @param  name         the name for the cron daemon's thread
     */
    public Cron( int minThreads, int maxThreads, String name )
    {
        this(minThreads, maxThreads, name, true);
    }

    /**
     * Create a cron daemon thread with a particular minThreads and maxThreads
     * settings as well as a particular name and default execution priority.
     *
     * @param  minThreads   the minimum number of threads for the pool
     * @param  maxThreads   the maximum number of threads for the pool
     * @param  name         the name for the cron daemon's thread
     * @param  startMe      whether the cron daemon thread should be started or not
     */
    public Cron( int minThreads, int maxThreads, String name, boolean startMe )
    {
        useComplexQ = false;

        tasks = new Vector(1);
        extTasks = new Vector(1);

        pool = new ThreadPool(minThreads, maxThreads, name + " Pool");

        current = new Thread( this, name );
        current.setName(name);

        outOfPlaceJob = null;

        if (startMe) {
            running = true;

            current.start();
        }
    }

    public void start()
    {
        if (!running) {
            running = true;

            current.start();
        }
    }

    public void enableComplexQ( Cron cron )
    {
        useComplexQ = true;

        // schedule an internal job in the passed on Cron thread which will
        // call scanComplexQ every scanComplexQInterval milliseconds.
        long start = System.currentTimeMillis();
        // Truncating to the whole second and adding 50 ms makes the first scan fall just after a
        // second boundary. For example, 12345678901 becomes 12345678000 and then 12345678050,
        // which may already be slightly in the past.
        start -= start % 1000;
        start += 50;
        // The scan job runs on the Cron passed in, which may be this one or another, and repeats
        // every scanComplexQInterval milliseconds from the start of each run.
        cron.scheduleTask( new CronJob("Complex Job Manager", new Runnable(){
            public void run()
            {
                scanComplexQ();
            }
        }, start, scanComplexQInterval) );
    }

    public void scanComplexQ()
    {
        if( !useComplexQ ) return;

        // grab the system time
        long now = System.currentTimeMillis();

        // make a local clone of the current extended task list which we'll
        // iterate over
        Vector tlist = (Vector) extTasks.clone();

        // for each item, see if any oustanding need to run or need to be
        // removed because they've expired.
        for( Enumeration e = tlist.elements(); e.hasMoreElements(); ) {
            CronJobExt job = (CronJobExt) e.nextElement();

            // check if the next run needs to happen
            if( job.isRunnable() && job.shouldRun( now ) ) {
                dispatch( job );
            }

            if( job.isExpired() ) {
                extTasks.removeElement(job);
            }
        }
    }

    /**
     * schedule a new job into the Cron queue.
     *
     * @param  job   the item to schedule
     */
    public void scheduleTask( CronJob job )
    {
        if( job.isCancelled() ) return;

        if( job instanceof CronJobExt ) {
            scheduleComplexTask((CronJobExt)job);
            return;
        }

        long next = job.getNextRun();
        long now = System.currentTimeMillis();
        int rt = job.getRepeatType();

        // out-of-date non-repeating jobs are dropped
        if( ((next >= now) || (rt != CronJob.ONE_TIME_ONLY)) ) {
            addToSimpleTaskList(job);
        }
    }

    public void updateTask( CronJob job )
    {
    }

    protected void scheduleComplexTask( CronJobExt job )
    {
        if( !useComplexQ ) return;

        // anything expired shouldn't even be considered.
        if( job.isExpired() ) return;

        // otherwise schedule it like any other
        synchronized(extTasks) {
            extTasks.addElement( job );
        }
    }

    /**
     * This method is the workhorse of the Cron daemon. When a new job is
     * scheduled, it is sorted into the list of scheduled tasks based on the
     * planned execution time. <p>
     * 
     * If it is being inserted into the first spot in the list (i.e. if it is
     * the new next job to be run) it will interrupt the cron daemon and force
     * it to reschedule itself.
     *
     * @param  job   the new task to schedule
     */
    protected void addToSimpleTaskList( CronJob job )
    {
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                CronJob cmp = (CronJob) tasks.elementAt(i);

                // Within 10 ms of an existing job, the new job goes after it, so near-ties keep
                // their scheduling order. For example, with nextRun 1005 against an existing 1010,
                // 1005 < 1000 is false, so the new job is placed later.
                if (job.nextRun < (cmp.nextRun - 10)) {
                    // insert the task in the right spot
                    tasks.insertElementAt(job, i);

                    // if we just aded a new item to the head of the list,
                    // indicate it with interuptAndReschedule( null )
                    if( i == 0 ) interruptAndReschedule( null );

                    return;
                }
            }

            // if we got here then no scheduled job runs later than this one
            // so add it to the end
            tasks.addElement(job);

            // wake the daemon so that it picks up the new job.
            current.interrupt();
        }
    }

    /**
     * Cancel all scheduled tasks. This method does not check to see if the
     * tasks are running or not.
     */
    public void cancelAll()
    {
        synchronized(tasks) {
            // remove all of the tasks from the cron's job list
            for(Enumeration e = ((Vector) tasks.clone()).elements(); e.hasMoreElements(); ) {
                cancelTask( (CronJob) e.nextElement() );
            }
        }
        
        synchronized(extTasks) {
            for(Enumeration e = ((Vector) extTasks.clone()).elements(); e.hasMoreElements(); ) {
                cancelTask( (CronJob) e.nextElement() );
            }
        }
    }

    /**
     * Cancel a particular task. This method does not check to see if the
     * task is running or not. If the task was the next one to run, the
     * daemon thread is interrupted.
     *
     * @param   job    the CronJob to cancel
     */
    public void cancelTask( CronJob job )
    {
        if( job instanceof CronJobExt ) {
            synchronized(extTasks) {
                job.cancel();
                extTasks.removeElement(job);
            }
        } else {
            synchronized(tasks) {
                job.cancel();

                // reset the sleeping daemon when the requested job is next to run
                CronJob firstJob = null;
                if (tasks.size() > 0)
                    firstJob = (CronJob) tasks.elementAt(0);

                tasks.removeElement(job);
    
                // This is an identity check, not equals, so a different instance that compares
                // equal does not trigger the wake-up.
                if( job == firstJob ) interruptAndReschedule( null );
            }
        }
    }

    /**
     * Stop all execution within the scheduler by interrupting the cron
     * daemon thread.
     */
    public void interrupt()
    {
        running = false;

        if( current != null ) current.interrupt();
    }

    /**
     * Reschedule the given job, if any, and interrupt the cron daemon thread.
     */
    public void interruptAndReschedule( CronJob job )
    {
        // never interrupt if it's the calling thread
        if( Thread.currentThread() == current ) return;
        
        if (job != null) {
            synchronized(job) {
                long next = job.getNextRun();
                long now = System.currentTimeMillis();
                int rt = job.getRepeatType();

                // A one-time job already past its time is neither requeued nor used to wake the
                // daemon.
                if( (next < now) && (rt == CronJob.ONE_TIME_ONLY) ) {
                    // the job itself is expired so don't reschedule it.
                    return;
                } else {
                    synchronized(tasks) {
                        // A repeating job restarts one interval from now and leaves the pending
                        // state it was parked in by reschedule.
                        if( rt != CronJob.ONE_TIME_ONLY ) job.resetForNextRun();
                        
                        // The job is requeued only if it was still queued, so a job cancelled in
                        // the meantime stays out.
                        if( tasks.removeElement(job) ) {
                            addToSimpleTaskList(job);
                        }
                    }
                }
            }
        } 
            
        if( current != null ) current.interrupt();
    }

    public CronJob nextJob()
    {
        synchronized(tasks) {
            while(tasks.size() == 0) {
                try {
                    tasks.wait();
                } catch (InterruptedException ie) {
                    // stop waiting when we no longer should be running.
                    if( !running ) return null;

                    // The interrupt is consumed so that the daemon's next sleep is not cut short
                    // immediately.
                    Thread.interrupted();

                    if( tasks.isEmpty() ) continue;

                    // An interrupt here returns the head without looping, even if it was just
                    // added by addToSimpleTaskList.
                    return (CronJob) tasks.firstElement();
                }
            }

            return (CronJob) tasks.firstElement();
        }
    }

    public void dispatch( CronJob job )
    {
        // allocates a thread and, if the thread is not signalled withing the
        // interval for the task scan time we just move on. if some backup
        // happens, we're not going to be able to starve the application by
        // being forced to wait for a thread to get done.
        PooledThread pt = (PooledThread) pool.allocate(scanComplexQInterval);
        if( pt != null ) pt.runTarget( job.getTarget() );
    }


    public void run()
    {
        CronJob job = null;
        do {
            try {
                job = null;

                job = nextJob();
                if( job == null ) return;
                // A job parked by REPEAT_FROM_END has nextRun Long.MAX_VALUE, so the daemon sleeps
                // until an interrupt wakes it.
                long sleepTime = job.nextRun - System.currentTimeMillis();

                // Wait for the next job's execution time to arrive
                if( sleepTime > 0 ) Thread.sleep(sleepTime);

                // Fire off a job if it's ready
                if( job.isRunnable() ) dispatch(job);

                synchronized(tasks) {
                    tasks.removeElement(job);
                    // Rescheduling happens under the tasks lock, after removal, so the job never
                    // appears twice in the list.
                    job.reschedule(this);
                }
            } catch (InterruptedException ie) {
                // quit looping when we no longer should be running.
                if( !running ) return;

                continue;
            }
        } while(true);
    }

    public CronJob[] getTaskList()
    {
        CronJob[] jobs = null;

        synchronized( tasks ) {
            jobs = new CronJob[ tasks.size() ];
            tasks.copyInto(jobs);
        }
        
        return jobs;
    }

    public CronJobExt[] getExtTaskList()
    {
        // This returns null, not an empty array, when the complex queue is disabled.
        if( !useComplexQ ) return null;
        
        CronJobExt[] jobs = null;

        synchronized(extTasks) {
            jobs = new CronJobExt[ extTasks.size() ];
            extTasks.copyInto(jobs);
        }
        
        return jobs;
    }

    // quick & dirty debugging method...
    public static void main( String[] args ) throws Exception
    {
        // The debug run starts four jobs with repeat intervals of 140, 200, 180 and 165 ms. Each
        // CronTest prints how far its measured spacing differs from its interval. After 20 seconds
        // all four jobs are cancelled.
        Cron c = new Cron();

        CronTest ct1 = new CronTest(140);
        CronTest ct2 = new CronTest(200);
        CronTest ct3 = new CronTest(180);
        CronTest ct4 = new CronTest(165);

        CronJob cj1 = new CronJob("ct1", ct1, System.currentTimeMillis() + 100, 140);
        CronJob cj2 = new CronJob("ct2", ct2, System.currentTimeMillis() + 100, 200);
        CronJob cj3 = new CronJob("ct3", ct3, System.currentTimeMillis() + 200, 180);
        CronJob cj4 = new CronJob("ct4", ct4, System.currentTimeMillis() + 200, 165);

        c.scheduleTask(cj1);
        c.scheduleTask(cj2);
        c.scheduleTask(cj3);
        c.scheduleTask(cj4);

        Thread.sleep(20000);
        System.out.println("CANCELLING TASKS");

        c.cancelTask(cj1);
         c.cancelTask(cj2);
        c.cancelTask(cj3);
        c.cancelTask(cj4);

        System.out.println("cancelled all tasks");
    }
}
