package com.wm.lang.jaxrpc;

import com.wm.util.ServerException;

/**
 * Exception raised by the JAX-RPC handler registry.
 */
public class JAXRPCException extends ServerException {

    /**
     * Thin subclass; every constructor passes its arguments unchanged to ServerException.
     */
    public JAXRPCException() {
        super();
    }

    /**
     * @param message
     */
    public JAXRPCException(String message) {
        super(message);
    }

    /**
     * @param root
     */
    public JAXRPCException(Throwable root) {
        super(root);
    }

    /**
     * @param bundleClass
     * @param msgKey
     * @param caller
     * @param s
     */
    public JAXRPCException(Class bundleClass, String msgKey, String caller, 
                              String s) {
        // Takes the message from the bundle key resolved against bundleClass, with a single string
        // parameter.
        super(bundleClass, msgKey, caller, s);
    }

    /**
     * @param bundleClass
     * @param msgKey
     * @param caller
     */
    public JAXRPCException(Class bundleClass, String msgKey, String caller) 
    {
        super(bundleClass, msgKey, caller);
    }

    /**
     * @param bundleClass
     * @param msgKey
     * @param caller
     * @param errorParms
     */
    public JAXRPCException(Class bundleClass, String msgKey, String caller, 
                              Object [] errorParms)
    {
        // Same as the four-argument form, but with several message parameters instead of one
        // string.
        super(bundleClass, msgKey, caller, errorParms);
    }

    /**
     * @param bundleClass
     * @param msgKey
     * @param caller
     * @param root
     * @param errorParms
     */
    public JAXRPCException(Class bundleClass, String msgKey, String caller, 
                              Throwable root, Object [] errorParms) 
    {
        // Keeps the cause as root, so the stack trace of a failing init or destroy is preserved.
        super(bundleClass, msgKey, caller, root, errorParms );
    }
}
