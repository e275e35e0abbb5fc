package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Port;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * The service translator
 */

public class ServiceExp
       extends    Expression
{
    /**
     * Symbolize a ServiceExp
     */
    public void symbolize(ElementNode expression, CompilerWorkspace workspace, String identifier)
        throws WMDocumentException
    {
        // get my qualified name. since this is refering to a WSDL algo,
        // get the NS from the WSDL.
        QName            qname = QName.create(workspace.getTargetNamespace(), expression.getAttributeValue(null, NAME));
        
        // Records the name and node for a later translate call, which receives this qname.
        SymbolComponent sc = SymbolComponent.create(qname, expression);
        workspace._serviceSymbol.addElement(sc);
    }
    
    /**
     * Translate a ServiceExp.
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier, QName qname)
           throws WMDocumentException
    {
    
        Node         child      = null;
        ExtendedElement[] ea    = null;
        Port[]       pa         = null;
        String       doc        = null;
        Name     temp           = null;
        String       name       = expression.getAttributeValue(null, NAME);
        
        // compute the identifier
        String identifer  = createIdentifier("message", name);
        
        // translate the children
        for (child = expression.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
              temp = child.getLocalNameWm();
              if(temp.equals(DOCUMENTATION)) 
              {
                  doc = child.getText();
              }
              else if(temp.equals(PORT)) 
              {
                  // Ports and other extension elements are collected into separate workspace
                  // Vectors, read back below with getPorts and getExtendedElements(1).
                  PortExp.translate((ElementNode) child, workspace, identifer);
              }
              else
              {
                  ExtendedElementExp.translate((ElementNode) child, workspace, identifer, WSDLKeys.SERVICE);
              }
            }
        }
    
        // collect the extended elements and ports of the contained expressions.
        ea = workspace.getExtendedElements(WSDLKeys.SERVICE);
        pa = workspace.getPorts();

        // I think I got the stuff I need, so let's instantiate the new service.
        Service svc = Service.create(qname, pa, ea);
        
        // set the documentation string, if one was found
        if (doc != null)
        {
            svc.setComment(doc);
        }
        
        // add the service to the list of services
        if (workspace._services.containsKey(qname))
        {
            System.out.println("service should be unique");
        }
        else
        {
             workspace._services.put(qname, svc);
        }

   
        // clear the workspace's service extended element Vector
        if (workspace._serExtendedElements != null)
        {
            workspace._serExtendedElements.removeAllElements();
        }
        // and the ports, so the next service lists only its own
        workspace._ports.clear();
    }
}
