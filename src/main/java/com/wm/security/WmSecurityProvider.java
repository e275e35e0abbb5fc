package com.wm.security;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A provider placed first in the provider list that sends signatures made with keys of a registered
 * key class (keys held in a hardware module) to the provider registered for that class. For all
 * other keys it declines, so the usual providers are chosen.
 */
public final class WmSecurityProvider extends Provider {
	static final String NAME = "WmSecurityProvider";
	// the SHA1/RSA signatures the code registers for its SSL
	static final String[] SIGNATURES = {"SHA1withRSA"};

	private static WmSecurityProvider instance;
	private static boolean debug;
	// provider name by key class name
	static final Map<String, String> keyProviders = new ConcurrentHashMap<String, String>();

	private WmSecurityProvider() {
		super(NAME, 1.0, "Routes signatures with hardware-held keys to their provider");
		for (final String alg : SIGNATURES) {
			// newInstance is overridden because DelegatingSignature has no public no-argument
			// constructor and needs the algorithm name.
			putService(new Provider.Service(this, "Signature", alg, DelegatingSignature.class.getName(), null, null) {
				public Object newInstance(Object param) {
					return new DelegatingSignature(alg);
				}

				// With delayed provider selection, Signature asks this at init time. Returning
				// false makes it move on to the next provider.
				public boolean supportsParameter(Object key) {
					// The key class name must match exactly, so subclasses are not routed. Public
					// keys never match.
					return key instanceof PrivateKey && keyProviders.containsKey(key.getClass().getName());
				}
			});
		}
	}

	/**
	 * The provider, installed at the head of the provider list on first use.
	 */
	public static synchronized WmSecurityProvider getInstance(String providerName) {
		if (instance == null) {
			instance = new WmSecurityProvider();
			// Position 1 is the most preferred. The instance check limits this to once per JVM.
			Security.insertProviderAt(instance, 1);
			// providerName is used only in this message.
			debug("installed for " + providerName);
		}
		return instance;
	}

	public static void setDebug(boolean flag) {
		debug = flag;
	}

	public static void registerProviderForKey(String keyClassName, String providerName) {
		// Keys may be registered after install, and a later provider for the same class replaces
		// the earlier one. The map is concurrent because signing threads read it.
		keyProviders.put(keyClassName, providerName);
		debug(keyClassName + " -> " + providerName);
	}

	static void debug(String msg) {
		if (debug)
			System.err.println("WmSecurityProvider> " + msg);
	}

	/**
	 * Signs with the provider registered for the key's class; verifies with the default choice.
	 */
	static final class DelegatingSignature extends SignatureSpi {
		final String algorithm;
		Signature delegate;

		DelegatingSignature(String algorithm) {
			this.algorithm = algorithm;
		}

		protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
			String provider = keyProviders.get(key.getClass().getName());
			if (provider == null)
				throw new InvalidKeyException("no provider registered for " + key.getClass().getName());
			try {
				// Any failure here, such as an unknown provider or algorithm, becomes an
				// InvalidKeyException carrying the cause, the only checked type this method may
				// throw.
				delegate = Signature.getInstance(algorithm, provider);
			} catch (Exception e) {
				throw new InvalidKeyException(e.getMessage(), e);
			}
			delegate.initSign(key);
			debug(algorithm + " signing through " + provider);
		}

		protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
			try {
				// Chosen again at init by key. This provider accepts only registered private keys,
				// so another provider verifies.
				delegate = Signature.getInstance(algorithm);
			} catch (Exception e) {
				throw new InvalidKeyException(e.getMessage(), e);
			}
			delegate.initVerify(key);
		}

		protected void engineUpdate(byte b) throws SignatureException {
			// Data goes to the delegate chosen by the last init.
			delegate.update(b);
		}

		protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
			delegate.update(b, off, len);
		}

		protected byte[] engineSign() throws SignatureException {
			return delegate.sign();
		}

		protected boolean engineVerify(byte[] sig) throws SignatureException {
			return delegate.verify(sig);
		}

		@Deprecated
		protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
			// The deprecated parameter calls are refused rather than passed to the delegate.
			throw new InvalidParameterException("not supported");
		}

		@Deprecated
		protected Object engineGetParameter(String param) throws InvalidParameterException {
			throw new InvalidParameterException("not supported");
		}
	}
}
