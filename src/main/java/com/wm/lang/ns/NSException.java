/*
 * Exception type for namespace operations, built from a plain message, a cause, or a resource
 * bundle class and key with a source id and optional substitution values for a localized message.
 */
package com.wm.lang.ns;

import com.wm.util.LocalizedException;

public class NSException extends LocalizedException
{
    public NSException()
    {
        super();
    }
    
    public NSException(String msg)
    {
        super(msg);
    }
    
    public NSException(Throwable t)
    {
        super(t);
    }
    
    public NSException(Class bundleClass, String bundleKey, String sourceId, String parameter)
    {
        super(bundleClass, bundleKey, sourceId, parameter);
    }

    public NSException(Class bundleClass, String bundleKey, String sourceId)
    {
        super(bundleClass, bundleKey, sourceId);
    }

    public NSException(Class bundleClass, String bundleKey, String sourceId, Object[] subs)
    {
        super(bundleClass, bundleKey, sourceId, subs);
    }
}
