/*
 * Reads system properties to tell whether FIPS mode is on and which provider name to use.
 */
package com.wm.util;

/**
 * Handles issues surrounding security issues in general.
 */
public class SecurityUtil
{
	static String DEFAULT_PROVIDER = "Entrust";
	public static String getFipsProvider ()
	{
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case.
		if (Boolean.getBoolean("watt.security.fips.mode"))
		{
			String provider = System.getProperty("watt.security.fips.provider");
			if (provider != null)
			{
				String prov = provider.trim();
				if (prov != null)
					return prov;
			}
		}
		return DEFAULT_PROVIDER;
	}

	public static boolean isInFipsMode ()
	{
		return Boolean.getBoolean("watt.security.fips.mode");
	}
}
