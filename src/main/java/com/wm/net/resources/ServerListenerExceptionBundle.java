/*
 * Maps the SSL listener's five message codes to English texts and reports JournalLogger.FAC_NETSVC
 * as their facility. Other code raises an exception with one of these keys, and the base bundle
 * looks up its text in contents.
 */
package com.wm.net.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Exception messages of the SSL listener and socket setup. The 94xx codes sit beside the 90xx-93xx
 * codes of the other network bundles of facility 64.
 */
public class ServerListenerExceptionBundle extends B2BListResourceBundle
{
    /**
     * Keys are the decimal codes as strings, for example "9401".
     */
    public static final String KEY_STORE_EMPTY = String.valueOf(9401);
    public static final String KEY_ALIAS_EMPTY = String.valueOf(9402);
    public static final String INVALID_KEYPAIR = String.valueOf(9403);
    public static final String NO_PEER_CERT_CHAIN = String.valueOf(9404);
    public static final String PEER_CERT_CHAIN_NOT_TRUSTED = String.valueOf(9405);

    public int getFacility()
    {
        return JournalLogger.FAC_NETSVC;
    }

    protected Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row pairs a key constant with its message. A new code needs both a constant and a row
     * here.
     */
    static final Object[][] contents =
    {
        {KEY_STORE_EMPTY, "No keystore alias is configured for the SSL listener"},
        {KEY_ALIAS_EMPTY, "No key alias is configured for the SSL listener"},
        {INVALID_KEYPAIR, "The private key does not match the public key of the certificate"},
        {NO_PEER_CERT_CHAIN, "The client did not send a certificate chain"},
        {PEER_CERT_CHAIN_NOT_TRUSTED, "The client certificate chain is not trusted"},
    };
}
