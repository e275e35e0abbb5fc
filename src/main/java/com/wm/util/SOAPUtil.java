package com.wm.util;

/**
 * Class which holds SOAP Utilty methods.
 *
 */
public class SOAPUtil
{
    /**
     * Per-thread flag. A thread that never called the setter reads false.
     */
    private static ThreadLocal isIS46Soapreqest = new ThreadLocal();
    
    /**
     * Set the status of whether the request in Through SOAP or default C2C
     * @param status boolean: true implies SOAP
     */
    public static void setIS46SOAPRequest(boolean status)
    {
        
        if ( status )
            isIS46Soapreqest.set( Boolean.TRUE);
        else
            isIS46Soapreqest.set(Boolean.FALSE);
    }
            
    /**
     * Get the status of whether the request in Through SOAP or default C2C
     * 
     * @return boolean: true implies SOAP
     */
    public static boolean isIS46SOAPRequest()
    {
        // Only Boolean.TRUE is ever stored as true, so a reference comparison is enough.
        return isIS46Soapreqest.get() == Boolean.TRUE;
    }
}
