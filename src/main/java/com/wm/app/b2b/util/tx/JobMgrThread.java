package com.wm.app.b2b.util.tx;

/**
 * Thread used by the transaction job manager. It carries the
 * keyAndChain credentials object of the job it runs.
 *
 */
public class JobMgrThread extends Thread {
	/**
	 * Holds whatever the trust decider manager stores for this thread; it stays null until
	 * setKeyAndChain is called.
	 */
	Object credentials;
	static final String THREAD_NAME = "TX Thread";

	/**
	 * Constructor
	 */
	public JobMgrThread(Runnable target) {
		super(target, THREAD_NAME);
	}

	/**
	 * Returns KeyAndCert
	 */
	public Object getKeyAndChain() {
		return credentials;
	}

	/**
	 * Sets KeyAndCert to credentials
	 */
	public void setKeyAndChain(Object kac) {
		this.credentials = kac;
	}
}
