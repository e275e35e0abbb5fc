/*
 * An I/O exception with a localized message for a redirect. Only the first constructor records the
 * target URL, cookies and request header; the other constructors leave all three null.
 */
package com.wm.net;

import com.wm.util.LocalizedIOException;

import java.net.URL;
import java.util.Vector;

public class RedirectException extends LocalizedIOException
{
    /**
     * Package-visible, so code in this package can read the redirect target and state from a
     * caught exception.
     */
    URL url;
    Vector cookies;
    HttpHeader requestHeader;

    public RedirectException(Class primaryClass, String prefix, 
															String key, URL url, Vector cookies, HttpHeader requestHeader)
    {
        super(primaryClass, prefix, key);
        this.url = url;
        this.cookies = cookies;
        this.requestHeader = requestHeader;
    }

    public RedirectException(Class primaryClass, String prefix,
                             String key, String serial)
    {
        super(primaryClass, prefix, key, serial);
    }

    public RedirectException(Class primaryClass, String prefix,
                             String key)
    {
        super(primaryClass, prefix, key);
    }

    public RedirectException(Class primaryClass, String prefix,
                             String key, Object[] substitutions)
    {
        super(primaryClass, prefix, key, substitutions);
    }
}
