package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Part;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

import java.util.HashMap;

/**
 * The message translator
 */
public class MessageExp
       extends    Expression
{
    /**
     * Symbolize a MessageExp
     */
    public void symbolize(ElementNode expression, CompilerWorkspace workspace, String identifier)
        throws WMDocumentException
    {
        // get my qualified name. since this is refering to a WSDL algo,
        // get the NS from the WSDL.
        String ns = workspace.getTargetNamespace();
        
        // get the namespace that is declared on the message element itself so that
        // we have the namespace name.
        for(NamespaceDecl decls = expression.getFirstNamespaceDecl(); decls != null; decls = decls.getNext())
        {
            // Only a namespace declared on the message element itself replaces the target
            // namespace, and only the first such declaration is used.
            if (decls.getOwner() == expression)
            {
               ns = decls.getUri().toString();
               break;
            }
        }
        
        QName            qname = QName.create(ns, expression.getAttributeValue(null, NAME));
        
        SymbolComponent sc = SymbolComponent.create(qname, expression);
        workspace._messageSymbol.addElement(sc);
    }

    /**
     * Translate a MessageExp.
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier, QName qname)
           throws WMDocumentException
    {
        Node         child      = null;
        Part[]       pa         = null;
        String       doc        = null;
        String       name       = expression.getAttributeValue(null, NAME);

        // compute the identifier
        String identifer  = createIdentifier("message", name);
        
        // translate the children
        for (child = expression.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                // Any child that is not documentation is treated as a part.
                if(child.getLocalNameWm().equals(DOCUMENTATION)) 
                {
                    doc = child.getText();
                }
                else
                {
                    PartExp.translate((ElementNode) child, workspace, identifer);
                }
            }
        }
        
        HashMap<String, String> soapattributes=new HashMap<>();
        Attribute attr=null;
        // Every attribute whose name does not end in "name" is copied by local name into the map
        // given to Message.create; if two attributes share a local name, the later one wins.
        for (attr=expression.getFirstAttribute(); attr!= null; attr = attr.getNext()) {
            // skip attributes whose name ends in "name"
            if (!attr.getName().endsWith("name"))
        	soapattributes.put(attr.getLocalName(),  attr.getValue());
        }

        // collect the parts computed from the contained expressions.
        // then clear the vector for the next guy.
        pa = workspace.getParts();

        // I think I got the stuff I need, so let's instantiate the new message.
        Message msg = Message.create(qname, pa, soapattributes);
        
        // set the documentation string, if one was found
        if (doc != null)
        {
           msg.setComment(doc);
        }
        
        // add the message to the list of messages
        if (workspace._messages.containsKey(qname))
        {
            // If the qname is a duplicate, the first message is kept and this one is dropped.
            System.out.println("message should be unique");
        }
        else
        {
           workspace._messages.put(qname, msg);
        }

   
        // clear the workspace's Part Vector
        if (workspace._parts != null)
        {
            // Emptied only after Message.create has taken the parts, so the next message starts
            // with none.
            workspace._parts.removeAllElements();
        }
    }
}
