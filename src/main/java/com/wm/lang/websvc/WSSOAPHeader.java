package com.wm.lang.websvc;

import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.xml.namespace.QName;

/** Wraps a soap:header element of either SOAP version: its message, part, use and namespace. */
public class WSSOAPHeader extends WSSOAPElement
{
	private SOAPHeader soap11Header = null;
	private SOAP12Header soap12Header = null;

	/** Any object other than a SOAP 1.1 or 1.2 header leaves both fields null. */
	public WSSOAPHeader(Object soapHeader)
	{
		// At most one field is set. With neither set, getters return null and setters do nothing.
		if(soapHeader instanceof SOAPHeader)
			soap11Header = (SOAPHeader)soapHeader;
		else if(soapHeader instanceof SOAP12Header)
			soap12Header = (SOAP12Header)soapHeader;
	}

	public String getUse()
	{
		if(soap11Header != null)
			return soap11Header.getUse();
		if(soap12Header != null)
			return soap12Header.getUse();
		return null;
	}

	/**
	 * The message QName is null both when it is unset and when nothing is wrapped.
	 */
	public QName getMessage()
	{
		if(soap11Header != null)
			return soap11Header.getMessage();
		if(soap12Header != null)
			return soap12Header.getMessage();
		return null;
	}

	public void setMessage(QName message)
	{
		if(soap11Header != null)
			soap11Header.setMessage(message);
		if(soap12Header != null)
			soap12Header.setMessage(message);
	}

	public String getPart()
	{
		if(soap11Header != null)
			return soap11Header.getPart();
		if(soap12Header != null)
			return soap12Header.getPart();
		return null;
	}

	public void setPart(String part)
	{
		if(soap11Header != null)
			soap11Header.setPart(part);
		if(soap12Header != null)
			soap12Header.setPart(part);
	}

	public void setNamespaceURI(String uri)
	{
		if(soap11Header != null)
			soap11Header.setNamespaceURI(uri);
		if(soap12Header != null)
			soap12Header.setNamespaceURI(uri);
	}

	/** SOAP 1.2 has a single encoding style, so only the first entry of the list is kept there. */
	public void setEncodingStyles(List styles)
	{
		if(soap11Header != null)
			soap11Header.setEncodingStyles(styles);
		// The first entry must be a String, or the cast throws ClassCastException.
		if(soap12Header != null)
			soap12Header.setEncodingStyle((styles == null || styles.isEmpty()) ? null : (String)styles.get(0));
	}

	public ExtensibilityElement getElement()
	{
		// Null when neither header type was wrapped.
		return (soap11Header != null) ? (ExtensibilityElement)soap11Header : (ExtensibilityElement)soap12Header;
	}
}
