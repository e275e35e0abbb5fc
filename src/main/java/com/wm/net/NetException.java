/*
 * Exception type whose message comes from a resource bundle class and key, with a source id and
 * optional substitutions; all of these are handed to LocalizedIOException. Only the constructor
 * that takes an int stores a code. Every other constructor leaves code at its default of 0, which
 * getCode then returns.
 */
package com.wm.net;

import com.wm.util.LocalizedIOException;

public class NetException extends LocalizedIOException
{
    int code;

    public NetException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, int code)
    {
        super(bundleClass, bundleKey, sourceId);
        this.code = code;
    }

    public NetException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.String parameter)
    {
        super(bundleClass, bundleKey, sourceId, parameter);
    }

    public NetException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId)
    {
        super(bundleClass, bundleKey, sourceId);
    }

    public NetException(java.lang.Class bundleClass, java.lang.String bundleKey, java.lang.String sourceId, java.lang.Object[] subs)
    {
        super(bundleClass, bundleKey, sourceId, subs);
    }

    public NetException(String s) {
        super(s);
    }

    public final int getCode()
    {
        return code;
    }
}
