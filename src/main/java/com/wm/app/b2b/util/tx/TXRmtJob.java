package com.wm.app.b2b.util.tx;

import com.wm.data.IData;
import com.wm.util.JournalLogger;
import com.wm.util.coder.Codable;
import com.wm.util.tx.TXJob;

/**
 * Implementation of a Remote TXJob class.
 * It stores information about a remote job
 * invocation: the target interface and service,
 * remote and followed tids, retry state and
 * the transaction context.
 *
 */


public class TXRmtJob extends TXJob
{
	public final static int TRXJOB0033 = 33
,              TRXJOB0034 = 34
,              TRXJOB0035 = 35, TRXJOB0036 = 36, TRXJOB0037 = 37, TRXJOB0038 = 38;

	private static String self = "TXRmtJob";

	private String
		rmtTid,					// remote tid
		followTid;				// followed on job
	private int
		retryLimit,
		retries;
	private String
		ifc,
		svc;
	private boolean
		oneWay;
	private Codable
		context;							// tx context on job
	/**
	 * Transient, so it is not kept across JVM restarts, but getValue and setValue still expose it
	 * under "active".
	 */
	private transient boolean
		active;		// on timeout chain
	private boolean
		invoked = false;
	/**
	 * A separate lock lets callers synchronize on the job without holding its own monitor;
	 * setObjectToSync can share one lock across jobs.
	 */
	private Object
		syncObject = new Object();				// mutex object

	/*
	 * Constructor
	 */
	public TXRmtJob()
	{
	}


	/*
	 * Constructor
	 */
	public TXRmtJob(String tid, Codable context, long ttl)
	{
		super(tid, ttl);
		this.context = context;
		JournalLogger.logDebugPlus(3, TRXJOB0033, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}


	/** Mutex for blocking other than using "this", for synch support.
	*/
	public Object getObjectToSync()
	{
		return syncObject;
	}


	/** Mutex for blocking other than using "this", for synch support.
	*/
	public void setObjectToSync(Object o)
	{
		syncObject = o;
	}


	/**
    * Returns whether job was sent to server
    */
    public boolean isInvoked() {
       return invoked;
    }


    /**
    * Set whether job was sent to server
    */
    public void setInvoked(boolean flag) {
       invoked = flag;
	}


	/**
	 * Sets the retry limit for this TXRmtJob.
	 */
	public void setRetryLimit(int limit)
	{
		retryLimit = limit;
		JournalLogger.logInfo(TRXJOB0034, JournalLogger.FAC_TRXJOB,
				self + " " + getStatusMsg());
	}


	 /**
	  * Sets the remote tid for this rmt job.
	  */
	public void setRmtTid(String tid)
	{
		rmtTid = tid;
	}


	/**
	 * Get the remote tid.
	 */
	public String getRmtTid()
	{
		return rmtTid;
	}


	/**
	 * Check if we need to send this out to another
	 * vm and have it create a tid
	 */
	public boolean needsRmtTid()
	{
		// An empty tid counts as missing, just like null.
		if (rmtTid == null || rmtTid.length() == 0)
		{
			return true;
		}
		return false;
	}


	/**
	 * Set the tid to which this job is following.
	 */
	public void setFollowTid(String tid)
	{
		followTid = tid;
	}


	/**
	 * Get the tid that this job is following
	 */
	public String getFollowTid()
	{
		return followTid;
	}


	public String getIfc()
	{
		return ifc;
	}


	public String getSvc()
	{
		return svc;
	}


	public int getRetries()
	{
		return retries;
	}


	public int getRetryLimit()
	{
		return retryLimit;
	}


	public boolean isOneWay()
	{
		return oneWay;
	}

	public void setOneWay(boolean oneWay)
	{
		this.oneWay = oneWay;
	}


	public Codable getContext()
	{
		return context;
	}


	public boolean isRetry()
	{
		if (retries > 0)
		{
			return true;
		}
		return false;
	}


	/**
	 * Returns true if this job has exceeded the retry
	 * limit.
	 */
	public boolean exceedsRetries()
	{
		// A limit of 0 or below means unlimited. With limit 3, the job exceeds only on the 4th
		// retry, when retries is 4.
		if (retryLimit > 0 &&
			retries > retryLimit	)
		{
			JournalLogger.logDebugPlus(3, TRXJOB0035, JournalLogger.FAC_TRXJOB, getStatusMsg());
			return true;
		}
		return false;
	}


	/*
	 * Returns true if this job has failed within the ttl
	 * without exceeding the retry limit.
	 */
	public boolean isHeuristicFailure()
	{
		if (!isFailed())
		{
			return false;
		}

		// A heuristic failure is one that failed with retries still left and a last update within
		// ttl of creation. For example, created at 0, updated at 5000 with ttl 6000 gives true.
		if (!exceedsRetries() &&
			timeUpdated - timeCreated <= ttl)
		{
			return true;
		}
		return false;
	}


	public void start(String ifc, String svc, IData data)
	{
		this.ifc = ifc;
		this.svc = svc;
		this.data = data;
		// Calls the inherited no-argument start after recording the target and payload.
		this.start();
	}


	/*
	 * Restart a job for resubmission to an invoke thread.
	 */
	public void restart()
	{
		// Clears the remote tid and retry count and restarts the ttl clock, so the resubmitted job
		// looks brand new.
		status = PENDING;
		rmtTid = null;
		retries = 0;
		timeCreated = System.currentTimeMillis();
		timeUpdated = timeCreated;
		JournalLogger.logDebugPlus(3, TRXJOB0037, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}


	/**
	 * Called by invoke threads when retrying a remote invoke.
	 */
	public void retryFailed()
	{
		retries++;
		// The update time moves forward, which counts toward the ttl check in isHeuristicFailure.
		this.timeUpdated = System.currentTimeMillis();
		JournalLogger.logDebugPlus(3, TRXJOB0038, JournalLogger.FAC_TRXJOB, getStatusMsg());

	}


	/**
	 * Print this in a nice format
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer("{ TXRmtJob ").append(getStatusMsg());
		s.append(" rmtTid=").append(rmtTid);
		s.append(" followTid=").append(followTid);

		if (retryLimit > 0)
		{
			s.append(" retryLimit=").append(retryLimit);
		}

		s.append(" ").append(ifc).append("/").append(svc).append(" }");

		return s.toString();
	}

    /**
     * Method return TRUE if this object is active.
     */
    public boolean isActive()
    {
    	return active;
    }


    /**
     * Method set this object to active
     */
    public void setActive(boolean active)
    {
    	this.active = active;
    }

    /**
     * Interface for transferring this TXJob to and from codable form.
     */
    public String[] getValueKeys()
    {
    	String[] s1 = super.getValueKeys();
    	// "active" and "invoked" are left out of the keys, so they are not transferred in codable
    	// form even though getValue and setValue handle them.
    	String[] s2 = new String[] {"retryLimit",
    								"retries",
    								"ifc",
    								"svc",
    								"context",
    								"rmtTid",
    								"followTid",
    									"oneWay"	};

		String[] s = new String[s1.length + s2.length];
		System.arraycopy(s1, 0, s, 0, s1.length);
		System.arraycopy(s2, 0, s, s1.length, s2.length);
		return s;
    }


    /**
     * Interface for transferring this TXJob to and from codable form.
     */
    public Object getValue(String key)
    {
    	if (key.equals("retryLimit"))
    	{
    		return new Integer(retryLimit);
    	}

    	if (key.equals("retries"))
    	{
    		return new Integer(retries);
    	}

    	if (key.equals("ifc"))
    	{
    		return ifc;
    	}

    	if (key.equals("svc"))
    	{
    		return svc;
    	}

    	if (key.equals("context"))
    	{
    		return context;
    	}

    	if (key.equals("rmtTid"))
    	{
    		return rmtTid;
    	}

    	if (key.equals("followTid"))
    	{
    		return followTid;
    	}

    	if (key.equals("oneWay"))
    	{
    		// Booleans travel as the strings "true" and "false"; setValue treats null or any other
    		// text as false.
    		return oneWay ? "true" : "false";
    	}

    	if (key.equals("active"))
    	{
    		return active ? "true" : "false";
    	}

    	if (key.equals("invoked"))
    	{
    		return invoked ? "true" : "false";
    	}

    	return super.getValue(key);
    }


    /**
     * Interface for transferring this TXJob to and from codable form.
     */
    public void setValue(String key, Object value)
    {
    	if (key.equals("retryLimit"))
    	{
    		// Expects an Integer; any other type throws ClassCastException, and null throws
    		// NullPointerException.
    		retryLimit = ((Integer)value).intValue();
    	}
    	else if (key.equals("retries"))
    	{
    		retries = ((Integer)value).intValue();
    	}
    	else if (key.equals("ifc"))
    	{
    		ifc = (String)value;
    	}
    	else if (key.equals("svc"))
    	{
    		svc = (String)value;
    	}
    	else if (key.equals("context"))
    	{
    		context = (Codable)value;
    	}
    	else if (key.equals("rmtTid"))
    	{
    		rmtTid = (String)value;
    	}
    	else if (key.equals("followTid"))
    	{
    		followTid = (String)value;
    	}
    	else if (key.equals("oneWay"))
    	{
    		String tmp = (String) value;
    		oneWay = tmp == null ? false : tmp.equalsIgnoreCase("true");
    	}
    	else if (key.equals("active"))
    	{
    		String tmp = (String) value;
    		active = tmp == null ? false : tmp.equalsIgnoreCase("true");
    	}
    	else if (key.equals("invoked"))
    	{
    		String tmp = (String) value;
    		invoked = tmp == null ? false : tmp.equalsIgnoreCase("true");
    	}
    	else
    	{
    		super.setValue(key, value);
    	}
    }
}
