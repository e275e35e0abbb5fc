/*
 * Unchecked counterpart of the coder exception, with the same message and bundle-key constructors
 * plus one that wraps an existing LocalizedException.
 */
package com.wm.soap.coder;

import com.wm.util.LocalizedException;
import com.wm.util.LocalizedRuntimeException;

/**
 * SOAP runtime exception.
 *
 */
public class SoapCoderRuntimeException extends LocalizedRuntimeException {

    public SoapCoderRuntimeException() {
        super();
    }

    public SoapCoderRuntimeException(String msg) {
        super(msg);
    }
    
    public SoapCoderRuntimeException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
        super(bundleClass, bundleKey, sourceId, parameter);
    }

    public SoapCoderRuntimeException(Class bundleClass, String bundleKey, String sourceId) {
        super(bundleClass, bundleKey, sourceId);
    }

    public SoapCoderRuntimeException(Class bundleClass, String bundleKey, String sourceId, Object[] subs) {
        super(bundleClass, bundleKey, sourceId, subs);
    }

    /**
     * Lets a checked localized failure escape through methods that declare no checked exceptions.
     */
    public SoapCoderRuntimeException(LocalizedException ex) {
        super(ex);
    }


}
