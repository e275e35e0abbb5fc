/*
 * Handles the WSDL definitions element. During the first pass, symbolize walks its child elements;
 * during the second pass, translate builds the final WSD from the workspace's components and
 * stores it back in the workspace.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.WSD;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

/**
 * @exclude
 */
public class WSDExp extends Expression{

    /**
     * Only element children are dispatched. Each one gets the caller's id, or an identifier
     * created from that child element when id is null.
     */
    public void symbolize(ElementNode node, CompilerWorkspace ws, String id) throws WMDocumentException {

        Node temp = node.getFirstChildWm();
        while (temp != null) {
            // 1 = element node
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                
                WSDCompiler.WORK_HORSE.
                    symbolize((ElementNode)temp, ws, ((id == null) ? WSDCompiler.WORK_HORSE.createIdentifier((ElementNode)temp) : id));
            }
            temp = temp.getNextSiblingWm();
        }
    }
    
    
    
    
    
    /**
     * Takes a snapshot of the workspace's services, bindings, messages and folders as they stand
     * when called, which is why WSDCompiler calls it last.
     */
    public static void translate(ElementNode node, CompilerWorkspace ws, String id) throws WMDocumentException {
        
        
        String defName = node.getAttributeValue(null, NAME);
        String targetNameSpace = ws.getTargetNamespace();
        
        
        Service[] svc = ws.getServices();
        Binding [] binding = ws.getBindings();
        Message[] msg = ws.getMessages();
        Folder[] folder = ws.getFolders();
        
        Node temp = null;
        

        String comment = null;
        
        Name temp2 = null;
        // Only the first documentation child element becomes the comment: the loop breaks on it,
        // and any later ones are ignored.
        for (temp = node.getFirstChildWm(); temp != null; temp = temp.getNextSiblingWm()) {
            
            // 1 = element node
            if (temp.getNodeType() == Node.ELEMENT_NODE) {
                
                temp2 = temp.getLocalNameWm();
                if (temp2.equals(DOCUMENTATION)) {
                    comment = temp.getText();
                    break;
                }
                
            }
        }
       
        // The target namespace comes from the workspace, not from this element's own attribute.
        WSD wsd = WSD.create(svc, binding, msg, folder, null, defName, targetNameSpace);
        if (comment != null) {
            wsd.setComment(comment);
        }
        // The WSD is handed back through this workspace field rather than as a return value.
        ws._wsd = wsd;
    }
    
}
