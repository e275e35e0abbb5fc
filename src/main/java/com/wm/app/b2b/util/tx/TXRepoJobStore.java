package com.wm.app.b2b.util.tx;

import com.wm.app.b2b.util.RepositoryManagerClientImpl;
import com.wm.app.repov4.IRepoDirectory;
import com.wm.app.repov4.IRepository;
import com.wm.app.repov4.RepositoryConnFailedException;
import com.wm.app.repov4.RepositoryException;
import com.wm.app.repov4.RepositoryNoEntryException;
import com.wm.data.IData;
import com.wm.util.Config;
import com.wm.util.Debug;
import com.wm.util.JournalLogger;
import com.wm.util.RepositoryManager;
import com.wm.util.Values;
import com.wm.util.coder.Coder;
import com.wm.util.coder.XMLCoder;
import com.wm.util.resources.TXJobExceptionBundle;
import com.wm.util.tx.TXJob;
import com.wm.util.tx.TXJobException;
import com.wm.util.tx.TXJobStore;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TXRepoJobStore extends TXJobStore
{
    // Message bundle constants

    public static final int TRXJOB0027=27;
    public static final int TRXJOB0028=28;
    public static final int TRXJOB0029=29;
    public static final int TRXJOB0030=30;
    public static final int TRXJOB0031=31;
    public static final int TRXJOB0032=32;
    public static final int TRXJOB0033=33;

    // Repo constants

    private static final String GD_REPO_PREFIX = "WMGD";
    private static final String GDCTX = "B2BGD";
    private static final String self = "TXJobStore";
    private static final String storeName = "jobstore";

    // Name of the local repo node where the jobs are stored
    // ('self' is not the same as the 'owner')
    
    private String storePath;

    // The tid for the job is used as the key.
    //   If the key is prefixed with 'K' ==> It looks like a TXJob object
    //   If the key is prefixed with 'D' ==> It looks like the pipeline data
    //   If the key is prefixed with 'L' ==> Job is locked
    //   If the key "Sweeper" is used to mark the job used in the cleanup thread
    
    private static final String KEY = "K";
    private static final String DATA = "D";
    private static final String LOCK = "L";
    
    // 'jobs' is the in-memory cache of TXJob.
    
    Hashtable<String, Object>jobs;

    // 'waitList' is the in-memory list of of TXJob which have posted a getJob
    // call which was blocked for a job that was locked by another Server.
    
    Vector<TXJob>waitList;

    // Used for the file-based server job store
    
    private static final String FILE_EXTENSION = ".xtn";
    private static final String TMP_EXTENSION = ".xtt";
    private static final String BAK_EXTENSION = ".bak";
    private FilenameFilter ff = new JobFileFilter(FILE_EXTENSION);
    
    // Repo specific dynamic configurable variables

    private boolean inCluster;
    private long lockTimeout;
    private long lockBreakTime;
    private long jobPendingWait;

    // Constructor

    public TXRepoJobStore()
    {
        super();
        String tmp = null;
    	
    	// The cluster timing settings are read only when cluster-aware; otherwise they stay 0 and
    	// only the local paths below use the store.
    	inCluster = isConfigForCluster();
    	if ( inCluster )
    	{
        	tmp = Config.getProperty("100",
                     "watt.server.tx.cluster.lockTimeoutMillis");
	    	try {
	    		// This value is already in milliseconds and is used as is.
	    		lockTimeout = Long.parseLong(tmp);
	    	} catch ( Exception e ) {
	    		/* Keep default */
	    	}
        	
        	tmp = Config.getProperty("120", 
                     "watt.server.tx.cluster.lockBreakSecs");
	    	try {
	    		// The property is in seconds and is kept in milliseconds, so the default 120
	    		// becomes 120000. A non-numeric value leaves the field at 0.
	    		lockBreakTime = Long.parseLong(tmp) * 1000;
	    	} catch ( Exception e ) {
	    		/* Keep default */
	    	}
        	
        	tmp = Config.getProperty("60", "watt.server.tx.cluster.jobPendingWait");
        	try {
        		// Seconds are converted to milliseconds, so the default 60 gives a 60000 ms wait
        		// in doWait.
        		jobPendingWait = Long.parseLong(tmp)*1000;
        	} catch ( Exception e ) {
        		/* Keep default */
        	}
    	}
    }

    public void init(String path)
    {
	if ( path == null )
		storePath = "jobs";
	else
		storePath = path;

	// Strip out any relative paths

	int lastSlash = storePath.lastIndexOf("/");
	if ( lastSlash >= 0 ) {
		storePath = storePath.substring(lastSlash+1);
	} 
    }

    private IRepository getRepoSession() throws RepositoryException
    {
    	// A repository manager client is created on first use. Any failure is ignored here, and
    	// the next line then fails if no manager became current.
    	if ( RepositoryManager.getCurrent() == null ) {
    		try {
    			new RepositoryManagerClientImpl();
    		} catch ( Exception e ) {
    		}
    	}
        return( RepositoryManager.getCurrent().getDefaultRepoLogon());
    }
    
    private IRepoDirectory getStoreDirectory(IRepository session)
        throws RepositoryException
    {
    	IRepoDirectory store = null;
    	IRepoDirectory root = session.getRootDirectory();
		// The directory is created on first access. For the default store path the result is
		// "SYSTEM/SERVER/WMGDjobs".
		if (! root.containsKey("SYSTEM/SERVER"+"/"+GD_REPO_PREFIX+
				storePath) )
			store = root.createDirectories("SYSTEM/SERVER"+"/"+
					GD_REPO_PREFIX+storePath);
		else
			store = root.getDirectory("SYSTEM/SERVER"+"/"+GD_REPO_PREFIX+
					storePath);
    	// Only the root handle is released; the caller owns the returned directory and must
    	// destroy it.
    	root.destroy();
    	return(store);
    }

    //------------------------------------------------------------
    // Utility methods for Job access

    @Override
    public Hashtable loadJobs() throws TXJobException
    {
    	IRepository repoSession = null;
    	IRepoDirectory store = null;
    	
		try {
			// Initialize the in-memory collections
	
			jobs = new Hashtable();
			waitList = new Vector();
			
			// If the store is not shared, the in-memory are all the jobs,
			// read back from the job files in the store directory
			
			if ( !inCluster )
				return(loadFiles(new File(storePath), jobs));
			
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
				
			// Copy the job data items into our local cache
				
			Values tmp;
			Vector<String> dataKeys = new Vector();
			String keys[] = store.getAllEntryKeys();
			for ( int i = 0; i < keys.length; i++ ) {
				// Every key carries a one-letter prefix, and stripping it gives the tid. Non-"D"
				// keys are looked up as a job header, and a lookup that returns null is skipped.
				String tid = keys[i].substring(1);
				if ( keys[i].startsWith(DATA) ) {
					/*
					 * Make sure the Data Key correspond to a job key
					 */
					if( !jobs.containsKey(tid) )
						dataKeys.addElement(tid);
				} else { // Adding Job
					tmp = (Values)store.get(KEY+tid);
					if ( tmp != null )
						jobs.put(tid, tmp.get("TXJob"));
				}
			}
			repoSession.commit();
			
			// data was added before the Job was, look for jobs and purge
			// the Data
			Enumeration tids = dataKeys.elements();
			while( tids.hasMoreElements() ) {
				String tid = (String)tids.nextElement();
 				// Only data whose header never appeared is deleted. A failed delete is logged and
 				// the load continues.
 				if( !jobs.containsKey(tid) ) {
					try {
						store.delete(DATA+tid);
						JournalLogger.logDebugPlus(3,
								73,
								JournalLogger.FAC_TRXJOB,
								tid);
					} catch (RepositoryException re) {
						JournalLogger.log(
								JournalLogger.LOG_EXCEPTION,
								JournalLogger.FAC_TRXJOB,
								re);
					}
				}
			}
			
			// Cleanup our mess and return to calling process

			store.destroy();
			repoSession.commit();
			repoSession.logoff();

		} catch ( Exception e ) {
		    // Any failure, including a failed purge commit, aborts the load with an open-jobstore
		    // error after the session is logged off.
		    e.printStackTrace();
			try {
				if ( repoSession != null )
					repoSession.logoff();
			} catch ( Exception ee ) {
			}
			throw new TXJobException(
					TXJobExceptionBundle.class,
					TXJobExceptionBundle.TXJOB_TXMGR_OPEN_JOBSTORE,
			        "",
			        e);
		}
		return(jobs);
    }

    @Override
    public void shutdown()
    {
    	// Local waiters block on their own job monitor and would otherwise wait forever, so each
    	// one is woken. The cache is dropped first.
    	if ( !inCluster ) {
	        jobs = null;
	
    		/*
    		 * Remove the any jobs which might be blocked waiting
    		 * from being notified
    		 */
    		synchronized( waitList ) {
    			int size = waitList.size();
    			for ( int i=0; i < size; i++ ) {
    				TXJob job = waitList.elementAt(i);
    				if ( job != null ) {
    					synchronized(job) {
    						job.notify();
    					}
    				}
    			}
    		}
    		return;
    	} else {
    		synchronized(jobs) {
    			// Cluster waiters use timed waits on the jobs monitor, so waking them just ends
    			// the wait early.
    			jobs.notifyAll();
    		}
    	}
    }

    @Override
    public boolean jobExists(String tid) throws TXJobException
    {
    	IRepository repoSession = null;
    	IRepoDirectory store = null;
    	if ( !inCluster ) {
    		return(jobs.containsKey(tid));
    	}
    	try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			boolean rc = store.containsKey(KEY+tid);
			store.destroy();
			repoSession.commit();
			repoSession.logoff();
			return(rc);
		} catch ( RepositoryException e ) {
			try {
				repoSession.logoff();
	        } catch ( Exception ee ) {
	        }
			JournalLogger.logError(
					JournalLogger.LOG_EXCEPTION,
					JournalLogger.FAC_TRXJOB,
			        e);
			throw new TXJobException(e);
		}
    }

    @Override
    public boolean jobGone(String tid)
    {
    	// In a cluster the local cache is not authoritative, so absence can never be confirmed
    	// here.
    	if ( inCluster ) {
    		// Must check repo store to confirm it is not there
    		return(false);
    	}
        return(!(jobs.containsKey(tid)));
    }

    @Override
    public Object viewJob(String tid)
    {
    	IRepository repoSession = null;
    	IRepoDirectory store = null;
        if ( !inCluster ) {
            return(jobs.get(tid));
        } 
        
        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			 // A missing header yields null. Repository errors are logged and also reported as
			 // null, so callers cannot tell a lookup failure from a missing job.
			 Values tmp = (Values) store.get(KEY+tid);
			 store.destroy();
			 repoSession.commit();
			 repoSession.logoff();
			 if ( tmp == null )
				 return(null);
			return(tmp.get("TXJob"));
			
		} catch ( RepositoryException e ) {
			try {
				repoSession.logoff();
	        } catch ( Exception ee ) {
	        }
            JournalLogger.logError(
            		JournalLogger.LOG_EXCEPTION,
            		JournalLogger.FAC_TRXJOB,
			        e);
			return null;
		}
    }

    /*
     * Returns without waiting. If the job is not locked yet, a lock
     * is placed for this owner and the job is returned. A job locked
     * by another owner yields null.
     */
    @Override
    public Object getJobNoWait (String tid)
    throws TXJobException
	{
       	IRepository repoSession = null;
      	IRepoDirectory store  = null;
        if ( !inCluster ) {
            return(jobs.get(tid));
        } 

        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			// A null return has two meanings. If a lock is held by another owner, null is
			// returned; if no lock existed, this call places one for ownerId. The other case,
			// handled next, is that the job does not exist.
			if( !store.containsKey(LOCK+tid) ) {
				store.insert(LOCK+tid, ownerId);
			} else if ( !getOwner().equals(jobOwner(repoSession, store, tid)) ) {
				store.destroy();
	    		repoSession.commit();
	    		repoSession.logoff();
	    		return( null );
			}
			
			// The Job does not exit return null
			
			if( !store.containsKey(KEY+tid) ) {
				store.destroy();
	    		repoSession.commit();
	    		repoSession.logoff();
				return(null);
			}
			
			// The lock is held by this server here, so the job is returned.
			Values tmp = (Values)store.get(KEY+tid);
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
    		return(tmp.get("TXJob"));
        } catch ( RepositoryException  e ) {
    		try {
    			repoSession.commit();
    			store.destroy();
	    		repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
            JournalLogger.logError(
            		JournalLogger.LOG_EXCEPTION,
            		JournalLogger.FAC_TRXJOB,
			        e);
			throw new TXJobException(e);
			
		}
	}
    /**
     * This will break the lock acquired by this server for any TXJob
     * not being worked by the JobMgr's
     * Should be ONLY called as part of sweeper thread
     * 
     * @param clusterHosts - list of host names of servers in cluster
     * that have JobMgr's running
     */
    
    @Override
    public void purgeStaleLocks(Values clusterHosts)
    {
     	IRepository repoSession = null;
     	IRepoDirectory store = null;
        if( !inCluster )
        	return;
        
        try {
        	// Get all the job keys
        	Enumeration en = jobKeys();
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);

        	while ( en.hasMoreElements() )
        	{
    	        String tid = (String)en.nextElement();
        		// Get the Values object for this key i.e. the repository entry
    	        // This Values object contains information of who owns the lock
        		// i.e. repository entry
        		Values v = null;
        		try {
        			v = (Values) store.get(LOCK+tid);
        		} catch ( RepositoryNoEntryException e ) {
        			// A job without a lock entry gets an empty Values, whose ownerId is null, so
        			// it is skipped.
        			v = new Values();
        		}
    	        String serverport = v.getString("ownerId");
    	        String instance = v.getString("ownerInstance");
    	        if( serverport != null ) {
    	        	// The owner is expected as "host:port". For example, "srv1:5555" splits into
    	        	// server "srv1" and port "5555".
    	        	int index = serverport.indexOf(":");            	
    	        	String server = serverport.substring(0, index);
    	        	String port = serverport.substring(index+1);
    	        	/*
    	        	 * If any of the values is null can't do the purge
    	        	 */
    	        	if ( server == null || port == null )
    	        		continue;
    	        	/*
    	        	 * This also is a stale entry since it does not actually
    	        	 * belong to this server. Break this lock.
    	        	 */
    	        	if( getOwner().equalsIgnoreCase(serverport) ) {
    	        		// A lock carrying this server's host:port but another instance id was left
    	        		// by an earlier run of this server, so it is removed.
    	        		if( !ownerInstance.equalsIgnoreCase(instance)) {
    	        			/*
    	        			 * Purge the staleKey
    	        			 */
    	        			store.delete(LOCK+tid);
    	        		}
    	        		// Locks held by this server are never checked against the cluster host
    	        		// list.
    	        		continue; //done for now
    	        	}
    	    		// If the owning server is no longer in the cluster,
    	        	// break its lock
        			if( clusterHosts.get(server) == null ) {
    	        		store.delete(LOCK+tid);
        			}
    	        }
    	      	// Each job's lock changes are committed on their own, so one failure later in the
    	      	// loop keeps the deletions already done.
    	      	repoSession.commit();
        	}
        	// Cleanup our mess and return to calling process
			store.destroy();
			repoSession.commit();
			repoSession.logoff();
        } catch ( Exception e ) {
			try {
				store.destroy();
				repoSession.logoff();
	        } catch ( Exception ee ) {
	        }
        	e.printStackTrace();
        	JournalLogger.logError(
        			JournalLogger.LOG_EXCEPTION,
        			JournalLogger.FAC_TRXJOB,
        			e);
        	
        }
    }
    @Override
    public Object getJob(String tid) throws TXJobException
    {
       	IRepository repoSession = null;
      	IRepoDirectory store  = null;
        if ( !inCluster ) {
            return(jobs.get(tid));
        } 

        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			
			// The Job does not exit return null
			
			if( !store.containsKey(KEY+tid) ) {
				store.destroy();
	    		repoSession.commit();
	    		repoSession.logoff();
				return(null);
			}
			
			Values tmp = (Values)store.get(KEY+tid);
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
    		return(tmp.get("TXJob"));
        } catch ( RepositoryException  e ) {
    		try {
    			repoSession.commit();
    			store.destroy();
	    		repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
            JournalLogger.logError(
            		JournalLogger.LOG_EXCEPTION,
            		JournalLogger.FAC_TRXJOB,
			        e);
			throw new TXJobException(e);
			
		}
    }

    @Override
    public Object getJobIfMine(String tid) throws TXJobException
    {
    	IRepository repoSession = null;
      	IRepoDirectory store  = null;
        if ( !inCluster ) {
            return(jobs.get(tid));
        } 

        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			
			String curOwner = jobOwner(repoSession, store, tid);
			// An unlocked job is treated as available to this server and is re-read with a fresh
			// session.
			if ( curOwner == null ) {
				store.destroy();
	    		repoSession.commit();
	    		repoSession.logoff();
				return(getJob(tid));
			}
			
			// If the job is not implicitly locked by this Server,
			// this will return null.
			if ( !curOwner.equals(getOwner()) ) {
				store.destroy();
	    		repoSession.commit();
	    		repoSession.logoff();
				return(null);
			}
			Values tmp = (Values)store.get(KEY+tid);
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
    		return(tmp.get("TXJob"));
        } catch ( RepositoryException  e ) {
    		try {
    			repoSession.commit();
    			store.destroy();
	    		repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
            JournalLogger.logError(
            		JournalLogger.LOG_EXCEPTION,
            		JournalLogger.FAC_TRXJOB,
			        e);
			throw new TXJobException(e);
			
		}
    }

    @Override
    public void releaseJob(String tid)
    throws TXJobException
    {
       	IRepository repoSession = null;
      	IRepoDirectory store  = null;
        if ( !inCluster ) {
            return;
        } 

        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			// The session is opened and closed, but no lock entry is deleted here.
			store.destroy();
	    	repoSession.commit();
	    	repoSession.logoff();
        } catch ( Exception e ) {
    		try {
    			repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
        }
    }

    @Override
    public void doWait(TXJob job) throws TXJobException {
        try {
        	if ( !inCluster ) {
	        	synchronized(waitList) {
	        		// The job is registered before it blocks so that shutdown can find and wake
	        		// it.
	        		waitList.addElement(job);
	        	}
	        	synchronized(job) {
	        		job.wait();
	        	}
        	} else {
        		synchronized(jobs) {
        			//UnLock job other Server(Job Mgr) can work on job
        			releaseJob(job.getTid());
        			jobs.wait(jobPendingWait);
    			}
        	}
        } catch ( InterruptedException e ) {
        }
    }
    
    @Override
    public void doNotify(TXJob job) throws TXJobException {
    	if ( !inCluster ) {
	        // The caller must already hold the job's monitor, or notify throws
	        // IllegalMonitorStateException.
	        job.notify();
	        synchronized(waitList) {
	        	waitList.removeElement(job);
	        }
        } else {
    		synchronized(jobs) {
    			jobs.notifyAll();
    			releaseJob(job.getTid());
    		}
        }
    }

    @Override
    public boolean addJob( String tid, TXJob job )
    throws TXJobException
    {
        // Duplicate tids are refused only in local mode. In a cluster the header is always
        // written, and an existing entry is overwritten.
        if ( !inCluster ) {
            if ( jobs.containsKey( tid ) ) {
            	return(false);
            }
            jobs.put( tid, job );
        } 

        updateJob(job);
		
        return(true);
    }

    // This method is to be used when actively processing the job
    // shared set will get info, otherwise do not load the data.
    
    @Override
    public IData getJobData(TXJob job)
        	throws TXJobException
    {
    	IRepository repoSession = null;
    	Values v = null;
    	IRepoDirectory store = null;
        // Data still held by the job is returned without a repository read. Otherwise the stored
        // "D" entry is loaded, and a missing entry is an error, not null.
        IData data = job.getData();
        if ( data != null ) {
            return(data);
        }
        
        try {
        	// Refresh cache copy
        	
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
	        try {
	           	v = (Values)store.get(DATA+job.getTid());
	        } catch ( RepositoryNoEntryException e ) {
	        	try {
	        	    repoSession.rollback();
	        	} catch ( Exception ee ) {
	        	}
	        	try {
	        	    store.destroy();
	        	    repoSession.logoff();
	        	} catch ( Exception ee ) {
	        	}
				throw new TXJobException(
					TXJobExceptionBundle.class,
					TXJobExceptionBundle.TXJOB_TXMGR_LOAD_NULL_DATA,
			        "",
			        e);
			}
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
			data = v.getIData();
			return data;
        } catch ( RepositoryException e ) {
        		try {
        			repoSession.logoff();
        		} catch ( Exception ee ) {
        		}
			throw new TXJobException(
							TXJobExceptionBundle.class,
							TXJobExceptionBundle.TXJOB_TXMGR_LOAD_DATA,
					        "",
					        e);
		}
    }

    @Override
    public boolean jobHasData(TXJob job)
    throws	TXJobException
    {
        // getJobData never returns null without throwing, so a job without stored data raises an
        // exception here instead of returning false.
        return ( getJobData(job) != null );
    }


    @Override
    public void updateJob(TXJob job) throws TXJobException
    {
        updateJob(job, false, false);
    }
    
    // Update jobs, this may need to be buffered to allow for network
    // outages

    @Override
    public void updateJob( TXJob job, boolean retainLock,boolean bReverseupdateallowed )
    throws TXJobException
    {
    	IRepository repoSession = null;
    	IRepoDirectory store = null;
        String tid = job.getTid();

        if ( !inCluster ) {
        	updateJobFile(job);
        	return;
        }
    	try {
	        Object o[][] = { { "TXJob", job } };
	        Values hdr = new Values( o );
	      	repoSession = getRepoSession();
	      	store = getStoreDirectory(repoSession);
	    	
		    	// A lost connection is retried without limit, so this call blocks until the
		    	// repository is reachable. Any other repository error is rolled back and rethrown.
		    	while (true) {
		    	    try{ 
	    	           	store.put(KEY+tid, hdr);
	    	           	repoSession.commit();
			    	} catch ( RepositoryConnFailedException rcfe ) {
			    		// retry until the repository is reachable again
			    		continue;
			    	} catch ( RepositoryException re ) {
			    		try { 
			    			repoSession.rollback();
			    		} catch ( Exception ee ) {
			    		}
			    		throw re;		    		
				    }
				    // The header is committed before the data, so a crash in between leaves a "K"
				    // entry without its "D" entry. getJobData reports that case as a
				    // load-null-data error.
				    IData data = job.getData();
				    if( data != null ) {
				    	while (true) {
				    		try { 
					       		store.put( DATA+tid, Values.use(data));
					       		repoSession.commit();
					    	} catch ( RepositoryConnFailedException rcfe ) {
					        	continue;
					    	} catch ( RepositoryException re ) {
						    	try { 
						    		repoSession.rollback();
						    	} catch ( Exception ee ) {
						    	}
						    	throw re;		    		
					    	}
				    		// Data is dropped from memory only after it is committed, so a later
				    		// getJobData reloads it from the store.
				    		job.resetData();
				    		break;
				    	}
				    }
				    return; 	//done persisting the updates
                }
    	} catch ( RepositoryException e ) {
    		try {
        		repoSession.rollback();
    		} catch ( Exception ee ) {
    		}
            throw new TXJobException(
						TXJobExceptionBundle.class,
						TXJobExceptionBundle.TXJOB_TXMGR_UPDATE,
				        "",
				        e);
    	} finally {
    		TXRmtJobMgr.debugLog("updateJob " + job.getStatus(), tid, Debug.VERBOSE3);
    		if ( inCluster ) {
    			if ( !retainLock ) {
    	    	}
    		}
    		try {
        		repoSession.commit();
	        	store.destroy();
	    		repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
    	}
    }

    @Override
    public void removeJob(String tid)
        throws TXJobException
    {
    	IRepository repoSession = null;
    	IRepoDirectory store = null;

        if ( !inCluster ) {
        	// In local mode an unknown tid returns at once; otherwise its job file is removed as
        	// well.
        	TXJob job = (TXJob)jobs.remove(tid);
        	if(job ==  null)
        		return; 
        	removeJobFile(tid);
        	return;
        }
    	try{
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			if( store.containsKey(KEY+tid) )
				store.delete(KEY+tid);
			if( store.containsKey(DATA+tid) )
				store.delete(DATA+tid);
			// Lock entries exist only in cluster mode, so they are only checked there.
			if( inCluster && store.containsKey(LOCK+tid) )
				store.delete(LOCK+tid);
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
    	} catch ( RepositoryException e) {
    		try {
    			repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
    		JournalLogger.logError(
    				JournalLogger.LOG_EXCEPTION,
    				JournalLogger.FAC_TRXJOB,
    				e);
			throw new TXJobException(
		  			TXJobExceptionBundle.class,
		  			TXJobExceptionBundle.TXJOB_TXMGR_REMOVE_JOB,
    					"",
    					e);
    	}
    }

    /* Return keys to all known jobs this jobMgr knows about
     * Return to the JobMgr all the jobs in the repo store
     */
    @Override
    public Enumeration jobKeys()
    {
    	IRepository repoSession = null;
    	IRepoDirectory store = null;
        if ( !inCluster ) {
            return(jobs.keys());
        }
        String en[] = null;
        Vector KeysOfJobs = new Vector();
        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			// All entry keys are listed, and JobKeys filters them to job headers. A repository
			// failure yields an empty enumeration.
			en =  store.getAllEntryKeys();
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
			for(int i=0; i<en.length; i++) {
				KeysOfJobs.addElement(en[i]);
			}
        } catch (RepositoryException re ) {
			try {
				repoSession.logoff();
			} catch ( Exception ee ) {
			}
		}
		return ( new JobKeys(KeysOfJobs.elements()) );
    }

    // This is to ensure that a single sweeper thread is running
   
    @Override
    public boolean startSweep() throws TXJobException
    {
    	boolean rc = false;
     	IRepository repoSession = null;
    	IRepoDirectory store = null;


    	if ( !inCluster ) {
            return(true);
        }
        try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
			// This overwrites any existing "Sweeper" entry and always reports success, so the last
			// caller becomes the recorded owner.
			store.put("Sweeper", ownerId);
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
    		return(true);
        } catch ( RepositoryException re) {
			try {
				repoSession.logoff();
        	} catch ( Exception ee ) {
        	}
			JournalLogger.logError(
					JournalLogger.LOG_EXCEPTION,
					JournalLogger.FAC_TRXJOB,
			        re);
			throw new TXJobException(re);
        }
    }

    // Allow other sweeper threads to get the lock
    
    @Override
    public void endSweep()
        throws TXJobException
    {
     	IRepository repoSession = null;
    	IRepoDirectory store = null;
    	
        if ( !inCluster ) {
            return;
        }

		try {
			repoSession = getRepoSession();
			store = getStoreDirectory(repoSession);
            // Only the server recorded in "Sweeper" may clear it; anyone else gets a not-locked
            // error.
            if ( !haveSweepLock(repoSession, store) ) {
    			repoSession.commit();
 				store.destroy();
				repoSession.logoff();
				throw new TXJobException(
						TXJobExceptionBundle.class,
						TXJobExceptionBundle.TXJOB_TXMGR_JOB_NOT_LOCKED,
				        "");
			}
			try {
				store.delete("Sweeper");
 				store.destroy();
				repoSession.commit();
				repoSession.logoff();

			} catch ( RepositoryException e ) {
    			try {
    				repoSession.logoff();
                } catch ( Exception ee ) {
                	/*
                	 * Ignore we are throwing an exception
                	 */
                }
				throw new TXJobException(
						TXJobExceptionBundle.class,
						TXJobExceptionBundle.TXJOB_UNABLE_REMOVE_LOCK,
				        "",
				        e);
			}
		} catch ( RepositoryException re) {
			try {
				repoSession.logoff();
			} catch ( Exception ee ) {
			}
			JournalLogger.logError(
					JournalLogger.LOG_EXCEPTION,
					JournalLogger.FAC_TRXJOB,
			        re);
			throw new TXJobException(re);
		}
    }
    
    private String jobOwner(IRepository repoSession, IRepoDirectory store,
    		String tid) throws RepositoryException {
		Values tmp = null;
		try {
			// A missing lock entry means no owner, so null is returned.
			tmp =  (Values) store.get(LOCK+tid);
			repoSession.commit();
		} catch ( RepositoryNoEntryException e ) {
		}
		return( tmp == null ? null : tmp.getString("ownerId"));
    }
    
    /*
     * Checks if the lock is indeed held by this Server
     */
    private boolean haveSweepLock(IRepository repoSession, IRepoDirectory store)
        throws RepositoryException
    {
    	Values tmp = (Values) store.get("Sweeper");
    	if ( tmp == null ) {
    		return(false);
    	}
    	String jobOwner = tmp.getString("ownerId");
    	if ( jobOwner != null && jobOwner.equals(getOwner()) ) {
    		return(true);
    	}
    	return( false );
    }
    
    
    private void dumpStore(IRepository repoSession,
    		IRepoDirectory store,
    		String msg)
    {
    	System.out.println("DUMPING STORE ("+msg+") =====>");
    	try {
	    	String keys[] = store.getAllEntryKeys();
    		repoSession.commit();

	    	for(int i=0; i < keys.length; i++) {
	    		System.out.println("*********Key="+keys[i]);
	    	}
    	} catch (RepositoryException re) {
			try {
				repoSession.rollback();
			} catch ( Exception ee ) {
				/*
				 * Ignore
				 */
			}
    		System.out.println("DUMPING STORE failed =====>");
    	}
    }
    
    //------------------------------------------------------------
    // File-based Job Store methods

    private Hashtable loadFiles(File f, Hashtable jobs)
        throws Exception
    {
        Coder coder = new XMLCoder(true);

        String list[] = f.list(ff);
        int extLen = FILE_EXTENSION.length();

        for (int i = 0; i < list.length; i++)
        {
            String file = list[i];
            // The extension is cut off to recover the tid, so "abc.xtn" becomes "abc".
            String tid = file.substring(0, file.length() - extLen);
            try {
                Values tmp = coder.readFromFile(jobFile(tid));
                jobs.put(tid, tmp.get("TXJob"));
            } catch (Throwable e) {
            JournalLogger.logError( TRXJOB0027, JournalLogger.FAC_TRXJOB, e);
            continue;
            }

            JournalLogger.logDebugPlus(
                3, TRXJOB0028, JournalLogger.FAC_TRXJOB, tid);
        }
        return(jobs);
    }
    
    @Override
    public void cleanup() {
    	
    	IRepository repoSession = null;
    	IRepoDirectory store = null;
    	Enumeration enumvar = jobKeys();
    	
		try {

    		repoSession = getRepoSession();
    		store = getStoreDirectory(repoSession);
    		
    		while(enumvar.hasMoreElements()) {
    			String key = (String)enumvar.nextElement();
    			String tid = key.substring(1);
    			if( key.startsWith(DATA) ) {
    				if( !store.containsKey(KEY+tid) ) {
    					store.delete(key);
						JournalLogger.logDebugPlus(3,
								73,
								JournalLogger.FAC_TRXJOB,
								tid);
    				}
    			}
    		}
    		
			store.destroy();
    		repoSession.commit();
    		repoSession.logoff();
    	} catch ( Exception e ) {
    		try {
    			repoSession.logoff();
    		} catch ( Exception ee ) {
    		}
			
		}
    	
    }

    private void updateJobFile(TXJob job)
            throws TXJobException
    {
        Coder coder = new XMLCoder(true);

        Object o[][] = { { "TXJob", job } };
        Values data = new Values(o);

        String tid = job.getTid();
        File oldFile = jobFile(tid);
        File newFile = tmpJobFile(tid);
        File backupFile = backupJobFile(tid);

        boolean done = false;
        int tries = 0;

        while (!done)
        {
        try {
            // The new state is written to a ".xtt" file first. The old ".xtn" file is then moved
            // to ".bak" before the rename, so some complete copy exists at every step.
            if (newFile.exists())
                newFile.delete();

            coder.writeToFile(newFile, data);

            if (backupFile.exists())
                backupFile.delete();

            boolean cleanBackup = false;

            if (oldFile.exists())
            {
                oldFile.renameTo(backupFile);
                cleanBackup = true;
            }

            if (!newFile.renameTo(oldFile)) {
                if (cleanBackup)
                    backupFile.renameTo(oldFile);
                throw new IOException("Unable to rename " + newFile + " to " + oldFile);
            }

            if (cleanBackup)
                backupFile.delete();

            done = true;
            JournalLogger.logDebugPlus(
                3, TRXJOB0029, JournalLogger.FAC_TRXJOB,   job.getStatusMsg());
        } catch (OutOfMemoryError e) {
            // Running out of memory is retried every 10 seconds, about 31 times at most. An
            // interrupt sets the count to 100, so the next out-of-memory error throws.
            if (tries > 30) {
                throw new TXJobException(
                    TXJobExceptionBundle.class,
                    TXJobExceptionBundle.TXJOB_TXMGR_UPDATE,
                    "",
                    e);
            }
            try{ Thread.sleep(10000); } catch (InterruptedException i) { tries = 100; }
            tries++;

        } catch (Throwable e) {
            throw new TXJobException(TXJobExceptionBundle.class,
                             TXJobExceptionBundle.TXJOB_TXMGR_UPDATE,
                             "",
                             e);
        }
        }
    }

    private void removeJobFile(String tid)
    {
        try   {
            File f = jobFile(tid);
            if (f.exists()) {
            f.delete();
            JournalLogger.logDebugPlus(
                3, TRXJOB0030, JournalLogger.FAC_TRXJOB, tid);
            } else
            JournalLogger.logDebugPlus(
                3, TRXJOB0031, JournalLogger.FAC_TRXJOB, tid);
        } catch (Throwable e) {
            JournalLogger.logDebugPlus(
                             3, TRXJOB0032, JournalLogger.FAC_TRXJOB, e);
        }
    }

    private File jobFile(String tid)
    {
        return( new File(storePath + File.separator +
                tid + FILE_EXTENSION ));
    }

    private File tmpJobFile(String tid)
    {
        return( new File( storePath + File.separator +
                tid + TMP_EXTENSION ));
    }

    private File backupJobFile(String tid)
    {
        return( new File( storePath + File.separator +
                tid + BAK_EXTENSION ));
    }

    /**
     * This accepts names by suffix only, so only ".xtn" files count as jobs. Temporary and backup
     * files are ignored.
     */
    class JobFileFilter implements FilenameFilter
    {
        String ext;

        JobFileFilter(String ext)
        {
            this.ext = ext;
        }

        public boolean accept(File dir, String name)
        {
            return name.endsWith(ext);
        }
    }

	/**
	 * Only "K" entries are yielded, as tids without the prefix. Data, lock and "Sweeper" entries
	 * are skipped.
	 */
	public class JobKeys implements Enumeration 
    {
        Enumeration keys;
        String next;

        public JobKeys(Enumeration keys)
        {
            this.keys = keys;
        }

        public boolean hasMoreElements()
        {
            // The next tid is buffered, so calling this repeatedly does not consume elements.
            if ( next != null )
                    return true;

            while ( keys.hasMoreElements())
            {
                    String key = (String) keys.nextElement();
                    String tid = key.substring(1);

                    if ( key.startsWith(KEY))
                    {
                            next = tid;
                            break;
                    }
            }

            return ( next != null );
        }

        /**
         * Calling this without a true hasMoreElements first returns null.
         */
        public Object nextElement()
        {
            Object tmp = (Object)next;
            next = null;

            return tmp;
        }
    }
	
	private boolean isConfigForCluster() {
        // Boolean(String) is true only for the text "true" in any case, so a missing or misspelled
        // property leaves the store in local, in-memory mode.
        Boolean bool =
            new Boolean( Config.getProperty("false", "watt.server.cluster.aware") );
        return (bool.booleanValue());
    }
	
}
