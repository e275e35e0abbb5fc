/*
 * Checked exception for coder failures, carrying either a plain message or a resource-bundle
 * class, key, source id and substitution values, all passed unchanged to LocalizedException.
 */
package com.wm.soap.coder;

import com.wm.util.LocalizedException;

/**
 * SoapCoderException
 *
 */
public class SoapCoderException extends LocalizedException {

    public SoapCoderException() {
        super();
    }

    public SoapCoderException(String msg) {
        super(msg);
    }

    /**
     * The single parameter and the Object[] forms differ only in how many substitution values go
     * to the localized message.
     */
    public SoapCoderException(Class bundleClass, String bundleKey, String sourceId, String parameter) {
        super(bundleClass, bundleKey, sourceId, parameter);
    }

    public SoapCoderException(Class bundleClass, String bundleKey, String sourceId) {
        super(bundleClass, bundleKey, sourceId);
    }

    public SoapCoderException(Class bundleClass, String bundleKey, String sourceId, Object[] subs) {
        super(bundleClass, bundleKey, sourceId, subs);
    }

}
