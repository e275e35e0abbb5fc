/*
 * Turns a WSDL binding element into a Binding model object in two passes. symbolize records the
 * binding's QName in the workspace's binding symbol list. translate walks the children so the
 * operation and extension handlers fill the workspace's binding-scoped collections, then copies
 * those into a new Binding stored under its QName, and finally empties them so the next binding
 * starts fresh.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.OperationBindingInfo;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Handles mapping a  <binding> expression to a Binding model object.
 *
 */
public class BindingExp extends Expression
{

	/**
	 * Creates the symbol and saves it to the appropriate symbol container
	 */
	public void symbolize(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		QName qname = QName.create(workspace.getTargetNamespace(), node.getAttributeValue(null, NAME));
		SymbolComponent sc = SymbolComponent.create(qname, node);
		workspace._bindingSymbol.addElement(sc);
	}


	/**
	 * Performs the actual translation to a model object
	 */ 
	public static void translate(ElementNode node, CompilerWorkspace workspace, String baseIdentifier, QName qname) throws WMDocumentException
	{
		Node child = null;
		String comment = null;
		Name localName = null;

		String ncName = node.getAttributeValue(null, NAME);
		// The passed-in identifier is replaced: for a binding named B1 it becomes
		// "/definitions/binding[@name = B1 ]", and children are identified relative to it.
		baseIdentifier = createIdentifier("binding", ncName);

		for (child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
		{
			// element nodes only
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				localName = child.getLocalNameWm();
				if (localName.equals(DOCUMENTATION))
				{
					// If several documentation children appear, the last one's text wins.
					comment = child.getText();
				}
				else if (localName.equals(OPERATION))
				{
					BindingOperationExp.translate((ElementNode)child, workspace, baseIdentifier);
				}
				else
				{
					// 3: binding scoped extension elements
					ExtendedElementExp.translate((ElementNode)child, workspace, baseIdentifier, WSDLKeys.BINDING);
				}
			}
		}

		String typeName = node.getAttributeValue(null, TYPE);
		// A reference such as "tns:PT" is resolved through the in-scope prefix, and the folder is
		// then looked up by that QName; a folder not yet in the workspace gives null.
		QName typeQName = computeQName(typeName, node, workspace, baseIdentifier);
		Folder folder = (Folder)workspace._folders.get(typeQName);
		ExtendedElement[] ea = workspace.getExtendedElements(WSDLKeys.BINDING);
		OperationBindingInfo[] oa = workspace.getBindingOperations();
		Binding binding = Binding.create(qname, folder, oa, ea);
		if (comment != null) binding.setComment(comment);
		// A second binding with the same QName is only reported on standard output, and the first
		// one is kept.
		if (workspace._bindings.containsKey(qname))
		{
			System.out.println("_binding should be unique");
		}
		else
		{
			workspace._bindings.put(qname, binding);
		}

		// Clean up
		if (workspace._bindingOperations != null) workspace._bindingOperations.removeAllElements();
		if (workspace._bindingExtendedElements != null) workspace._bindingExtendedElements.removeAllElements();
	}



}
