package com.wm.util.coder;

import com.wm.util.LocalizedRuntimeException;

/**
 * Encapsulates an invalid datatype for encoding
 */
public class InvalidDatatypeException extends LocalizedRuntimeException
{

    /** 
     * Instantiate the runtime exception.
     */
    public InvalidDatatypeException ()
    {
        // RPCBinCoder throws this for a value it cannot encode in strict mode, and for an unknown
        // type code when decoding.
        super();
    }

    /**
     * Instantiate the runtime exception with the specified message.
     * 
     * @param s the message.
     */
    public InvalidDatatypeException (String s)
    {
        super(s);
    }    
    
    /**
     * Constructs an <code>InvalidDatatypeException</code> with the specified
     * detail message.
     * @param bundleClass  The class of the bundle that contains the key/message 
     *                 that will be returned for this exception.
     * @param bundleKey  The exception message key within the bundle. 
     * @param sourceId   The source of the exception. 
     * @param sub  The substitution for the exception message.
     */
    public InvalidDatatypeException(Class bundleClass, String bundleKey, 
        String sourceId, String sub) 
    {
        // The bundle key selects the message and sub fills its placeholder. RPCBinCoder passes the
        // class name or type code that failed.
        super(bundleClass, bundleKey, sourceId, sub);
    }
    /**
     * Constructs an <code>InvalidDatatypeException</code> with the specified
     * detail message.
     * @param bundleClass  The class of the bundle that contains the key/message 
     *                 that will be returned for this exception. 
     * @param bundleKey  The exception message key within the bundle.
     * @param sourceId  The source of the exception.
     */
    public InvalidDatatypeException(Class bundleClass, String bundleKey, 
        String sourceId) 
    {
        super(bundleClass, bundleKey, sourceId);
    }
    /**
     * Constructs an <code>InvalidDatatypeException</code> with the specified
     * detail message.
     * @param bundleClass  The class of the bundle that contains the key/message 
     *                 that will be returned for this exception.
     * @param bundleKey  The exception message key within the bundle. 
     * @param sourceId   The source of the exception.
     * @param subs  The list of substitutions for the exception message.
     */
    public InvalidDatatypeException(Class bundleClass, String bundleKey, 
        String sourceId, Object[] subs) 
    {
        super(bundleClass, bundleKey, sourceId, subs);
    }
}
