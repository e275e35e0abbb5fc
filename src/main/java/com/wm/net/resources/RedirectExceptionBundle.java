/*
 * Holds a single message, code 9201 for a received redirection, and returns the JournalLogger
 * network-services facility. Callers look it up with the key "9201".
 */
package com.wm.net.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class RedirectExceptionBundle extends B2BListResourceBundle
{
    public static final String HTTP_REDIRECT = String.valueOf(9201);

    public int getFacility()
    {
        return JournalLogger.FAC_NETSVC;
    }

    protected Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents =
    {
        {HTTP_REDIRECT, "Received redirection"}
    };

}
