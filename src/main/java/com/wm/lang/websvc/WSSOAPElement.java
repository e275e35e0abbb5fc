package com.wm.lang.websvc;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * Base of the wrappers around the SOAP 1.1 and SOAP 1.2 WSDL extension elements, so callers can
 * read and write either version through one class.
 */
public abstract class WSSOAPElement
{
	/** Returns the wrapped extension element, or null when the wrapped object was of another kind. */
	public abstract ExtensibilityElement getElement();
}
