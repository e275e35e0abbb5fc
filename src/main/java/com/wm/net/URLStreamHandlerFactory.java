package com.wm.net;

import java.net.URLStreamHandler;

/**
 * This <code>URLStreamHandlerFactory</code> class implements the Java
 * interface URLStreamHandlerFactory which is used for the purpose of
 * returning the appropriate subclass of URLStreamHandler responsible
 * for handling a particular URL protocol.
 */

public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory 
{
    /**
     * Returns the appropriate subclass of URLStreamHandler responsible
     * for handling a particular URL protocol.
     * @param protocol A string containing the URL protocol (ex.: 'http').
     * @return The corresponding URLStreamHandler protocol handler.
     */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        URLStreamHandler handler = null;
    
        // Case-insensitive prefix test on the first four characters, so "https" and "HTTP" also
        // get the HTTP handler; other protocols get null, which leaves them to the default
        // handlers.
        if (protocol.regionMatches(true, 0, "http", 0, 4))
            handler = new com.wm.net.HttpURLStreamHandler();

        return handler;
    }

}
