package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Operation;
import com.wm.lang.wsdl.Signature;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.xform.StringDT;

import java.util.Vector;

/**
 * The operation translator.
 */

public class OperationExp
    extends Expression
{
    /**
     * Translate an OperationExp
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier)
        throws WMDocumentException
    {
        Node         child      = null;
        String       doc        = null;
        Signature    input      = null;
        Signature    output     = null;
        Signature[]  fault      = null;
        Signature[]  header     = null;
        Signature    temp       = null;
        Vector       faultSigHolder = new Vector(2); // use Signature, convert later
        Vector       headerSigHolder = new Vector(2); // use Signature, convert later    

        String name = expression.getAttributeValue(null, NAME);

        // I want to handle the parameterOrder attribute. So let's do it here.
        String paraOrderString = expression.getAttributeValue(null, PARAMETER_ORDER);
        // When parameterOrder is absent, parameterOrders stays null, and null is what
        // Operation.create receives.
        String[] parameterOrders =  paraOrderString != null ?  StringDT.tokenize(paraOrderString, null) : null; 

        // compute the relative identifier
        String identifer  = Expression.composeRelativeIdentifier(baseIdentifier, "operation", name);
        
        // translate the children to collect their signatures
        for (child = expression.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                if(child.getLocalNameWm().equals(DOCUMENTATION)) 
                {
                    doc = child.getText();
                }
                else
                {
                   SignatureExp.translate((ElementNode) child, workspace, identifer);
                }
            }
        }

        // Now, grab the Signatures so I can have what I *really* need for me.
        Signature[] sa = workspace.getSignatures();
        
        // sort the Signatures into input, output, faults and headers
        // (0 = input, 1 = output, 2 = fault, 3 = header).
        for (int i = 0; sa != null && i < sa.length; i++)
        {
            temp = sa[i];
                  
            if (temp != null)
            {
                int type = temp.getSigType();
                switch(type)
                {
                    // If several input or output signatures appear, the last one wins, while
                    // faults and headers are all kept; unknown types, such as -1, are ignored here
                    // but still reach Operation.create through sa.
                    case Signature.TYPE_INPUT : input  = temp; break;
                    case Signature.TYPE_OUTPUT : output = temp; break;
                    case Signature.TYPE_FAULT : faultSigHolder.addElement(temp) ;break;
                    case Signature.TYPE_HEADER : headerSigHolder.addElement(temp) ;break;
                    default                  : break;
                }
            }
        }
        int size = faultSigHolder.size();
        if (size > 0) 
        {
            // When there are no faults or no headers, these arrays stay null instead of empty.
            fault = new Signature[size];
            faultSigHolder.copyInto(fault);
        }
        size = headerSigHolder.size();
        if (size > 0) 
        {
            header = new Signature[size];
            headerSigHolder.copyInto(header);
        }
        
        // I think I have the stuff I need, so I let's instantiate the new operation.
        Operation op = Operation.create(name, input, output, header, fault, parameterOrders, sa);

        // set the documentation string, if one was found
        if (doc != null)
        {
            op.setComment(doc);
        }
    
        // add the operation to the list of operations.
        workspace._operations.addElement(op);

        // clear the workspace's signature Vector
        if (workspace._signatures != null)
        {
            // The signatures are emptied only after being passed to the operation, so a following
            // sibling operation starts clean.
            workspace._signatures.removeAllElements();
        }
    }
    
}
