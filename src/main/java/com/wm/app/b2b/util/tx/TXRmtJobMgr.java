package com.wm.app.b2b.util.tx;

import com.wm.data.IData;
import com.wm.util.Debug;
import com.wm.util.resources.TXJobExceptionBundle;
import com.wm.util.tx.TXJobException;
import com.wm.util.tx.TXJobId;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Job manager for remote transaction jobs of a client: keeps the jobs in a
 * TXRepoJobStore (one file a job in the job directory), writes what happens
 * to them to a TXJobLog, and runs the pending ones on JobMgrThreads through
 * an Invoker, retrying a job whose server can not be reached until its
 * retry limit or time to live runs out. Each job is invoked under a
 * transaction id its server creates (the job's remote tid), so a retry after
 * a lost reply gets the stored output instead of running the service again.
 */
public class TXRmtJobMgr implements Runnable
{
	/** Runs a job's service; the job manager's threads call it. */
	public interface Invoker
	{
		/** Has the job's server create a transaction id for the job; returns it. */
		String createTx(TXRmtJob job) throws Exception;

		/** Invokes the job's service on its input under the job's remote tid and returns the output. */
		IData invoke(TXRmtJob job, IData input) throws Exception;

		/** Lets the job's server forget the job's remote tid. */
		void endTx(TXRmtJob job) throws Exception;

		/** True when the failure leaves the job worth another try (server unreachable). */
		boolean isTransient(Exception e);

		/** False while there is nothing to run the job through yet (its client not connected). */
		boolean isReady(TXRmtJob job);
	}

	/**
	 * At most this many jobs are invoked at once.
	 */
	static final int THREADS = 2;
	/**
	 * Least time in milliseconds between a failed try of a job and its next try.
	 */
	static final long RETRY_INTERVAL = 2000;
	/**
	 * An idle thread looks for due jobs again after at most this long, even when nothing wakes it.
	 */
	static final long IDLE_WAIT = 1000;

	private TXRepoJobStore store;
	private TXJobLog log;
	private Invoker invoker;
	private JobMgrThread[] threads;
	/**
	 * Volatile so job threads and blocked retrieve calls see shutdown without holding a lock.
	 */
	private volatile boolean running;

	public TXRmtJobMgr(String jobDir, String logFile, Invoker invoker) throws TXJobException
	{
		this.invoker = invoker;
		// A null jobDir gives "jobs".
		if (jobDir == null)
			jobDir = "jobs";
		store = new TXRepoJobStore();
		store.init(jobDir);
		// checkDir looks only at the last name of jobDir, under the working directory: "data/jobs"
		// checks ./jobs.
		checkDir(jobDir);
		log = new TXJobLog(logFile);
		store.loadJobs();
		Enumeration e = store.jobKeys();
		int n = 0;
		while (e.hasMoreElements()) {
			// Jobs left by an earlier run get file mode as new ones do, and are counted for the
			// log line.
			TXRmtJob job = getJob((String)e.nextElement());
			job.setFileMode();
			n++;
		}
		log.write("job manager started: " + n + " job(s) in " + jobDir);
	}

	/** The store keeps its directory under its last name: checks (and makes) that directory. */
	private static void checkDir(String jobDir) throws TXJobException
	{
		int lastSlash = jobDir.lastIndexOf("/");
		File dir = new File(lastSlash >= 0 ? jobDir.substring(lastSlash + 1) : jobDir);
		String path = dir.getAbsolutePath();
		if (!dir.exists() && !dir.mkdirs())
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TXMGR_DIR_NOT_EXIST, "", path);
		if (!dir.isDirectory())
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TXMGR_NOT_DIR, "", path);
		if (!dir.canRead())
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TXMGR_NO_READ_ACCESS, "", path);
		if (!dir.canWrite())
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TXMGR_NO_WRITE_ACCESS, "", path);
	}

	public static void debugLog(String msg, String tid, int level)
	{
		Debug.log(level, "TXRmtJobMgr: " + msg + " tid=" + tid);
	}

	public synchronized void start()
	{
		running = true;
		threads = new JobMgrThread[THREADS];
		for (int i = 0; i < THREADS; i++) {
			threads[i] = new JobMgrThread(this);
			// Daemon threads do not keep the VM running once the application ends.
			threads[i].setDaemon(true);
			threads[i].start();
		}
	}

	/** Stops the job threads; with wait, until the jobs they are invoking are done. */
	public void shutdown(boolean wait)
	{
		// Cleared before the notify, so every woken thread sees it and leaves its loop.
		running = false;
		synchronized (this) {
			notifyAll();
		}
		// Without wait, log and store close while threads may still be invoking.
		if (wait && threads != null) {
			for (int i = 0; i < threads.length; i++) {
				try {
					threads[i].join();
				} catch (InterruptedException e) {
				}
			}
		}
		// Failing to log the stop does not keep the log and store from closing.
		try {
			log.write("job manager stopped");
		} catch (TXJobException e) {
		}
		log.close();
		store.shutdown();
	}

	public TXJobLog getLog()
	{
		return log;
	}

	public TXRmtJob getJob(String tid) throws TXJobException
	{
		return (TXRmtJob)store.getJob(tid);
	}

	public Enumeration jobKeys()
	{
		return store.jobKeys();
	}

	//------------------------------------------------------------
	// job operations

	public String createJob(String followTid, long ttl, int retryLimit, Object context) throws TXJobException
	{
		// A followed tid must exist when the job is created.
		if (followTid != null && getJob(followTid) == null)
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_UNKNOWN_TRANSACTION, "");
		// Ids drawn by an earlier run within the same few seconds may be taken by jobs it left in
		// the store: draw again, at most once for each job there.
		int tries = 0;
		String tid;
		TXRmtJob job;
		do {
			tid = TXJobId.get();
			// context must be Codable or null; anything else fails with ClassCastException.
			job = new TXRmtJob(tid, (com.wm.util.coder.Codable)context, ttl);
			job.setFileMode();
			job.setFollowTid(followTid);
			// A limit of 0 or less keeps the job's default.
			if (retryLimit > 0)
				job.setRetryLimit(retryLimit);
			// With 3 jobs stored, at most 4 ids are drawn before giving up.
			if (tries++ > jobCount())
				throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TXMGR_CREATE_DUPTRANSID, "", tid);
		} while (!store.addJob(tid, job));
		// ttl is logged in milliseconds.
		log.write("start " + tid + " ttl=" + ttl + (followTid == null ? "" : " follows " + followTid));
		return tid;
	}

	private int jobCount()
	{
		int n = 0;
		for (Enumeration e = store.jobKeys(); e.hasMoreElements(); e.nextElement())
			n++;
		return n;
	}

	/** Hands a new job its service and input and queues it. */
	public void submit(String tid, String ifc, String svc, IData data, boolean oneWay) throws TXJobException
	{
		TXRmtJob job = existing(tid);
		synchronized (job) {
			// Only a new job takes a service; a pending one counts as active, any other as a
			// duplicate.
			if (!job.isNew())
				throw new TXJobException(TXJobExceptionBundle.class,
						job.isPending() ? TXJobExceptionBundle.TXJOB_TX_ACTIVE_TRANSACTION
								: TXJobExceptionBundle.TXJOB_TX_DUPLICATE_TRANSACTION, "");
			// An expired job is stored as failed, so restart can still run it.
			if (job.isExpired()) {
				job.fail();
				store.updateJob(job);
				log.write("expired " + tid);
				throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_EXPIRED_TRANSACTION, "");
			}
			job.setOneWay(oneWay);
			job.start(ifc, svc, data);
			store.updateJob(job);
		}
		log.write((oneWay ? "send " : "submit ") + tid + " " + ifc + ":" + svc);
		// Wakes idle threads so the job is picked up now rather than after IDLE_WAIT.
		wake();
	}

	/**
	 * The job's output once it is done; null while it is pending, unless block, which waits for
	 * it. A failed job throws, telling expired, retries exceeded and failed apart.
	 */
	public IData retrieve(String tid, boolean block) throws TXJobException
	{
		TXRmtJob job = existing(tid);
		synchronized (job) {
			if (job.isNew())
				throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_NEW_TRANSACTION, "");
			// Waiting stops when the job leaves pending, the manager stops or end removes the job;
			// a job still pending then gives null.
			while (job.isPending() && block && running && !store.jobGone(tid))
				store.doWait(job);
			// Failure is checked before done, so a failed job never returns data.
			if (job.isFailed())
				throw failure(job);
			if (!job.isDone())
				return null;
			return job.getData();
		}
	}

	private TXJobException failure(TXRmtJob job)
	{
		TXJobException e;
		// Exceeded retries are told first, then a heuristic failure; any other failure is reported
		// as expired.
		if (job.exceedsRetries()) {
			e = new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_FAILED_TRANS, "");
			e.setExceedsRetries();
		} else if (job.isHeuristicFailure()) {
			e = new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_FAILED_TRANS, "");
			e.setHeuristic();
		} else
			e = new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_EXPIRED_TRANS, "");
		return e;
	}

	public void end(String tid) throws TXJobException
	{
		TXRmtJob job = existing(tid);
		synchronized (job) {
			// A job a thread is invoking can not be ended.
			if (job.isActive())
				throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_ACTIVE_TRANSACTION, "");
			store.removeJob(tid);
			// Wakes retrieve calls waiting on the job; they find it gone and return.
			store.doNotify(job);
		}
		log.write("end " + tid);
		// The remote tid is ended only if one was created; a failure there is only logged, as the
		// job is already removed.
		if (!job.needsRmtTid()) {
			try {
				invoker.endTx(job);
			} catch (Exception e) {
				log.write(tid + " remote tid " + job.getRmtTid() + " not ended: " + e.getMessage());
			}
		}
		// Jobs chained after this one may run now.
		releaseFollowers(tid);
	}

	/** Runs a failed (or expired) job again, with its time to live and retries counted afresh. */
	public void restart(String tid) throws TXJobException
	{
		TXRmtJob job = existing(tid);
		synchronized (job) {
			// Only a failed job can be restarted.
			if (!job.isFailed())
				throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TXMGR_UNABLE_RESTART, "");
			job.restart();
			store.updateJob(job);
		}
		log.write("restart " + tid);
		wake();
	}

	private TXRmtJob existing(String tid) throws TXJobException
	{
		TXRmtJob job = tid == null ? null : getJob(tid);
		if (job == null)
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_TX_UNKNOWN_TRANSACTION, "");
		return job;
	}

	/** Jobs chained after tid no longer wait for it. */
	private void releaseFollowers(String tid) throws TXJobException
	{
		for (Enumeration e = store.jobKeys(); e.hasMoreElements();) {
			TXRmtJob job = getJob((String)e.nextElement());
			if (job != null && tid.equals(job.getFollowTid())) {
				synchronized (job) {
					job.setFollowTid(null);
					store.updateJob(job);
				}
			}
		}
	}

	//------------------------------------------------------------
	// job threads

	private synchronized void wake()
	{
		notifyAll();
	}

	public void run()
	{
		while (running) {
			TXRmtJob job = null;
			try {
				job = nextJob();
				if (job == null) {
					synchronized (this) {
						// Checked under the lock shutdown notifies with, so no thread starts
						// waiting after the notify meant for it.
						if (running)
							wait(IDLE_WAIT);
					}
					continue;
				}
				runJob(job);
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				return;
			} catch (Throwable t) {
				// Any other failure is logged and the thread goes on to the next job.
				debugLog("job thread: " + t, job == null ? null : job.getTid(), Debug.ERROR);
			} finally {
				// Cleared whatever happened, so the job can be picked again.
				if (job != null)
					job.setActive(false);
			}
		}
	}

	/** A pending job no thread runs, whose chain is done and whose next try is due; marked active. */
	private synchronized TXRmtJob nextJob() throws TXJobException
	{
		long now = System.currentTimeMillis();
		for (Enumeration e = store.jobKeys(); e.hasMoreElements();) {
			TXRmtJob job = getJob((String)e.nextElement());
			if (job == null || !job.isPending() || job.isActive())
				continue;
			// Spaces the tries of a job at least RETRY_INTERVAL apart.
			if (job.isRetry() && now - job.getTimeUpdated() < RETRY_INTERVAL)
				continue;
			// An expired job is picked even without a connected server, so runJob can fail it.
			if (!invoker.isReady(job) && !job.isExpired())
				continue;
			String follow = job.getFollowTid();
			if (follow != null) {
				TXRmtJob parent = getJob(follow);
				// A followed job that is done or no longer stored holds this one back no more.
				if (parent != null && !parent.isDone())
					continue;
				job.setFollowTid(null);
			}
			// Marked active under the manager's lock, so two threads never pick the same job.
			job.setActive(true);
			return job;
		}
		return null;
	}

	private void runJob(TXRmtJob job) throws TXJobException
	{
		String tid = job.getTid();
		// Failed without any call, and logged as expired.
		if (job.isExpired() || job.exceedsRetries()) {
			finish(job, null, "expired");
			return;
		}
		IData out;
		try {
			// The remote tid is created once and stored before the first invoke, so every later
			// try uses the same one.
			if (job.needsRmtTid()) {
				String rmtTid = invoker.createTx(job);
				synchronized (job) {
					job.setRmtTid(rmtTid);
					store.updateJob(job);
				}
			}
			debugLog("invoke " + job.getIfc() + ":" + job.getSvc() + " rmtTid=" + job.getRmtTid(), tid, Debug.DEBUG);
			job.setInvoked(true);
			out = invoker.invoke(job, job.getData());
		} catch (Exception e) {
			// Only a transient failure is retried; any other fails the job at once.
			if (invoker.isTransient(e)) {
				synchronized (job) {
					// retryFailed counts the try; running out of tries or time fails the job.
					job.retryFailed();
					if (job.exceedsRetries() || job.isExpired()) {
						finish(job, null, "failed after " + job.getRetries() + " tries: " + e.getMessage());
						return;
					}
					// A job ended meanwhile is not stored back.
					if (store.jobGone(tid))
						return;
					store.updateJob(job);
				}
				log.write("retry " + tid + " (" + job.getRetries() + "): " + e.getMessage());
			} else
				finish(job, null, "failed: " + e.getMessage());
			return;
		}
		// A one-way job keeps no output.
		finish(job, job.isOneWay() ? null : out, null);
	}

	/** Marks the job done (error null) or failed, keeps it, wakes whoever waits for it. */
	private void finish(TXRmtJob job, IData out, String error) throws TXJobException
	{
		String tid = job.getTid();
		synchronized (job) {
			// A job ended while it ran stays removed: nothing is stored, logged or woken.
			if (store.jobGone(tid))
				return;
			if (error == null)
				job.done(out);
			else
				job.fail();
			job.setActive(false);
			store.updateJob(job);
			// Followers are released only on success; after a failure they wait until the job is
			// ended or done.
			if (error == null)
				releaseFollowers(tid);
			store.doNotify(job);
		}
		// An error starting with "expired" is logged as just "expired" and the tid.
		log.write((error == null ? "done " + tid : error.startsWith("expired") ? "expired " + tid : tid + " " + error));
	}
}
