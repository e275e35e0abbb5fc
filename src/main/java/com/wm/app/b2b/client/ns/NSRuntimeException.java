/*
 * Unchecked exception carrying a ServiceException in se; serverGetNode turns it into null.
 */
package com.wm.app.b2b.client.ns;

import com.wm.app.b2b.client.ServiceException;

public class NSRuntimeException extends RuntimeException {
    public ServiceException se;

    NSRuntimeException(ServiceException se) {
        this.se = se;
    }
}
