package com.wm.lang.websvc;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One SOAP over JMS binding property, such as deliveryMode or priority, written as a
 * soapjms:name element holding the value as text. WSBinder reads these back from the binding's
 * extension elements of a namespace ending in "/JMS/".
 */
public class WSJMSElement implements JMSConstants
{
	private String _name;
	private String _value;

	public WSJMSElement(String name, String value)
	{
		_name = name;
		_value = value;
	}

	/** Builds the soapjms element as an extension element the WSDL writer serialises as is. */
	public ExtensibilityElement getExtensibilityElement()
	{
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The element is built with a namespace URI and a prefixed qualified name, so the
			// builder is made namespace aware to match.
			dbf.setNamespaceAware(true);
			doc = dbf.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// The checked exception is rethrown unchecked, so this method declares none.
			throw new IllegalStateException(e);
		}
		Element element = doc.createElementNS(BINDING_TRANSPORT, SOAPJMS_PREFIX + ":" + _name);
		// A null value gives an empty element with no text node.
		if (_value != null)
			element.appendChild(doc.createTextNode(_value));

		UnknownExtensibilityElement ext = new UnknownExtensibilityElement();
		// The type QName holds the bare name without the soapjms prefix, unlike the DOM element's
		// qualified name.
		ext.setElementType(new QName(BINDING_TRANSPORT, _name));
		ext.setElement(element);
		return ext;
	}
}
