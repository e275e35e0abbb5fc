package com.wm.lang.websvc;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Operation;

/** Wraps a soap:operation element of either SOAP version. */
public class WSSOAPOperation extends WSSOAPElement
{
	private SOAPOperation soap11Operation = null;
	private SOAP12Operation soap12Operation = null;

	/** Any object other than a SOAP 1.1 or 1.2 operation leaves both fields null. */
	public WSSOAPOperation(Object soapOperation)
	{
		// Only the element is exposed; this wrapper offers no accessors for the operation's
		// attributes.
		if(soapOperation instanceof SOAPOperation)
			soap11Operation = (SOAPOperation)soapOperation;
		else if(soapOperation instanceof SOAP12Operation)
			soap12Operation = (SOAP12Operation)soapOperation;
	}

	public ExtensibilityElement getElement()
	{
		// Null when the constructor was given neither operation type.
		return (soap11Operation != null) ? (ExtensibilityElement)soap11Operation : (ExtensibilityElement)soap12Operation;
	}
}
