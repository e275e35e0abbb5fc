package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Vector;

/**
 * The extended element translator.
 */
public class ExtendedElementExp
       extends    Expression
       implements WSDLKeys
{
    /**
     * Translate an Extended Element Expression.
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier, int type)
           throws WMDocumentException
    {
        Node         child      = null;
        String       doc        = null;
        Name         elementName= expression.getLocalNameWm();
        Name         ns         = expression.getNamespaceUri();
        QName        qname      = QName.create(ns, elementName);
        // compute the relative identifier
        String identifer  = Expression.composeRelativeIdentifier(baseIdentifier, elementName.toString(), null);
        ExtendedElement temp = null;
              
        // translate the children first, because their extended elements are
        // collected in the workspace's Vector and are needed before the
        // attributes of this element are computed. The elements of earlier siblings
        // are set aside meanwhile, so that a nested child does not take them as its own.
        Vector siblings = workspace._extendedElements;
        workspace._extendedElements = new Vector();
        for (child = expression.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
        {
            // Node type 1 is an element; text, comments and other node kinds between the children
            // are skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                // translate the child elements
                ExtendedElementExp.translate((ElementNode) child, workspace, identifer, WSDLKeys.EXTEND_ELEMENT);
            }
        }

        // Now, grab the extended elements of the children.
        ExtendedElement[] ea = workspace.getExtendedElements();

        // clear the workspace's extended element Vector
        if (workspace._extendedElements != null)
        {
            // The children's elements have already been copied out into ea, so emptying the
            // Vector here keeps them from being counted again by this element.
            workspace._extendedElements.removeAllElements();
        }
        // and give back the earlier siblings' elements, which this element joins below
        workspace._extendedElements = siblings;

        // translate the attributes
        ExtendedAttributeExp.translate(expression, workspace, identifer);

        // now create the extendElement with attribute + extendElementChild
        ExtendedAttribute[] attrArray = workspace.getExtendAttributes();

        // clear the workspace's extended attribute Vector
        if (workspace._extendedAttributes != null)
        {
            // Emptied after the copy so that the attributes of this element do not carry over to
            // the next element that is translated.
            workspace._extendedAttributes.removeAllElements();
        }

        // and now, instantiate the temporary 'me'
        temp = ExtendedElement.create(qname, attrArray, ea);

        // put in the correct vector
        switch(type)
        {
            // The type code chooses which workspace Vector collects the result; the caller reads
            // back from that same Vector, for example with getExtendedElements(2) for ports.
            case WSDLKeys.SERVICE   : workspace._serExtendedElements.addElement(temp);     break;
            case WSDLKeys.PORT   : workspace._portExtendedElements.addElement(temp);    break;
            case WSDLKeys.BINDING   : workspace._bindingExtendedElements.addElement(temp); break;
            case WSDLKeys.OPERATION_BINDING_INFO   : workspace._boperExtendedElements.addElement(temp);break;
            case WSDLKeys.SIGNATURE   : workspace._sigExtendedElements.addElement(temp);break;
            // Nested children are passed type 10, so they end up here, in the general Vector that
            // their parent reads and then clears.
            default  : workspace._extendedElements.addElement(temp);        break;
        }
    }
}
