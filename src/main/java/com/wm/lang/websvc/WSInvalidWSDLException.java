/*
 * Exception for an invalid WSDL whose message is named by a resource bundle base name, a key and
 * substitution values, which each constructor hands to the superclass.
 */
package com.wm.lang.websvc;

import com.wm.lang.websvc.resources.NSWebsvcExceptionBundle;
import com.wm.util.LocalizedException;

public class WSInvalidWSDLException extends LocalizedException {

	private static final long serialVersionUID = 1L;
	
    /**
     * Every constructor passes this one loader, the one that loaded NSWebsvcExceptionBundle, to
     * the superclass.
     */
    public static final ClassLoader _classLoader = NSWebsvcExceptionBundle.class.getClassLoader();

    public WSInvalidWSDLException(String bundleBaseName, String bundleKey, String substitution) {
        super(bundleBaseName, bundleKey, substitution, _classLoader);
    }
    public WSInvalidWSDLException(String bundleBaseName, String bundleKey, Object[] substitutions) {
        super(bundleBaseName, bundleKey, substitutions, _classLoader);
    }

    public WSInvalidWSDLException(String bundleBaseName, String bundleKey, Throwable t, Object[] substitutions) {
        super(bundleBaseName, bundleKey, t, substitutions, _classLoader);
    }

}
