/*
 * Base exception for service failures, itself a ServerException; each of its seven constructors
 * forwards unchanged to the same-shaped superclass constructor, and InternalResourceException
 * builds on it. Callers pick plain text, a cause, or a bundle class and key with a source id,
 * adding a parameter, substitution array or cause as needed.
 */
package com.wm.app.b2b.server;

import com.wm.util.ServerException;

public class ServiceException extends ServerException {
    public ServiceException() {
    }

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(Throwable t) {
        super(t);
    }

    public ServiceException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
        super(bundleClass, bundleKey, sourceId, parameter);
    }

    public ServiceException(Class bundleClass, String bundleKey, String sourceId) {
        super(bundleClass, bundleKey, sourceId);
    }

    public ServiceException(Class bundleClass, String bundleKey, String sourceId, Object[] subs) {
        super(bundleClass, bundleKey, sourceId, subs);
    }

    public ServiceException(Class bundleClass, String bundleKey, String sourceId, Throwable t, Object[] subs) {
        super(bundleClass, bundleKey, sourceId, t, subs);
    }
}
