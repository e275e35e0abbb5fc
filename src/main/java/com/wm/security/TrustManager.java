/*
 * Keeps one process-wide TrustDeciderManager and a reflective handle to Util.loadKeyAndChain, both
 * set up once by init, and only when Config reports SSL support. Loading these by name leaves this
 * class with no compile-time reference to them. The key-and-chain accessors and loadKeyAndChain
 * become a no-op or return null when setup did not happen. setManager can replace the manager at
 * any time.
 */
package com.wm.security;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

public class TrustManager {

	static boolean Initialized = false;
	static TrustDeciderManager Manager = null;

	static final String DEF_MANAGER = "com.wm.security.wmTrustDeciderManager";
	static final String UTIL_CLASS = "com.wm.security.Util";
	static final String LOAD_KEY_N_CHAIN_METHOD = "loadKeyAndChain";

	static Method mKeyAndChain;

	static {
		init();
	}

	public static synchronized void init() {
		if (Initialized) {
			return;
		}

		// Without SSL, Manager stays null and mKeyAndChain is never set, so loadKeyAndChain
		// returns null.
		if (Config.isSSLPresent()) {
			try {
				// load the default class manager via reflection
				Class defMgr = Class.forName(DEF_MANAGER);
				Manager = (TrustDeciderManager)defMgr.newInstance();

				// hook up to the key and chain loader via reflection
				Class loader = Class.forName(UTIL_CLASS);
				// These types must match Util.loadKeyAndChain(String, String[]) exactly, or
				// getDeclaredMethod throws NoSuchMethodException.
				Class parms[] = {java.lang.String.class, java.lang.String[].class};
				mKeyAndChain = loader.getDeclaredMethod(LOAD_KEY_N_CHAIN_METHOD,parms);

			} catch (Throwable t) {
				// A failure is only printed and Initialized still becomes true; for example, if
				// the manager loads but the Util lookup fails, Manager is set while mKeyAndChain
				// stays null.
				t.printStackTrace();
			}

		}
		else {
			Manager = null;
		}

		Initialized = true;
	}


	public static TrustDeciderManager getManager() {
		return Manager;
	}

	/**
	 * Not synchronized and with no Initialized check; it simply overwrites whatever init
	 * installed.
	 */
	public static void setManager(TrustDeciderManager tdm) {
		Manager = tdm;
	}

	/*
		the following calls may be safely made even if SSL is not present
	*/
	public static void setKeyAndChain(Object kac) {
		if (Manager != null) {
			Manager.setKeyAndCert(kac);
		}
	}

	public static Object getKeyAndChain() {
		if (Manager != null) {
			return Manager.getKeyAndCert();
		}
		
		return null;
	}



	public static Object loadKeyAndChain(java.lang.String privKey, java.lang.String[] certPaths)
      throws CertificateException, IOException, InvalidKeyException {

		Object obj = null;
	    	try {

			if (mKeyAndChain != null) {
				Object parms[] = {privKey,certPaths};
				// A null receiver works because the target method is static.
				obj = mKeyAndChain.invoke(null,parms);
			}
		}
		catch (InvocationTargetException ite) {
			// rethrow the declared exceptions of the loader
			Throwable t = ite.getTargetException();
			// The loader's three declared checked exceptions are unwrapped and rethrown; any other
			// cause is not rethrown and the method returns null.
			if (t instanceof CertificateException) {
				throw (CertificateException)t;
			}
			if (t instanceof IOException) {
				throw (IOException)t;
			}
			if (t instanceof InvalidKeyException) {
				throw (InvalidKeyException)t;
			}
		}
		catch (IllegalAccessException iae) {
			return null;
		}


		return obj;
	}





	public static void main(String args[]) throws Exception {

		init();
	}

}
