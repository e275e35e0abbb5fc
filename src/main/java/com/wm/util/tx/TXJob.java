package com.wm.util.tx;

import com.wm.data.IData;
import com.wm.data.IDataPortable;
import com.wm.util.JournalLogger;
import com.wm.util.Values;
import com.wm.util.coder.Codable;

/**
 * Representation of a transaction job and its status.
 */
public class TXJob implements Codable, IDataPortable {
	
	// Log message IDs
	public static final int TRXJOB0001 = 1;
	public static final int TRXJOB0002 = 2;
	public static final int TRXJOB0003 = 3;
	public static final int TRXJOB0004 = 4;
	public static final int TRXJOB0005 = 5;
	
	private static String self = "TXJob";
	
	public final static int NEW = 0;
	public final static int PENDING = 1;
	public final static int DONE = 2;
	public final static int FAILED = 3;
	
	/**
	 * Indexed by the status constants NEW..FAILED, so their values must stay 0..3 and in this
	 * order; getStatus and getStatusMsg index it directly.
	 */
	public static final String[] statusMsg = {"NEW", "PENDING", "DONE", "FAILED"};
	public static final int UNKNOWN = -1;
	public static final String UNKNOWN_STR = "UNKNOWN";
	
	protected String tid;
	
	// ttl - the lifespan of this Job in millisec.  jobs start with "ttl" 
	// time-to-live, and if (now - timeCreated) > ttl then the job is 
	// considered expired
	protected long ttl;         

	protected long timeCreated; // creation time of the job
	protected int status;
	protected long timeUpdated; // time of the last status change
	protected IData data;       // data for this job
	protected String owner;     // owner who took the job
	protected boolean fileMode; // flag to indicate that data is only used in file mode

	protected String gInvokedServer;
	protected String gInvokedPort; 
	
	public TXJob() { }
	
	/**
	 * Creates a new job holding the tid passed in, and initializes the 
	 * date fields.
	 * 
	 * @param tid transaction id
	 * @param ttl time-to-live
	 */
	public TXJob(String tid, long ttl) {
		this.tid = tid;
		this.ttl = ttl;
		this.status = NEW;
		this.timeCreated = System.currentTimeMillis();
		this.timeUpdated = timeCreated;
		// Logs the initial NEW status together with the tid.
		JournalLogger.logDebugPlus(3, TRXJOB0001, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}
	
	/**
	 * Turns on fileMode, so the data is included in the job's values.
	 */
	public void setFileMode() {
		// There is no way to turn fileMode off again apart from a fresh instance.
		fileMode = true;
	}
	
	/**
	 * 
	 * @return the transaction id (TID)
	 */
	public String getTid() {
		return tid;
	}
	
	/**
	 * 
	 * @return the job status value (int)
	 */
	public int getStatusVal() {
		return status;
	}
	/**
	 * 
	 * @return the job status value (string)
	 */
	public String getStatus() {
		return statusMsg[status];
	}
	
	/**
	 * 
	 * @return the job status message (string)
	 */
	public String getStatusMsg() {
		StringBuffer b = new StringBuffer( " tid=").append(tid);
		b.append(" (").append(statusMsg[status]).append(")");
		return b.toString();
	}
	
	/**
	 * 
	 * @return time-to-live for this transaction
	 */
	public long getTtl() {
		return ttl;
	}
	
	/**
	 * 
	 * @return owner of the job
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * set the owner to passed in string
	 * @param owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @return the data for this TX
	 */
	public IData getData() {
		return data;
	}
	
	public void resetData() {
		data = null;
	}
	
	/**
	 * 
	 * @return the time this job was created
	 */
	public long getTimeCreated() {
		return timeCreated;
	}
	/**
	 * 
	 * @return the time this job was last updated.
	 */
	public long getTimeUpdated() {
		return timeUpdated;
	}
	
	public void setInvokedServer(String server) {
		this.gInvokedServer = server;
	}
	
	public String getInvokedServer() {return this.gInvokedServer;}
	
	public void setInvokedPort(String port) {
		this.gInvokedPort = port;
	}
	
	public String getInvokedPort() {return this.gInvokedPort;}
	
	/**
	 * Returns true if the job is new
	 * @return true if the job is new
	 */
	public boolean isNew() {
		return isStatus(NEW);
	}
	
	/**
	 * Returns true if the job is pending
	 * @return true if the job is pending
	 */
	public boolean isPending() {
		return isStatus(PENDING);
	}
	
	/**
	 * Returns true if this job is owned by the passed in owner.
	 * 
	 * @return true if this job is owned by passed in owner
	 */
	public boolean isMine(String owner) {
		// A job with no owner matches no caller, not even a null owner.
		if (this.owner == null) return false;
		return this.owner.equals(owner);
	}
	/**
	 * Returns true if the job is done
	 * @return true if the job is done
	 */
	public boolean isDone() {
		return isStatus(DONE);
	}

	/**
	 * Returns true if the job is failed
	 * @return true if the job is failed
	 */
	public boolean isFailed() {
		return isStatus(FAILED);
	}

	/**
	 * Returns true if the job is complete
	 * @return true if the job is in either DONE or FAILED state
	 */
	public boolean isComplete() {
		if (status == FAILED || status == DONE) return true;
		else return false;
	}

	private boolean isStatus(int match) {
		if (status == match) return true;
		else return false;
	}
	
	/**
	 * Returns true if this job's time is expired compared to the time to live.
	 * @return true if this job's time is expired compared to the time to live.
	 */
	public boolean isExpired() {
		// Measured from timeCreated, which reset() moves to now, so a reset job gets a fresh ttl
		// window.
		if ((System.currentTimeMillis() - timeCreated) > ttl) return true;
		else return false;
	}
	
	/**
	 * Set the status to PENDING.
	 */
	public void start() {
		start(null);
	}
	
	/**
	 * Sets status to PENDING and sets owner 
	 * @param owner
	 */
	public void start(String owner) {
		// Owner is replaced even when null; start() with no argument clears any previous owner.
		status = PENDING;
		this.owner = owner;
		timeUpdated = System.currentTimeMillis();
		JournalLogger.logDebugPlus(3, TRXJOB0002, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}
	
	/**
	 * Sets status to NEW.
	 */
	public void reset() {
		status = NEW;
		owner = null;
		// Restarting the clock here also restarts expiry as seen by isExpired.
		timeCreated = System.currentTimeMillis();
		timeUpdated = timeCreated;
		JournalLogger.logDebugPlus(3, TRXJOB0003, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}
	
	/**
	 * Set status to DONE and stores the data.
	 * @param data
	 */
	public void done(IData data) {
		// Data is kept in memory whether or not fileMode is set; fileMode only governs export.
		this.data = data;
		status = DONE;
		owner = null;
		timeUpdated = System.currentTimeMillis();
		JournalLogger.logDebugPlus(3, TRXJOB0004, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}

	/**
	 * Sets status to FAILED.
	 */
	public void fail() {
		status = FAILED;
		owner = null;
		timeUpdated = System.currentTimeMillis();
		JournalLogger.logDebugPlus(3, TRXJOB0005, JournalLogger.FAC_TRXJOB, getStatusMsg());
	}

	/**
	 * toString for debugging and logging.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer( "{ TXJob " ).append(getStatusMsg());
		s.append(" }");
		return s.toString();
	}
	
	public String[] getValueKeys() {
		// Order and names here drive both getValues and setValues; a key added here also needs a
		// branch in getValue and setValue.
		String[] s = {"tid", "ttl", "status", "timeCreated", "timeUpdated", "data", "owner", "server", "port"};
		return s;
	}
	
	public Object getValue(String key) {
		if (key.equals("tid"))
			return tid;
		else if (key.equals("ttl"))
			return new Long(ttl);
		else if (key.equals("status"))
			return getStatus();
		else if (key.equals("timeCreated"))
			return new Long(timeCreated);
		else if (key.equals("timeUpdated"))
			return new Long(timeUpdated);
		else if (key.equals("data") && fileMode)
			return data;
		else if (key.equals("owner"))
			return owner;
		else if (key.equals("server"))
			return gInvokedServer;
		else if (key.equals("port"))
			return gInvokedPort;
		else
			return null;
	}
	
	public void setValue(String key, Object value) {
		if (key.equals("tid")) {
			tid = (String)value;
		}
		else if (key.equals("status")) {
			// A missing or unrecognized status string restores as NEW rather than failing.
			status = NEW;
			if (value != null) {
				for (int i = 0; i < statusMsg.length; i++ )
					if (value.equals(statusMsg[i]))
						status = i;
			}
		}
		else if (key.equals("ttl")) {
			// Null leaves the current value in place; a non-Long value throws ClassCastException.
			if (value != null) 
				ttl = ((Long)value).longValue();
		}
		else if (key.equals("timeCreated")) {
			if (value != null) 
				timeCreated = ((Long)value).longValue();
		}
		else if (key.equals("timeUpdated")) {
			if (value != null) 
				timeUpdated = ((Long)value).longValue();
		}
		else if (key.equals("data")) {
			// Restoring non-null data turns fileMode on, so a job read back with data exports it
			// again.
			data = (IData)value;
			if (data != null)
				fileMode = true;
		}
		else if (key.equals("owner")) {
			owner = (String)value;
		}
		else if (key.equals("server")) {
			gInvokedServer = (String)value;
		}
		else if (key.equals("port")) {
			gInvokedPort = (String)value;
		}
	}
	
	public void setValues(Values values) {
		// Every key is applied, so keys absent from values are passed as null and handled by each
		// setValue branch.
		String[] keys = getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			setValue(keys[i], values.get(keys[i]));
		}
	}
	
	public Values getValues() {
		Values val = new Values();
		String[] keys = getValueKeys();
		for (int i = 0; i < keys.length; i++) {
			val.put(keys[i], getValue(keys[i]));
		}
		return val;
	}

	public IData getAsData() {
		return getValues().getIData();
	}
	
	public void setFromData(IData data) {
		setValues(Values.use(data));
	}

}
