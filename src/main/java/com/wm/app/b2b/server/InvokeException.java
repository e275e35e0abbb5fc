/*
 * Reports invocation failures as a ServerException subtype; each constructor forwards to the
 * ServerException constructor of the same shape. It extends ServerException directly, not
 * ServiceException, so a catch of ServiceException does not catch it.
 */
package com.wm.app.b2b.server;

import com.wm.util.ServerException;

public class InvokeException extends ServerException {
    /**
     * The no-argument constructor relies on the implicit super() call.
     */
    public InvokeException() {
    }

    public InvokeException(Throwable t) {
        super(t);
    }

    public InvokeException(String msg) {
        super(msg);
    }

    public InvokeException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
        super(bundleClass, bundleKey, sourceId, parameter);
    }

    public InvokeException(Class bundleClass, String bundleKey, String sourceId) {
        super(bundleClass, bundleKey, sourceId);
    }

    public InvokeException(Class bundleClass, String bundleKey, String sourceId, Object[] subs) {
        super(bundleClass, bundleKey, sourceId, subs);
    }

    public InvokeException(Class bundleClass, String bundleKey, String sourceId, Throwable t, Object[] subs) {
        super(bundleClass, bundleKey, sourceId, t, subs);
    }
}
