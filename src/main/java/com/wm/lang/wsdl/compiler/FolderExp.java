package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Operation;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

/**
 * The folder translator
 */
public class FolderExp
       extends    Expression
{
    /**
     * Symbolize a FolderExp
     */
    public void symbolize(ElementNode expression, CompilerWorkspace workspace, String identifier)
        throws WMDocumentException
    {
        // get my qualified name. since this is refering to a WSDL algo,
        // get the NS from the WSDL.
        QName            qname = QName.create(workspace.getTargetNamespace(), expression.getAttributeValue(null, NAME));
        
        SymbolComponent sc = SymbolComponent.create(qname, expression);
        // Symbolizing only records the name and node; the folder itself is built later by
        // translate, which receives the qname.
        workspace._folderSymbol.addElement(sc);
    }

    /**
     * Translate a FolderExp.
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier, QName qname)
           throws WMDocumentException
    {
        Node         child      = null;
        Operation[]  oa         = null;
        String       doc        = null;
        String       name       = expression.getAttributeValue(null, NAME);

        // compute the identifier
        String identifer  = createIdentifier("portType", name);
        
        // translate the children
        for (child = expression.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                // A documentation child can appear more than once, and only the text of the last
                // one is kept.
                if(child.getLocalNameWm().equals(DOCUMENTATION)) 
                {
                    doc = child.getText();
                }
                else if(child.getLocalNameWm().equals(OPERATION)) 
                {
                    OperationExp.translate((ElementNode) child, workspace, identifer);
                }
                else
                {
                    // Any child that is neither documentation nor operation is reported as a
                    // warning and skipped, so the translation still goes on.
                    workspace.addWarning(identifer, getSource((ElementNode) child),
                        WSDMessageBundle.WS_UNSUPPORTED_EXTENSION, new LocalizedMessage(
                        WSDMessageBundle.class, WSDMessageBundle.WS_UNSUPPORTED_EXTENSION,
                        identifer, ((ElementNode) child).getNodeName()));
                }
            }
        }
    
        // collect the operations computed from the contained expressions.
        // then clear the vector for the next guy.
        oa = workspace.getOperations();

        // I think I got the stuff I need, so let's instantiate the new port type.
        Folder folder = Folder.create(qname, oa);
        
        // set the documentation string, if one was found
        if (doc != null)
        {
            folder.setComment(doc);
        }
        
        // add the folder to the list of port types
        if (workspace._folders.containsKey(qname))
        {
            // If the qname is already present, the first folder stays registered and this one is
            // dropped after a message on the console.
            System.out.println("folders should be unique");
        }
        else
        {
           workspace._folders.put(qname, folder);
        }

   
        // clear the workspace's Operation Vector
        if (workspace._operations != null)
        {
            // The operations have already been handed to Folder.create, so the Vector is emptied
            // here; otherwise the next folder would also collect them.
            workspace._operations.removeAllElements();
        }
    }
}
