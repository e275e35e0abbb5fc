/*
 * Holds at most one of two WSDL4J binding objects, chosen by the runtime type given to the
 * constructor, and forwards style and transport calls to whichever is set; with neither set,
 * getters return null and setters do nothing.
 */
package com.wm.lang.websvc;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Binding;

/** Wraps a soap:binding element of either SOAP version. */
public class WSSOAPBinding extends WSSOAPElement
{
	private SOAPBinding soap11Binding = null;
	private SOAP12Binding soap12Binding = null;

	/** Any object other than a SOAP 1.1 or 1.2 binding leaves both fields null. */
	public WSSOAPBinding(Object soapBinding)
	{
		// The SOAP 1.1 test comes first and only one field is ever set, so no method below has two
		// values to reconcile.
		if(soapBinding instanceof SOAPBinding)
			soap11Binding = (SOAPBinding)soapBinding;
		else if(soapBinding instanceof SOAP12Binding)
			soap12Binding = (SOAP12Binding)soapBinding;
	}

	public String getStyle()
	{
		if(soap11Binding != null)
			return soap11Binding.getStyle();
		if(soap12Binding != null)
			return soap12Binding.getStyle();
		return null;
	}

	public void setStyle(String style)
	{
		if(soap11Binding != null)
			soap11Binding.setStyle(style);
		if(soap12Binding != null)
			soap12Binding.setStyle(style);
	}

	public void setTransportURI(String uri)
	{
		if(soap11Binding != null)
			soap11Binding.setTransportURI(uri);
		if(soap12Binding != null)
			soap12Binding.setTransportURI(uri);
	}

	public ExtensibilityElement getElement()
	{
		return (soap11Binding != null) ? (ExtensibilityElement)soap11Binding : (ExtensibilityElement)soap12Binding;
	}
}
