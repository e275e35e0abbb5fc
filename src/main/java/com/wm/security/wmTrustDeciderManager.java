package com.wm.security;

import iaik.security.ssl.KeyAndCert;

/**
 * The default trust decider manager: one key and chain for the whole process, given to every
 * trust decider it creates.
 */
public class wmTrustDeciderManager implements TrustDeciderManager {
	/**
	 * Declared as Object, but only null or a KeyAndCert is ever stored.
	 */
	private Object _keyAndCert;

	/**
	 * Anything else than a KeyAndCert or null is ignored.
	 */
	public synchronized void setKeyAndCert(Object keyAndCert) {
		// A value of another type leaves the previous key and chain in place.
		if (keyAndCert == null || keyAndCert instanceof KeyAndCert)
			_keyAndCert = keyAndCert;
	}

	public synchronized Object getKeyAndCert() {
		return _keyAndCert;
	}

	public Object createTrustDecider() {
		// The new decider starts without credentials and gets them from setKeyAndCert or its own
		// init.
		return new wmTrustDecider();
	}
}
