package com.wm.app.b2b.client;

import com.wm.app.b2b.util.tx.TXRmtJob;
import com.wm.app.b2b.util.tx.TXRmtJobMgr;
import com.wm.app.b2b.util.tx.TxJobMgrTrustDeciderManager;
import com.wm.data.IData;
import com.wm.util.Values;
import com.wm.util.resources.TXJobExceptionBundle;
import com.wm.util.tx.TXJob;
import com.wm.util.tx.TXJobException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Context with guaranteed delivery: services are invoked as transactions (jobs) that a job
 * manager keeps in a job directory and runs, retrying while the server can not be reached, until
 * the job's time to live runs out. init starts the job manager for all TContexts of the VM; a job
 * is run through the connected TContext of the server it was started on.
 */
public class TContext extends Context
{
	/**
	 * One job manager for all TContexts of the VM; null before init and after shutdown.
	 */
	private static TXRmtJobMgr mgr;

	/** Connected TContexts by the server they connected to; the job manager invokes through them. */
	private static Hashtable<String, TContext> contexts = new Hashtable<String, TContext>();

	private String connectedTo;

	/**
	 * Called from the job manager's threads, not from the thread that submitted the job.
	 */
	private static final TXRmtJobMgr.Invoker invoker = new TXRmtJobMgr.Invoker()
	{
		public boolean isReady(TXRmtJob job)
		{
			// A job whose server has no connected TContext is not picked up, unless it has
			// expired.
			return context(job) != null;
		}

		public String createTx(TXRmtJob job) throws Exception
		{
			return connected(job).invoke("wm.server.tx", "start", new Values()).getString("tid");
		}

		public IData invoke(TXRmtJob job, IData input) throws Exception
		{
			// Every try sends the job's same remote tid.
			Values in = tx(job);
			in.put("ifc", job.getIfc());
			in.put("svc", job.getSvc());
			// A null input leaves the "input" key out.
			if (input != null)
				in.put("input", input);
			return connected(job).invoke("wm.server.tx", "invoke", in.getIData());
		}

		public void endTx(TXRmtJob job) throws Exception
		{
			connected(job).invoke("wm.server.tx", "end", tx(job));
		}

		public boolean isTransient(Exception e)
		{
			// Only these are retried: a TXJobException flagged transient, like the one connected
			// throws, or a ServiceException caused by an IOException. Anything else fails the job.
			if (e instanceof TXJobException)
				return ((TXJobException)e).isTransient();
			return e instanceof ServiceException
				&& ((ServiceException)e).getOriginalException() instanceof IOException;
		}
	};

	/** The connected TContext of the server the job was started on; unreachable (transient) without one. */
	private static TContext connected(TXRmtJob job) throws TXJobException
	{
		TContext tc = context(job);
		if (tc == null)
			throw new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_SERVER_UNREACHABLE, "", true);
		return tc;
	}

	/** The input naming the job's remote tid to the server's transaction services. */
	private static Values tx(TXRmtJob job)
	{
		Values in = new Values();
		in.put("tid", job.getRmtTid());
		return in;
	}

	/** The connected TContext of the server the job was started on, or null. */
	private static TContext context(TXRmtJob job)
	{
		Values ctx = (Values)job.getContext();
		// Looked up by the server string exactly as given to connect; "host:5555" and "HOST:5555"
		// are different servers.
		TContext tc = ctx == null ? null : contexts.get(ctx.getString("server"));
		// A registered context that has since lost its connection counts as none.
		return tc == null || !tc.isConnected() ? null : tc;
	}

	public TContext()
	{
		super();
	}

	//------------------------------------------------------------
	// job manager

	public static synchronized void init(String jobDir, String logFile) throws ServiceException
	{
		// A second init fails; resetJobMgr shuts the running manager down first.
		if (mgr != null)
			throw new TXException(new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_ALREADY_INITED, ""));
		TxJobMgrTrustDeciderManager.init();
		try {
			// If construction fails, mgr stays null and init can be tried again.
			mgr = new TXRmtJobMgr(jobDir, logFile, invoker);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
		mgr.start();
	}

	public static void shutdown()
	{
		shutdown(false);
	}

	/** Stops the job manager; with wait, after the jobs being invoked now are done. */
	public static synchronized void shutdown(boolean wait)
	{
		if (mgr == null)
			return;
		mgr.shutdown(wait);
		// Cleared so that a later init may start a new manager.
		mgr = null;
	}

	public static synchronized void resetLogFile(String logFile) throws ServiceException
	{
		try {
			getMgr().getLog().resetFile(logFile);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}

	/** Starts the job manager afresh on the job directory and log given. */
	public static synchronized void resetJobMgr(String jobDir, String logFile) throws ServiceException
	{
		// Waits for the jobs being invoked; with no manager running, this is just init.
		shutdown(true);
		init(jobDir, logFile);
	}

	private static TXRmtJobMgr getMgr() throws ServiceException
	{
		// Read once, so the null check and the returned manager are the same object.
		TXRmtJobMgr m = mgr;
		if (m == null)
			throw new TXException(new TXJobException(TXJobExceptionBundle.class, TXJobExceptionBundle.TXJOB_OUT_MGR_DISABLE, ""));
		return m;
	}

	//------------------------------------------------------------
	// connection

	public void connect(String server) throws ServiceException
	{
		super.connect(server);
		connectedTo = server;
		// A later connect to the same server replaces this entry; jobs then run through the newer
		// context.
		contexts.put(server, this);
	}

	public synchronized void disconnect()
	{
		// Removed only while still this context's entry, so an older context disconnecting leaves
		// a newer one registered.
		if (connectedTo != null && contexts.get(connectedTo) == this)
			contexts.remove(connectedTo);
		super.disconnect();
	}

	//------------------------------------------------------------
	// transactions

	/** Starts a transaction whose time to live is ttl minutes; returns its tid. */
	public String startTx(long ttl) throws ServiceException
	{
		// Retries 0 keeps the job manager's default retry limit.
		return start(null, ttl, 0);
	}

	/** Starts a transaction living ttl minutes and tried at most retries times more. */
	public String startTx(int ttl, int retries) throws ServiceException
	{
		return start(null, ttl, retries);
	}

	/** Starts a transaction that runs once the transaction tid is done. */
	public String startTx(String tid, long ttl) throws ServiceException
	{
		return start(tid, ttl, 0);
	}

	public String startTx(String tid, int ttl, int retries) throws ServiceException
	{
		return start(tid, ttl, retries);
	}

	private String start(String followTid, long ttl, int retries) throws ServiceException
	{
		checkConnection();
		Values ctx = new Values();
		// The job records the server, not this context: any connected TContext of that server can
		// run it.
		ctx.put("server", connectedTo);
		try {
			// Minutes to milliseconds: a ttl of 5 gives 300000.
			return getMgr().createJob(followTid, ttl * 60000L, retries, ctx);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}

	/** Invokes the service as transaction tid and waits for its output. */
	public Values invokeTx(String tid, String ifc, String svc, Values data) throws ServiceException
	{
		submitTx(tid, ifc, svc, data);
		return retrieveTx(tid, true);
	}

	public IData invokeTx(String tid, String ifc, String svc, IData data) throws ServiceException
	{
		submit(tid, ifc, svc, data, false);
		return retrieve(tid, true);
	}

	/** Hands the service to the job manager as transaction tid; retrieveTx gets its output. */
	public void submitTx(String tid, String ifc, String svc, Values data) throws ServiceException
	{
		// Null data gives the job no input.
		submit(tid, ifc, svc, data == null ? null : data.getIData(), false);
	}

	/** Like submitTx, for a service whose output nobody retrieves. */
	public void sendTx(String tid, String ifc, String svc, Values data) throws ServiceException
	{
		submit(tid, ifc, svc, data == null ? null : data.getIData(), true);
	}

	private void submit(String tid, String ifc, String svc, IData data, boolean oneWay) throws ServiceException
	{
		try {
			getMgr().submit(tid, ifc, svc, data, oneWay);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}

	public Values retrieveTx(String tid) throws ServiceException
	{
		return retrieveTx(tid, true);
	}

	/** The output of transaction tid; null while it is not done, unless block waits for it. */
	public Values retrieveTx(String tid, boolean block) throws ServiceException
	{
		IData out = retrieve(tid, block);
		// retrieve gives null both while the job is pending and when a done job kept no output, as
		// a sendTx job; the status tells them apart, a done job giving empty Values.
		if (out == null)
			return getTxStatusVal(tid) == TXJob.DONE ? new Values() : null;
		return Values.use(out);
	}

	private IData retrieve(String tid, boolean block) throws ServiceException
	{
		try {
			return getMgr().retrieve(tid, block);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}

	/** Ends transaction tid: the job and its data are removed. */
	public void endTx(String tid) throws ServiceException
	{
		try {
			getMgr().end(tid);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}

	/** Runs a failed or expired transaction again. */
	public void restartTx(String tid) throws ServiceException
	{
		try {
			getMgr().restart(tid);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}

	/** Prints all transactions of the job manager. */
	public void dumpJobs() throws ServiceException
	{
		TXRmtJobMgr m = getMgr();
		StringBuffer b = new StringBuffer("Jobs:");
		int n = 0;
		for (Enumeration e = m.jobKeys(); e.hasMoreElements();) {
			// A key whose job is gone by the time of the lookup is left out of the list and the
			// count.
			TXRmtJob job = job((String)e.nextElement());
			if (job != null) {
				b.append(System.getProperty("line.separator")).append("  ").append(job);
				n++;
			}
		}
		System.out.println(b.append(" (").append(n).append(")"));
	}

	public String getTxStatus(String tid) throws ServiceException
	{
		TXRmtJob job = job(tid);
		// An unknown tid gives UNKNOWN_STR rather than an exception.
		return job == null ? TXJob.UNKNOWN_STR : job.getStatus();
	}

	public int getTxStatusVal(String tid) throws ServiceException
	{
		TXRmtJob job = job(tid);
		return job == null ? TXJob.UNKNOWN : job.getStatusVal();
	}

	/** The data the transaction holds: its input until it is done, then its output. */
	public IData getTxData(String tid) throws ServiceException
	{
		TXRmtJob job = job(tid);
		return job == null ? null : job.getData();
	}

	public String getRemoteTxId(String tid) throws ServiceException
	{
		TXRmtJob job = job(tid);
		return job == null ? null : job.getRmtTid();
	}

	/** The tid of the transaction this one waits for; null once that one is done. */
	public String getChainedTxId(String tid) throws ServiceException
	{
		TXRmtJob job = job(tid);
		return job == null ? null : job.getFollowTid();
	}

	private TXRmtJob job(String tid) throws ServiceException
	{
		try {
			// A null tid gives null without asking the manager, even when none runs.
			return tid == null ? null : getMgr().getJob(tid);
		} catch (TXJobException e) {
			throw new TXException(e);
		}
	}
}
