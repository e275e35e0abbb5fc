/*
 * Probes once, by reflection, whether the SSL socket class can be loaded and instantiated, and
 * caches the answer for isSSLPresent. It also registers two optional security providers by
 * reflection. The static block runs init when the class loads, so the Initialized check in
 * isSSLPresent normally finds the work done. Provider failures are only logged at debug level.
 */
package com.wm.security;

import com.wm.util.JournalLogger;

import java.security.Provider;
import java.security.Security;

public class Config {


	/**
	 * Set only by init, and it stays false if loading or instantiating the probe class throws
	 * anything.
	 */
	private static boolean SSLPresent = false;
	private static boolean Initialized = false;

	static {
		init();
	}

	static final synchronized void init() {
		if (Initialized) {
			return;
		}

		try
		{
			// Both the load and newInstance must succeed, and any Throwable, including linkage
			// errors, counts as SSL being absent.
			Class c = Class.forName("com.wm.ext.iaik.IaikSecureSocket");
			c.newInstance();
			SSLPresent = true;
		}		
		catch (Throwable t) 
		{
			SSLPresent = false;
		}

		// This is set even after a failed probe, so the probe is never repeated.
		Initialized = true;
	}

	public static final synchronized boolean isSSLPresent() {
		if (!Initialized) {
			init();
		}

		return SSLPresent;
	}

	public static void setupProviders() {

		// Security.addProvider appends at the lowest preference, so Entrust, added first, ranks
		// above IAIK when both load.
		try {
			Class clazz = Class.forName("com.entrust.toolkit.security.provider.Entrust");
			Object obj = clazz.newInstance();
			Provider provider = (Provider)obj;
			Security.addProvider(provider);
		} catch (Throwable t) {
			JournalLogger.logDebug(4,JournalLogger.FAC_SSL,t.getMessage());
		}

		try {
			Class clazz = Class.forName("iaik.security.provider.IAIK");
			Object obj = clazz.newInstance();
			Provider provider = (Provider)obj;
			Security.addProvider(provider);
		} catch (Throwable t) {
			JournalLogger.logDebug(4,JournalLogger.FAC_SSL,t.getMessage());
		}
	}
}
