package com.wm.lang.jaxrpc.resources;

/**
 * English resource bundle for JAXRPCExceptionBundle
 */
public class JAXRPCExceptionBundle_en extends JAXRPCExceptionBundle {
    
}
