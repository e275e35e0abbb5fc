/*
 * Holds the WSDL 1.1 namespace URI, equal to WSDLKeys.WSDL_NS.
 */
package com.wm.lang.wsdl;

public interface WSDNamespaces {
    String WSDL_11 = "http://schemas.xmlsoap.org/wsdl/";
}
