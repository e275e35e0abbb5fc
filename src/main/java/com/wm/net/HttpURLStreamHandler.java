/*
 * Hands each URL to HttpURLConnection's factory, so every connection opened through this handler
 * is a new NetURLConnection.
 */
package com.wm.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class HttpURLStreamHandler
  extends URLStreamHandler
{
  protected URLConnection openConnection(URL u)
    throws IOException
  {
    URLConnection c = HttpURLConnection.getHttpURLConnection(u);
    return c;
  }
}
