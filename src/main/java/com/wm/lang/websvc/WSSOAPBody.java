package com.wm.lang.websvc;

import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap12.SOAP12Body;

/** Wraps a soap:body element of either SOAP version: its use, namespace, encoding styles and parts. */
public class WSSOAPBody extends WSSOAPElement
{
	private SOAPBody soap11Body = null;
	private SOAP12Body soap12Body = null;

	/** Any object other than a SOAP 1.1 or 1.2 body leaves both fields null. */
	public WSSOAPBody(Object soapBody)
	{
		// At most one field is set. When neither is, every getter below returns null and every
		// setter is a no-op.
		if(soapBody instanceof SOAPBody)
			soap11Body = (SOAPBody)soapBody;
		else if(soapBody instanceof SOAP12Body)
			soap12Body = (SOAP12Body)soapBody;
	}

	public String getUse()
	{
		if(soap11Body != null)
			return soap11Body.getUse();
		if(soap12Body != null)
			return soap12Body.getUse();
		return null;
	}

	public void setUse(String use)
	{
		if(soap11Body != null)
			soap11Body.setUse(use);
		if(soap12Body != null)
			soap12Body.setUse(use);
	}

	public String getNamespaceURI()
	{
		if(soap11Body != null)
			return soap11Body.getNamespaceURI();
		if(soap12Body != null)
			return soap12Body.getNamespaceURI();
		return null;
	}

	public void setNamespaceURI(String uri)
	{
		if(soap11Body != null)
			soap11Body.setNamespaceURI(uri);
		if(soap12Body != null)
			soap12Body.setNamespaceURI(uri);
	}

	/** SOAP 1.2 has a single encoding style, so only the first entry of the list is kept there. */
	public void setEncodingStyles(List styles)
	{
		// The SOAP 1.1 body takes the whole list as given.
		if(soap11Body != null)
			soap11Body.setEncodingStyles(styles);
		// Null or empty clears the style. The first entry must be a String, or the cast throws
		// ClassCastException.
		if(soap12Body != null)
			soap12Body.setEncodingStyle((styles == null || styles.isEmpty()) ? null : (String)styles.get(0));
	}

	/** The part names listed on the body, or null when it lists none. */
	public List getParts()
	{
		if(soap11Body != null)
			return soap11Body.getParts();
		// Null is also returned when nothing is wrapped, so that case looks the same as a body
		// listing no parts.
		if(soap12Body != null)
			return soap12Body.getParts();
		return null;
	}

	public ExtensibilityElement getElement()
	{
		// Null when neither body type was wrapped.
		return (soap11Body != null) ? (ExtensibilityElement)soap11Body : (ExtensibilityElement)soap12Body;
	}
}
