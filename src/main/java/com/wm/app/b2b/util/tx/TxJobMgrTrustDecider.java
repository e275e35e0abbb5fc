/*
 * Trust decider that takes credentials from the running JobMgrThread and falls back to the
 * inherited lookup when none are set.
 */
package com.wm.app.b2b.util.tx;

import com.wm.security.wmTrustDecider;

import iaik.security.ssl.KeyAndCert;

public class TxJobMgrTrustDecider extends wmTrustDecider
{
	protected void getKeyAndChain()
	{
		Thread t = Thread.currentThread();
		if (t !=null && t instanceof JobMgrThread)
		{
			_credentials = (KeyAndCert)((JobMgrThread)t).getKeyAndChain();
		}

		if (_credentials == null)
			super.getKeyAndChain();
	}
}
