/*
 * Handles URLs of the https scheme by refusing them. openConnection always throws a NetException
 * keyed by NetExceptionBundle.ILLEGAL_USE_WEBM_HTTPS with an empty argument, so any URL routed
 * here fails before any connection is made.
 */
package com.wm.net.protocol.https;

import com.wm.net.NetException;
import com.wm.net.resources.NetExceptionBundle;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/************************************************************************
 * Whenever a call is made to this class, an exception is thrown.
 *************************************************************************/

public class Handler extends URLStreamHandler
{
    /**
     * A public no-argument constructor lets java.net.URL's handler lookup create the class
     * reflectively.
     */
    public Handler() {
    }

    public URLConnection openConnection(URL u) throws IOException {
        throw new NetException(com.wm.net.resources.NetExceptionBundle.class,
                               NetExceptionBundle.ILLEGAL_USE_WEBM_HTTPS,"");
    }
}
