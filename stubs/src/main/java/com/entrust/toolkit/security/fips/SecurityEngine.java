// Stand-in for the crypto toolkit's com.entrust.toolkit.security.fips.SecurityEngine (outside
// toolkit): reports whether FIPS mode is on, read from the same system property the code uses.
package com.entrust.toolkit.security.fips;

public class SecurityEngine {
    public static boolean isInFIPSMode() {
        return Boolean.getBoolean("watt.security.fips.mode");
    }
}
