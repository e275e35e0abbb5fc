/*
 * Copies each attribute of an element into the workspace's unscoped extended attribute list as an
 * ExtendedAttribute keyed by the attribute's namespace and local name.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Handles extensibility Attributes.
 *
 */
public class ExtendedAttributeExp extends Expression
{
	public static void translate(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		Name localName = null;
		Name nsUri = null;
		QName qname = null;
		String value = null;
		ExtendedAttribute extAttr = null;
		String identifer = null;

		Attribute attr = node.getFirstAttribute();
		if (attr == null) return;

		for (; attr != null; attr = attr.getNext())
		{
			// An exception on one attribute skips only that attribute, and the loop goes on with
			// the next.
			try
			{
				localName = attr.getLocalNameWm();
				nsUri = attr.getNamespaceUri();
				qname = QName.create(nsUri, localName);
				identifer = composeRelativeIdentifier(baseIdentifier, localName.toString(), null);
				value = attr.getValue();
				extAttr = ExtendedAttribute.create(qname, value);
				workspace._extendedAttributes.addElement(extAttr);
			}
			catch (Exception e)
			{
				// nevermind
			}
		}
	}

}
