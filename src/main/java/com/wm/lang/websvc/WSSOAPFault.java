/*
 * Holds at most one of two WSDL4J fault objects, picked by the runtime type given to the
 * constructor, and forwards name, use and namespace calls to the one that is set; with neither
 * set, getters return null and setters have no effect.
 */
package com.wm.lang.websvc;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap12.SOAP12Fault;

/** Wraps a soap:fault element of either SOAP version: its name, use and namespace. */
public class WSSOAPFault extends WSSOAPElement
{
	private SOAPFault soap11Fault = null;
	private SOAP12Fault soap12Fault = null;

	/** Any object other than a SOAP 1.1 or 1.2 fault leaves both fields null. */
	public WSSOAPFault(Object soapFault)
	{
		if(soapFault instanceof SOAPFault)
			soap11Fault = (SOAPFault)soapFault;
		else if(soapFault instanceof SOAP12Fault)
			soap12Fault = (SOAP12Fault)soapFault;
	}

	public String getName()
	{
		if(soap11Fault != null)
			return soap11Fault.getName();
		if(soap12Fault != null)
			return soap12Fault.getName();
		return null;
	}

	/**
	 * Both branches are tested, but since the constructor fills at most one field, at most one
	 * setName runs.
	 */
	public void setName(String name)
	{
		if(soap11Fault != null)
			soap11Fault.setName(name);
		if(soap12Fault != null)
			soap12Fault.setName(name);
	}

	public String getUse()
	{
		if(soap11Fault != null)
			return soap11Fault.getUse();
		if(soap12Fault != null)
			return soap12Fault.getUse();
		return null;
	}

	public void setNamespaceURI(String uri)
	{
		if(soap11Fault != null)
			soap11Fault.setNamespaceURI(uri);
		if(soap12Fault != null)
			soap12Fault.setNamespaceURI(uri);
	}

	public ExtensibilityElement getElement()
	{
		// Falls back to the SOAP 1.2 field, which is null too when the constructor matched neither
		// type.
		return (soap11Fault != null) ? (ExtensibilityElement)soap11Fault : (ExtensibilityElement)soap12Fault;
	}
}
