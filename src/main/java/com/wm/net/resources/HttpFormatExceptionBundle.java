/*
 * Maps five HTTP format error codes, 9101 to 9105, to short status-style messages for the
 * B2BListResourceBundle base. getFacility returns the JournalLogger network-services facility.
 */
package com.wm.net.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class HttpFormatExceptionBundle extends B2BListResourceBundle
{
    public static final String HTTP_BAD_REQUEST = String.valueOf(9101);
    public static final String HTTP_NOT_IMPLEMENTED = String.valueOf(9102);
    public static final String HTTP_BAD_GATEWAY = String.valueOf(9103);
    public static final String MALFORMED_URL = String.valueOf(9104);
    public static final String HTTP_NOT_EXPECTED = String.valueOf(9105);

    public int getFacility()
    {
        return JournalLogger.FAC_NETSVC;
    }

    protected Object[][] getContents()
    {
        return contents;
    }

    /**
     * The trailing comma after the last row is legal Java and adds no element, so the table still
     * has five rows.
     */
    static final Object[][] contents =
    {
        {HTTP_BAD_REQUEST, "Bad Request"},
        {HTTP_NOT_IMPLEMENTED, "Not Implemented"},
        {HTTP_BAD_GATEWAY, "Bad Gateway"},
        {MALFORMED_URL, "Malformed URL: {0}"},
        {HTTP_NOT_EXPECTED, "Expectation Failed"},
    };
}
