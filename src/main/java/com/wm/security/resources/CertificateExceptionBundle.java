/*
 * Maps the certificate error codes 9001 to 9004 to message texts and reports the certificate
 * facility to the base bundle, which looks messages up by these string codes.
 */
package com.wm.security.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Exception bundle for ssl/key store exceptions (facility 9 is used).
 *
 */
public class CertificateExceptionBundle extends B2BListResourceBundle
{
    /**
     * Codes are the decimal strings of the numbers, so 9001 becomes the key "9001".
     */
    public static final String CERT_CHAIN_BROKEN = String.valueOf(9001);
    public static final String CERT_ERROR_IN_CHAIN = String.valueOf(9002);   
    public static final String CERT_UNSUPPORTED_CRITICAL_EXT = String.valueOf(9003);
    /**
     * Its text has one placeholder, {0}, so callers must supply an argument.
     */
    public static final String CERT_EXPIRED = String.valueOf(9004);

    public int getFacility()
    {
        return JournalLogger.FAC_CERTIFICATE;
    }

    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row pairs a code constant with its text, and getContents returns this same array.
     */
    static final Object[][] contents = {
        // message code - message text
        {CERT_CHAIN_BROKEN, "Certificate chain broken: not linked properly"},
        {CERT_ERROR_IN_CHAIN, "Error in certificate chain"},    
        {CERT_UNSUPPORTED_CRITICAL_EXT, "Certificate contains an unsupported critical extension"},
        {CERT_EXPIRED, "Certificate issued to {0} has expired"},
    };

}
