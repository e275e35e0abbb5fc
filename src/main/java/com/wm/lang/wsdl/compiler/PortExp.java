package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Port;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

import java.util.Vector;

/**
 * The port translator
 */

public class PortExp
    extends Expression
{
    /*
     * Local debugging only.
     */
    private static final boolean debug = false;
    
    /**
     * Translate a PortExp
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier)
        throws WMDocumentException
    {

        Port         port      = null;
        ExtendedElement[] ea   = null;
        String       doc       = null;
        Node         child     = null;
        String       name      = expression.getAttributeValue(null, NAME);
        String       bindingName  = expression.getAttributeValue(null, BINDING);
        
        // the name of the enclosing service element, if any
        String serviceName=null;
        // The enclosing element's name attribute, normally the service, is stored on the port as
        // serviceName.
        if(expression != null) {
        	  Node parentNode = expression.getParent();
        	  if((parentNode != null) && (parentNode instanceof ElementNode))
        	      serviceName= ((ElementNode)parentNode).getAttributeValue(null,NAME);
        }
        
        // compute the relative identifier
        String identifer  = Expression.composeRelativeIdentifier(baseIdentifier, "port", name);
        
        // for each child, you have an extendedElement
        // and for each attribute in extendedElement, you have an ExtendedAttribute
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
                   ExtendedElementExp.translate((ElementNode) child, workspace, identifer, WSDLKeys.PORT);
                }
            }
        }
        // Now, grab the port's extended elements.
        ea = workspace.getExtendedElements(WSDLKeys.PORT);

        // A port that has no extended elements is dropped without registering anything, and in
        // that case the port's Vector is not cleared either.
        if (ea == null || ea.length == 0)
        {
            return;
        }

        // pull the Binding from the collection of Bindings,
        // and add it to the port.
        // computeQName will ensure that the qname is complete
        
        Binding binding  = null;
        if (bindingName != null)
        {
          QName bindingQName = computeQName(bindingName, expression, workspace, identifer);
            try
            {
               // If the binding cannot be found, the port is still created, with a null binding,
               // after a message on the console.
               binding = (Binding) workspace._bindings.get(bindingQName);

               if (binding == null)
               {
                  System.out.println("The required '" + bindingName + "' binding is not available in '" + workspace.getTargetNamespace() + "'");
               }
            }
            catch (Exception e)
            {
               System.out.println("The required binding '" + bindingName + "' is not available in '" + workspace.getTargetNamespace() + "'");
            }
        }
          // the port takes its extended elements as a Vector.
          port = Port.create(name, binding, toVector(ea), serviceName);

          // set the documentation string, if one was found
          if (doc != null)
          {
              port.setComment(doc);
          }

          // Ports are keyed by their plain name, not by a qname, so two ports with the same name
          // in different services collide and the first one is kept.
          if (workspace._ports.containsKey(name))
          {
             System.out.println("port '" + name + "' should be unique in '" + workspace.getTargetNamespace() + "'");
          }
          else
          {
             workspace._ports.put(name, port);
          }

          // clear the workspace's portExtendedElement Vector
          if (workspace._portExtendedElements != null)
          {
              workspace._portExtendedElements.removeAllElements();
          }
        
    }

    /**
     * Convert an Object array to Vector
     */
    public static Vector toVector(Object[] oa)
    {
       Vector vec = new Vector();
       if (oa != null)
       {
          // Null entries are skipped; a null array gives null back, while an empty array gives an
          // empty Vector.
          for (int i = 0; i < oa.length; i++)
          {
             if (oa[i] != null)
             {
                vec.addElement(oa[i]);
             }
          }
          
          return vec;
       }
       else
       {
          return null;
       }
         
    }
}
