/*
 * Trust decider manager that keeps credentials on each job thread. init registers it unless the
 * watt.server system property is true. The key accessors read or write the current JobMgrThread,
 * and on other threads they do nothing or return null.
 */
package com.wm.app.b2b.util.tx;

import com.wm.security.TrustDeciderManager;
import com.wm.security.TrustManager;

import iaik.security.ssl.KeyAndCert;

public class TxJobMgrTrustDeciderManager implements TrustDeciderManager
{
	public static void init()
	{
		if (!Boolean.getBoolean("watt.server"))
			TrustManager.setManager(new TxJobMgrTrustDeciderManager());
	}

	public Object createTrustDecider()
	{
		return new TxJobMgrTrustDecider();
	}

	public void setKeyAndCert(Object kac)
	{
		Thread t = Thread.currentThread();
		if (t != null && t instanceof JobMgrThread)
		{
			JobMgrThread jmt = (JobMgrThread)t;
			// A value that is neither null nor a KeyAndCert is ignored, and no error is raised.
			if (kac == null || (kac instanceof KeyAndCert))
				jmt.setKeyAndChain(kac);
		}
	}

	public Object getKeyAndCert()
	{
		Thread t = Thread.currentThread();
		if (t != null & t instanceof JobMgrThread)
		{
			JobMgrThread jmt = (JobMgrThread)t;
			return jmt.getKeyAndChain();
		}

		return null;
	}
}
