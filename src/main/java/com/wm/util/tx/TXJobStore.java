package com.wm.util.tx;

import com.wm.app.repov4.IRepoDirectory;
import com.wm.app.repov4.IRepository;
import com.wm.data.IData;
import com.wm.util.Values;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract class and interface to specific datastores.
 */
public abstract class TXJobStore {
	
	// lock name used by the sweeper
	protected final static String SWEEPER_LOCK  = "Sweeper"; 

	// key under which jobs are stored
	protected final static String JOB_KEY = "TXJob";

	// ownerId is "server:port" of this store's owner; ownerInstance is a 
	// unique instance identifier for this store.
	protected final static String OWNER_KEY = "ownerId";
	protected final static String OWNER_INSTANCE = "ownerInstance"; 
	
	// the waitList is a list of suspended jobs
	Vector<TXJob> waitList = new Vector<TXJob>();

	// jobLock is the lock we use to suspend when doWait() is called
	Object jobLock = new Object(); 

	private final static String FILE_EXTENSION = ".xtn";
	private final static String TMP_EXTENSION = ".xtt";
	private final static String BAK_EXTENSION = ".bak";
	
	// instance fields
	private String storePath;
	
	private boolean inCluster;
	private boolean syncWrites;
	
	private long lockTimeout;
	private long lockBreakTime;
	private long jobPendingWait;  // how long to wait before checking again for pending job
	
	protected String ownerHost;
	protected String ownerPort;
	protected String ownerInstance;
	
	protected Values ownerId;

	public TXJobStore() {
        String host, port;
        try {
            host = com.wm.util.Config.getLocalHost().getHostName();
            port = com.wm.util.Config.getProperty("5555", "watt.server.port");
        }
        catch (Exception e) {
        	host = "localhost";
        	port = "5555";
        }
        
        this.ownerHost = host;
        this.ownerPort = port;
        // Generated per store instance so two stores on the same host and port are still
        // distinguished.
        ownerInstance = TXJobId.get();
        
        Object [][]o = { {OWNER_KEY, ownerHost + ":" + ownerPort},{OWNER_INSTANCE, ownerInstance}}; 
        ownerId = new Values(o);
	}
	
	/**
	 *   Following are instance methods that should be defined in the subclasses 
	 **/
	
	/**
	 * load the jobs the subclass is designed to load
	 */
	public abstract Hashtable loadJobs() throws TXJobException;

	public abstract void shutdown();

	public abstract boolean jobExists(String tid) throws TXJobException;
	
	public abstract boolean jobGone(String tid);
	
	public abstract Object viewJob(String tid);

	public abstract Object getJobNoWait(String tid) throws TXJobException;

	public abstract Object getJob(String tid) throws TXJobException;

	public abstract void purgeStaleLocks(Values lockedByValues);

	public abstract Object getJobIfMine(String tid) throws TXJobException;
	
	public abstract void releaseJob(String tid) throws TXJobException; 
	
	public abstract boolean addJob(String tid, TXJob job) throws TXJobException;

	public abstract IData getJobData(TXJob job) throws TXJobException;
	
	public abstract void updateJob(TXJob job, boolean isOwned, boolean syncData) throws TXJobException;
	
	public abstract void removeJob(String tid) throws TXJobException;;
	
	public abstract Enumeration jobKeys();
	
	public abstract boolean startSweep() throws TXJobException;
	
	public abstract void endSweep() throws TXJobException;
	
	public abstract void cleanup();
	
	public void doWait(TXJob job) throws TXJobException {
    	try {
    		// Non-cluster waits on the job's monitor, so the caller must already hold the lock on
    		// job or wait throws IllegalMonitorStateException.
    		if (!inCluster) {
    			synchronized (waitList) {
    				waitList.addElement(job);
    			}
    			job.wait();
    		}
    		else {
	            synchronized (jobLock) {
                    // must release lock so anyone else can lock and check status
                    releaseJob(job.getTid());
    				// Timed wait: in a cluster, wakeups come from polling after jobPendingWait
    				// rather than from a notify on another node.
    				jobLock.wait(jobPendingWait);
    			}
    		}
		} catch (InterruptedException e) {
			// ignored
		}
	}
	
	public void doNotify(TXJob job) throws TXJobException {
		if (!inCluster) {
			// As in doWait, the caller must hold the job's monitor; the job is then dropped from
			// the wait list.
			job.notify();
			synchronized (waitList) { waitList.removeElement(job); }
		}
		else {
	        synchronized (jobLock) {
    			// Wakes all local waiters, which then recheck job status themselves.
    			jobLock.notifyAll();
	            // release the lock as in doWait()
	            releaseJob(job.getTid());
			}
		}
	}

	/*
	 * following are methods that are common to subclasses...
	 */

	/*
	 * Returns true if the job has data.
	 */
	public boolean jobHasData(TXJob job) throws TXJobException {
		return getJobData(job) != null;
	}
	
	/**
	 * Updates a job without ownership and without syncing its data.
	 */
	public void updateJob(TXJob job) throws TXJobException {
		// Equivalent to updateJob(job, false, false).
		updateJob(job, false, false);
	}
	
	public String getOwner() {
		return ownerHost + ":" + ownerPort;
	}
	
	public String getOwnerHost() {
		return ownerHost;
	}
	
	public String getOwnerPort() {
		return ownerPort;
	}
	
	/**************************************************
	 * Methods for debugging only
	 * @param store 
	 * @param msg 
	 **************************************************/
	@SuppressWarnings("unused")
	private void dumpStore(IRepository repoSession,IRepoDirectory store, String msg) {
		
		System.out.println("DUMPING STORE ("+msg+") =====>");
		try {
			String[] keys = store.getAllEntryKeys();
			for(int i = 0; i < keys.length; i++) {
				System.out.println("*********Key=" + keys[i]);
			}
		}
		catch(Exception ee) {
			System.out.println("DUMPING STORE failed =====> " + ee.getLocalizedMessage());
		}
	}
}
