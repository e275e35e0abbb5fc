package com.wm.security;

import iaik.security.ssl.KeyAndCert;
import iaik.security.ssl.SSLTransport;
import iaik.security.ssl.TrustDecider;

/**
 * Supplies the key and certificate chain an SSL connection presents when the peer asks for one.
 * They are set explicitly, or else taken from the trust manager's current key and chain when the
 * decider is initialized.
 */
public class wmTrustDecider implements TrustDecider {
	/**
	 * Stays null until setKeyAndCert or init supplies credentials. The same value is then returned
	 * for every connection.
	 */
	protected KeyAndCert _credentials;

	public void init() {
		// Credentials set explicitly beforehand are kept; the lookup runs only when there are
		// none.
		if (_credentials == null)
			getKeyAndChain();
	}

	public void setKeyAndCert(KeyAndCert kac) {
		_credentials = kac;
	}

	/**
	 * Looks up the key and chain of the installed trust manager; anything else than a KeyAndCert
	 * leaves no credentials.
	 */
	protected void getKeyAndChain() {
		Object kac = TrustManager.getKeyAndChain();
		// A result of any other type also clears credentials that were set earlier.
		_credentials = (kac instanceof KeyAndCert) ? (KeyAndCert)kac : null;
	}

	public KeyAndCert getKeyAndCertificate(SSLTransport transport) {
		// The transport is not consulted, so every connection gets the same key and chain.
		return _credentials;
	}
}
