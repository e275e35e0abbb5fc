/*
 * Turns one operation child of a binding into an OperationBindingInfo and appends it to the
 * workspace's binding operation list, where BindingExp later collects it. Input, output, fault and
 * header children go to SignatureExp, and other non-documentation children go to
 * ExtendedElementExp. Afterwards the signatures and operation-scoped extension elements held by
 * the workspace are read back and sorted by signature type. They are then cleared so the next
 * operation does not inherit them.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.OperationBindingInfo;
import com.wm.lang.wsdl.Signature;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

import java.util.Vector;

/**
 * Handles mapping a  <bindingOperation> expression to a OperationBindingInfo model object.
 *
 */
public class BindingOperationExp extends Expression
{

	public static void translate(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		Node child = null;
		String comment = null;
		Signature input = null;
		Signature output = null;
		Signature[] fault = null;
		Signature[] header = null;
		Signature signature = null;
		Vector faultSigHolder = new Vector(2);
		Vector headerSigHolder = new Vector(2);

		String ncName = node.getAttributeValue(null, NAME);
		// For base "/definitions/binding[@name = B1 ]" and operation op1, this gives
		// "/definitions/binding[@name = B1 ]/operation[@name = op1 ]".
		String identifer = composeRelativeIdentifier(baseIdentifier, "operation", ncName);

		for (child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
		{
			// element nodes only
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				Name name = child.getLocalNameWm();
				if (name.equals(DOCUMENTATION))
				{
					comment = child.getText();
				}
				else if (name.equals(INPUT) || name.equals(OUTPUT) || name.equals(FAULT) || name.equals(HEADER))
				{
					SignatureExp.translate((ElementNode)child, workspace, identifer);
				}
				else
				{
					// 8: binding operation scoped extension elements
					ExtendedElementExp.translate((ElementNode)child, workspace, identifer, WSDLKeys.OPERATION_BINDING_INFO);
				}
			}
		}

		Signature sa[] = workspace.getSignatures();
		// getSignatures returns null when nothing was collected, so the null check ends the loop
		// at once.
		for (int i=0; sa!=null && i < sa.length; i++)
		{
			signature = sa[i];
			if (signature != null)
			{
				// 0 input, 1 output, 2 fault, 3 header
				int type = signature.getSigType();
				switch (type)
				{
				case Signature.TYPE_INPUT:
				{
					// If more than one input or output signature was collected, each later one
					// replaces the earlier. Faults and headers keep every entry, in collection
					// order.
					input = signature;
					break;
				}
				case Signature.TYPE_OUTPUT:
				{
					output = signature;
					break;
				}
				case Signature.TYPE_FAULT:
				{
					faultSigHolder.addElement(signature);
					break;
				}
				case Signature.TYPE_HEADER:
				{
					headerSigHolder.addElement(signature);
					break;
				}
				}
			}
		}

		ExtendedElement[] ea = workspace.getExtendedElements(WSDLKeys.OPERATION_BINDING_INFO);
		int size = faultSigHolder.size();
		// With no faults or headers the arrays stay null rather than empty.
		if (size > 0)
		{
			fault = new Signature[size];
			faultSigHolder.copyInto(fault);
		}
		size = headerSigHolder.size();
		if (size > 0)
		{
			header = new Signature[size];
			headerSigHolder.copyInto(header);
		}

		OperationBindingInfo operation = OperationBindingInfo.create(ncName, input, output, header, fault, ea);
		if (comment != null) operation.setComment(comment);
		workspace._bindingOperations.addElement(operation);

		// Clean up
		if (workspace._signatures != null) workspace._signatures.removeAllElements();
		if (workspace._boperExtendedElements != null) workspace._boperExtendedElements.removeAllElements();
	}

}
