package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataPortable;
import com.wm.util.coder.Codable;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sync.PostBarrier;

public class CronJob implements IDataPortable, Codable, ValuesCodable, Runnable
{
    // Values for repeating, repeatType, interval:
    // n.b. - be careful about doing arithmatic with these numbers.
    public static final int ONE_TIME_ONLY     = -1;
    /**
     * With interval 100 and each run taking 10 ms, start times are spaced by the interval alone.
     */
    public static final int REPEAT_FROM_START  = 0;  // e.g. 0, 100, 200, 300
    /**
     * With interval 100 and each run taking 10, 20, 30 ms, each start follows the previous end by
     * the interval.
     */
    public static final int REPEAT_FROM_END    = 1;  // e.g. 0, 110, 230, 360
    public static final int REPEAT_COMPLEX     = 2;  // complext repeating cron_ext. job

    // Modes for CronJob.execState and CronJob.schedState
    public static final int STATE_RUNNABLE    = 0;
    public static final int STATE_PENDING     = 1; // synchronous queueing
    public static final int STATE_SUSPENDED   = 2;
    public static final int STATE_CANCELLED   = 3;
    
    static String gMyHost;


    private static String stringState( int state ) {
        switch( state ){
        case STATE_SUSPENDED : return "suspended";
        case STATE_CANCELLED : return "cancelled";
        case STATE_PENDING : return "pending";
        // Any unknown state, including STATE_RUNNABLE, is shown as "running". intState maps
        // "running" back to STATE_RUNNABLE.
        default : return "running";
        }
    }
    
    private static int intState( String state ) {
        if( state != null ) {
            if( state.equalsIgnoreCase("pending") ) return STATE_PENDING;
            else if( state.equalsIgnoreCase("suspended") ) return STATE_SUSPENDED;
            else if( state.equalsIgnoreCase("cancelled") ) return STATE_CANCELLED;
        }
        // A null or unrecognised name falls back to runnable.
        return STATE_RUNNABLE;
    }
    

    boolean justRan = false;

    // The Cron scheduler that knows about this job and relies on it
    // for its execution.
    Cron cron;

    Runnable        target;
    String          name;
    long            nextRun;
    long            interval;
    int             schedState;
    int             execState;

    Values customData;

    /**
     * whether the job must not overlap itself when it is rescheduled
     */
    boolean doNotOverlap;
    
    /**
     * the interface's ID for this job
     */
    String id;
    
    PostBarrier barrier;


    /**
     * Create a CronJob from a set of values. This is used internally by
     * the Cron code to reload a saved state.
     *
     * @param   val        the values to use for initializing the cron job
     */
    protected CronJob( Values val )
    {
        // The host is first set from this process, then overwritten by setValues from the stored
        // "host" value.
        gHost = gMyHost;
        setValues( val );
        // doNotOverlap is known only after setValues, so the barrier is created here rather than
        // before.
        if( doNotOverlap ) barrier = new PostBarrier(1,1);
    }

    /**
     * Create and return a cron job with a predefined Cron daemon and values.
     *
     * @param   cron       the Cron enqueueing this job
     * @param   val        the values to use for initializing the cron job
     */
    public static CronJob create(Cron cron, Values val)
    {
        CronJob cj = null;

        if( val != null ) {
            cj = new CronJob(val);
            cj.cron = cron;
        }

        return cj;
    }

    /**
     * Create and return a cron job, values must be scheduled before running
     * with direct Cron.scheduleTask call. This is used to create "empty"
     * job instances that will get scheduled helpfuly by an external scheduler
     * like the Extended Scheduler.
     *
     * @param   val        the values to use for initializing the cron job
     */
    public static CronJob create(Values val)
    {
        if( val != null ) return new CronJob(val);

        return null;
    }


    /**
     * Create an CronJob with just a Runnable and a time.
     */
    public CronJob( String name, Runnable target, long when )
    {
        this(name, target, when, 0, null, false);
    }


    /**
     * Create an CronJob with just a Runnable, and time a repeating interval.
     */
    public CronJob( String name, Runnable target, long when, long interval )
    {
        this(name, target, when, interval, null, false);
    }


    /**
     * Create an CronJob with full parameters:
     * 1) Name: a string representing the name of this job.
     * 2) Target: a Runnable which actually implements the job.
     * 3) When: a long representing the time when the job should be scheduled.
     * 4) Interval: a long representing interval between jobs, in milliseconds.
     *              An interval <= 0 indicates no repetetion.
     * 5) Cron: the Cron object which schedules this job.
     * 6) Overlap: true if this job should not overlap itself if the entire
     *             interval has not yet passed. false if the job should just
     *             be run sequentially, subject to fixed intervals.
     */
    public CronJob( String name, Runnable target, long when, long interval, Cron cron, boolean doNotOverlap )
    {
        this.name = name;
        this.target = target;
        // A time of 0 means run now. CronJobExt passes 0 and so starts with the current time.
        this.nextRun = when == 0 ? System.currentTimeMillis() : when;
        this.interval = interval;
        this.cron = cron;
        this.execState = STATE_RUNNABLE;
        this.schedState = STATE_RUNNABLE;
        this.doNotOverlap = doNotOverlap;
        this.id = null;

        // A barrier with one permit serialises runs. run() waits on it, and reschedule posts it
        // once the next run is queued.
        if( doNotOverlap ) barrier = new PostBarrier(1,1);
    }

    
//------------------------------------------------------------------------------
// -- Setters/Getters section
//------------------------------------------------------------------------------
    //
    public void setJustRan( boolean ran )
    {
        this.justRan = ran;
    }
    public void setName( String name )
    {
        this.name = name;
    }
    public void setSchedState( int schedState )
    {
        this.schedState = schedState;
    }
    public int getSchedState( )
    {
        return this.schedState;
    }
    public void setTarget( Runnable target )
    {
        this.target = target;
    }

    public void setInterval( long interval )
    {
        this.interval = interval;
    }
    public void setNextRun( long next )
    {
        this.nextRun = next;
    }
    public void setCustomData( Values data )
    {
        this.customData = data;
    }
    public void setId( String id )
    {
        this.id = id;
    }

    //
    public boolean getJustRan( )
    {
        return this.justRan;
    }
    public String getName( )
    {
        return this.name;
    }
    public String getId( )
    {
        return this.id;
    }
    public Runnable getTarget( )
    {
        // A non-overlapping job runs through this CronJob's own run() so that the barrier and the
        // reschedule wrap the target. Other jobs hand out the target directly.
        return doNotOverlap ? (Runnable)this : target;
    }
    public long getInterval( )
    {
        return this.interval;
    }
    public long getNextRun( )
    {
        return this.nextRun;
    }
    public Values getCustomData( )
    {
        return this.customData;
    }
    public String getHost( )
    {
        return this.gHost;
    }


//------------------------------------------------------------------------------
// -- Methods section
//------------------------------------------------------------------------------
    public String toString()
    {
        StringBuffer rep = new StringBuffer();

        rep.append("(");
        rep.append( name ).append(", ");
        // The interval is printed in seconds. For example, 1500 ms is shown as 1.5.
        rep.append( interval / 1000.0 ).append(", ");
        rep.append( nextRun ).append(", ");
        rep.append( stringState(execState) );
        rep.append(")");

        return rep.toString();
    }


    /**
     * This job's repeating type. An interval below one millisecond means the
     * job runs only once; otherwise it repeats from the end of the previous
     * run if doNotOverlap is set, else from its start.
     *
     * @return  the type of repeating
     */
    public int getRepeatType()
    {
        // An interval of 0 or below means the job runs once.
        if (interval < 1)
            return ONE_TIME_ONLY;

        return doNotOverlap ? REPEAT_FROM_END : REPEAT_FROM_START;
    }


    /**
     * Whether this job repeats or not.
     *
     * @return  true if the job repeats, else false
     */
    public boolean repeats()
    {
        return( getRepeatType() != ONE_TIME_ONLY );
    }


    /**
     * Calculate the next runnable time for this job, without reference to the
     * current time.  i.e., calcNextTime() just adds an interval value to last
     * nextRuntime --and potentially produces a time in the past.
     * Non-repeating tasks must have their nextRun set explicitly.<p>
     *
     * To ensure that the time calculated is a time in the future, use
     * calcNextTime(true).
     */
    public void calcNextTime()
    {
        calcNextTime(false);
    }


    /**
     * Calculate the next runnable time for this job. Non-repeating tasks must
     * have their nextRun set explicitly. <p>
     *
     * calcNextTime(true)  - NextRun is set to one interval after the current
     *                       system time.<p>
     * calcNextTime(false) - NextRun is set to one interval after the
     *                       previously scheduled running time.
     */
    public void calcNextTime( boolean fromNow )
    {
        if( getRepeatType() == ONE_TIME_ONLY ) return;

        // With fromNow set, a repeating job whose time has slipped is pushed into the future.
        // Without it, nextRun may still be in the past and the job fires again at once.
        if( fromNow )
            nextRun = System.currentTimeMillis() + interval;
        else
            nextRun += interval;
    }


    /**
     * Mark the job as cancelled so that the job will not run when it is
     * pulled from the queue.
     */
    public void cancel()
    {
        execState = STATE_CANCELLED;
    }


    /**
     * Suspend the activity of this task until it is unsuspended. This method
     * does not actually cause the Cron class to do anything, it only changes
     * the job's state, but a suspended job will not run.
     */
    public void suspend()
    {
        execState = STATE_SUSPENDED;
    }
    
    public void unsuspend()
    {
        execState = STATE_RUNNABLE;
    }


    /**
     * Check to see if this task is cancelled or not.
     * 
     * @return true if this job was cancelled, otherwise false
     */
    public boolean isCancelled()
    {
        return( execState == STATE_CANCELLED );
    }


    /**
     * Check to see if this task is suspended or not.
     * 
     * @return true if this job is suspended, otherwise false
     */
    public boolean isSuspended()
    {
        return( execState == STATE_SUSPENDED );
    }

    /**
     * Whether the job is runnable now.
     */
    public boolean isRunnable()
    {
        return ( schedState == STATE_RUNNABLE && execState == STATE_RUNNABLE );
    }


    /**
     * Reschedule the job according to its repeat type. Cancelled and
     * non-repeating jobs are not rescheduled. A job which must not overlap
     * itself is marked pending until its run has ended.
     * 
     * @param cron the Cron class that this job should be rescheduled to
     */
    public void reschedule( Cron cron )
    {
        // check and see if we are cancelled. if so, we do not ever
        // reschedule. if we are not then we can compute next step
        // and go from there...
        if( isCancelled() ) return;
        
        // Rescheduling claims the job for this process's host.
        gHost = gMyHost;
        
        switch( getRepeatType() ) {
        case REPEAT_FROM_START:
            calcNextTime();
            cron.scheduleTask(this);
            break;

        case REPEAT_FROM_END:
            // hold this repeating task until the run can end
            synchronized(this) {
                // A suspended job cannot run and so never ends. It advances one interval and is
                // not parked, otherwise it would wait forever.
                if( isSuspended() ) {
                    calcNextTime();

                    cron.scheduleTask(this);
                } else {
                    schedState = STATE_PENDING;
                    // Long.MAX_VALUE keeps the job queued but at the tail until its running copy
                    // ends and calls interruptAndReschedule.
                    nextRun = Long.MAX_VALUE;

                    cron.scheduleTask(this);

                    if( barrier != null ) barrier.barrierPost();
                }
            }
        // REPEAT_FROM_END falls through into default, which only breaks. One-time and complex jobs
        // are not rescheduled here.
        default:
            break;
        }
    }


    /**
     * Do not use this method for running jobs as it will bypass Cron. Use
     * Cron.dispatch( CronJob ) to actually run jobs.
     */
    public void run()
    {
        // Do two quick checks to see if we are
        // to do anything
        if( isCancelled() ) return;

        if( isSuspended() ) return;

        // Wait for barrier ok.
        if( barrier != null ) barrier.barrierWait();

        try {
            if( target != null ) target.run();
        } finally {
            // no cron set? don't do anything further
            if( cron == null ) return;

            setJustRan(true);
            // This wakes the daemon and requeues the job one interval after this run ended.
            cron.interruptAndReschedule(this);
        }
    }

    public synchronized void resetForNextRun()
    {
        calcNextTime(true);
        schedState = STATE_RUNNABLE;
        setJustRan(true);
    }

    public Values getValues()
    {
        long now = System.currentTimeMillis();
        long next = getNextRun();

        Object[] o[] =
            { {"type", "normal"},
                {"name", name},
                {"nextRun", Long.toString(next)},
                {"msDelta", Long.toString(next - now)},
                {"interval", Long.toString(getInterval())},
                {"oid", id},
                {"custom", getCustomData() },
                {"execState", stringState(execState)},
                {"schedState", stringState(schedState)},
                {"doNotOverlap", new Boolean(doNotOverlap).toString()},
                {"target", target},
                {"host", gHost   }
            };

        return new Values(o);
    }
    
    public void setValues( Values v )
    {
        gHost = v.getString("host");
        name = v.getString("name");
        nextRun = v.getLong("nextRun");
        interval = v.getLong("interval");
        setTarget( (Runnable)v.get("target") );

        // check for an explicit "cancelled" key of the older schema
        if( v.containsKey("cancelled") ) {
            this.execState = STATE_RUNNABLE;
            this.schedState = STATE_RUNNABLE;
        } else {
            if( v.containsKey("schedState") ) this.schedState = intState( v.getString("schedState") );
            if( v.containsKey("execState") ) this.execState = intState( v.getString("execState") );
            if( v.containsKey("oid") ) {
                String st = v.getString("oid");
                // Only ids starting with 'J' are kept. An empty oid string throws
                // StringIndexOutOfBoundsException here.
                if( st.charAt(0) == 'J' ) this.id  = st;
            }
        }
        
        // doNotOverlap is set after the constructor has read it. Changing it later here or through
        // setValue does not create or drop the barrier.
        doNotOverlap = v.getBoolean("doNotOverlap");

        setCustomData( v.getValues("custom") );
    }
    
    public void setTarget( CronJob cj ) { this.target = cj.target; }
    
    public boolean equals( Object obj )
    {
        try {
            CronJob cj = (CronJob) obj;

            // When the other job has an id, only the ids are compared, ignoring case. Otherwise
            // two jobs are equal when their names match ignoring case and their intervals are the
            // same. Vector.removeElement relies on this equality.
            if( cj.getId() != null ) {
                if( cj.getId().equalsIgnoreCase( this.getId() ) ) return true;
                return false;
            }

            if( cj.getName() == null ) return false;

            if( cj.getName().equalsIgnoreCase( this.getName() ) &&
                cj.getInterval() == this.getInterval() ) return true;

            return false;
        } catch( Throwable t ) { return false; }
    }
    
    public void update( Cron cr )
    {
        cr.updateTask( this );
    }
    
    // INTERFACE Codable

    static {
      try {
        // The cluster name is looked up under the local host name. If the lookup fails, the
        // loopback address is used as the host.
        gMyHost = Config.getProperty( Config.getLocalHost().getHostName(), "watt.server.cluster.name" );
      } catch( Exception e) {
        gMyHost = "127.0.0.1";
      }
    }
    
    String gHost;
    
    public Object getValue( String key )
    {
        if( key.equalsIgnoreCase("type") ) return "normal";
        else if( key.equalsIgnoreCase("name") ) return name;
        else if( key.equalsIgnoreCase("nextRun") ) {
            long next = getNextRun();
            return Long.toString(next);
        }
        else if( key.equalsIgnoreCase("msDelta") ){
            long now = System.currentTimeMillis();
            long next = getNextRun();
            return Long.toString(next - now);
        }
        else if( key.equalsIgnoreCase("interval") ) return Long.toString(getInterval());
        else if( key.equalsIgnoreCase("oid") ) return id;
        else if( key.equalsIgnoreCase("custom") ) return getCustomData();
        else if( key.equalsIgnoreCase("execState") ) return stringState(execState);
        else if( key.equalsIgnoreCase("schedState") ) return stringState(schedState);
        else if( key.equalsIgnoreCase("doNotOverlap") ) return new Boolean(doNotOverlap).toString();
        else if( key.equalsIgnoreCase("target") ) return  this.getTarget();
        else if( key.equalsIgnoreCase("host") ) return gHost;
        return null;
    }

    public void setValue( String key, Object value )
    {
        if( key.equalsIgnoreCase("type") )       ; // read-only
        else if( key.equalsIgnoreCase("name") )     name = (String)value;
        else if( key.equalsIgnoreCase("nextRun") )  nextRun = ((Long)value).longValue();
        else if( key.equalsIgnoreCase("msDelta") )  ; // derived, read-only
        else if( key.equalsIgnoreCase("interval") ) interval = ((Long)value).longValue();
        else if( key.equalsIgnoreCase("oid") ) { 
            String st = (String)value;
            if( st.charAt(0) == 'J' ) this.id  = st;
        }
        else if( key.equalsIgnoreCase("custom") )     setCustomData( (Values)value );
        else if( key.equalsIgnoreCase("execState") )  execState = intState((String)value);
        else if( key.equalsIgnoreCase("cancelled") ) {
            execState = STATE_RUNNABLE;
            schedState = STATE_RUNNABLE;
        }
        else if( key.equalsIgnoreCase("schedState") )  schedState = intState((String)value);
        else if( key.equalsIgnoreCase("doNotOverlap") ) doNotOverlap = ((Boolean)value).booleanValue();
        else if( key.equalsIgnoreCase("target") ) setTarget( (Runnable)value );
        else if( key.equalsIgnoreCase("host") ) gHost = (String)value;
    }

    public String[] getValueKeys()
    {
        String[] s = { "type", "name", "nextRun",
                       "msDelta", "interval", "oid",
                       "custom", "execState", "schedState",
                       "doNotOverlap", "target", "host" };
        
        return s;
    }
    // ---------- 

    public IData getAsData()
    {
        System.err.println("getAsData()");
        return getValues().getIData();
    }

    public void setFromData( IData data )
    {
        System.err.println("setFromData()");
        setValues( Values.use( data ) );
    }
}
