/*
 * Turns one input, output, fault or header element of an operation into Signature objects and
 * appends them to the workspace's signature Vector, which OperationExp reads and then clears.
 * Child elements go first through ExtendedElementExp into the signature extended-element Vector,
 * and the collected elements are read back from there. The message attribute is then looked up
 * among the messages already translated into workspace._messages, and the main signature is built.
 * Each header or body extended element then yields an extra signature, and the extended-element
 * Vector is emptied at the end.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Signature;
import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * The signature translator
 */
public class SignatureExp
    extends Expression
{
    /**
     * Translate an SignatureExp
     */
    public static void translate(ElementNode expression, CompilerWorkspace workspace, String baseIdentifier)
        throws WMDocumentException
    {
        Node              child   = null;
        ExtendedElement[] ea      = null;
        String            doc     = null;
        Message           msg     = null;
        // Stays -1 when the element's local name is none of the four kinds, and Signature.create
        // then receives -1.
        int               sigType = -1;

        // first: find out what kind of signature this is.
        Name temp = expression.getLocalNameWm();
        
        // compute the relative identifier
        String identifer  = Expression.composeRelativeIdentifier(baseIdentifier, temp.toString(), null);
        
        // for each signature, you have 0, 1 or more extendedElement
        for (child = expression.getFirstChildWm(); child != null; child = child.getNextSiblingWm())
        {
            // Text and other non-element nodes are skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                // get at the signature's documentation, if available.
                // other items are bottom-up computed by their children first.

                if(child.getLocalNameWm().equals(DOCUMENTATION)) 
                {
                    doc = child.getText();
                }
                else
                {
                   // The SIGNATURE type makes ExtendedElementExp append the result to
                   // _sigExtendedElements, which is where the elements are read back from below.
                   ExtendedElementExp.translate((ElementNode) child, workspace, identifer, WSDLKeys.SIGNATURE);
                }
            }
            
        }

        // I need the extended elements created from the children expression, so grab'em now.
        ea = workspace.getExtendedElements(WSDLKeys.SIGNATURE);
        
        // what kind of type am I? Let's convert it to an int.
        // input -> 0
        // output-> 1
        // fault -> 2
        // header-> 3
        if (temp.equals(INPUT))
        {
            sigType = Signature.TYPE_INPUT;
        }
        else if (temp.equals(OUTPUT))
        {
            sigType = Signature.TYPE_OUTPUT;
        }
        else if (temp.equals(FAULT))
        {
            sigType = Signature.TYPE_FAULT;
        }
        else if( temp.equals(HEADER)) 
        {
            sigType = Signature.TYPE_HEADER;
        }
        else
        {
            // Only printed; translation goes on with sigType still -1.
            System.out.println("error illegal signature type:" + temp + " in '" + workspace.getTargetNamespace() + "'");
        }

        String msgName = expression.getAttributeValue(null, MESSAGE);
        if (msgName != null)
        {
          QName msgQName = computeQName(msgName, expression, workspace, identifer);
                                
            // Any exception during the lookup is swallowed, and msg keeps whatever it held.
            try
            {
               msg = (Message) workspace._messages.get(msgQName);
               if (msg == null)
               {
                    // Only fault signatures get the fallback below; an unresolved input or output
                    // message leaves msg null.
                    if (sigType == Signature.TYPE_FAULT)
                    {
                         // at least make sure the faults resolve with tns prefixes
                         if(workspace.isWSI()) {
                             workspace.addError(baseIdentifier, getSource(expression), WSDMessageBundle.WSI_ERROR_NAMESPACE, new LocalizedMessage(WSDMessageBundle.class, WSDMessageBundle.WSI_ERROR_NAMESPACE, getSource(expression)));
                         }
                         else {
                             // Outside WS-I mode, a prefixed name is retried with the tns prefix:
                             // "ns1:Err" that is not found becomes "tns:Err". If that is found,
                             // the message takes the QName written in the signature. A name with
                             // no colon gets no retry.
                             String prefix = "";
                             int indx = msgName.indexOf(":");
                             if(indx > -1) {
                                 prefix = msgName.substring(0, indx);
                                 QName tempQName = computeQName("tns:" +msgName.substring(indx+1), expression, workspace, identifer);
                                 msg = (Message) workspace._messages.get(tempQName);
                                 if(msg != null) {
                                     msg.setQName(msgQName);
                                 }
                             }
                         }
                         
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

        
        // I think I got the stuff I need, so let's instantiate
        // the new signature.
        String name = expression.getAttributeValue(null, NAME);
        // Without a name attribute, the message name minus its prefix is used, so "tns:GetQuote"
        // gives "GetQuote"; name stays null when both are absent.
        if(name == null) {
            name = msgName;
            if(name != null && name.indexOf(":") > -1)
                name = name.substring(name.indexOf(":")+1);
        }
       Signature sig = Signature.create(msg, ea, sigType, name);

        // set the documentation string, if one was found
        if (doc != null)
        {
            sig.setComment(doc);
        }
        
        

        // Added before the per-element signatures below, so it comes first in the array
        // OperationExp sorts.
        workspace._signatures.addElement(sig);
        //
        // header and body extended elements may point at a message.
        // those messages are resolved like fault messages, including the tns fallback.
        //
        Message originalMessage = msg;
        // Each loop pass overwrites msg and msgName, so the originals are kept to reset them at
        // the start of every header or body element.
        String originalMsgName = msgName;
        if(ea != null)
            for(int e=0; e<ea.length; e++) {
                // Matches on local name only, in any namespace.
                if(ea[e].getQName().getLocalName().toString().equals("header") || ea[e].getQName().getLocalName().toString().equals("body")) {
                    msg = originalMessage;
                    msgName = originalMsgName;
                    // such extended elements may have an extended attribute called message which is our message
                    ExtendedAttribute oneattr = ea[e].getExtAttr(QName.create(null, "message"));
                    // Without a message attribute, the extra signature reuses the signature's own
                    // message and name.
                    if(oneattr != null) {
                        msgName = oneattr.getValue();
                        QName msgQName = computeQName(msgName, expression, workspace, identifer);
                        try
                        {
                             msg = (Message) workspace._messages.get(msgQName);
                             if(msg == null) {
                                 // Unlike the fault-only path above, this lookup and tns fallback
                                 // apply to every signature kind.
                                 if(workspace.isWSI()) {
                                     workspace.addError(baseIdentifier, getSource(expression), WSDMessageBundle.WSI_ERROR_NAMESPACE, new LocalizedMessage(WSDMessageBundle.class, WSDMessageBundle.WSI_ERROR_NAMESPACE, getSource(expression)));
                                 }
                                 else {
                                     String prefix = "";
                                     int indx = msgName.indexOf(":");
                                     if(indx > -1) {
                                         prefix = msgName.substring(0, indx);
                                         QName tempQName = computeQName("tns:" +msgName.substring(indx+1), expression, workspace, identifer);
                                         msg = (Message) workspace._messages.get(tempQName);
                                         if(msg != null) {
                                             msg.setQName(msgQName);
                                         }
                                     }
                                 }
                             }
                        } catch(Exception ex) {
                            // The trace is printed and msg then falls back to the signature's own
                            // message.
                            ex.printStackTrace();
                        }
                    }
                    // A failed lookup falls back to the signature's own message; if that is null
                    // too, no extra signature is made.
                    if(msg == null) {
                         msg = originalMessage;
                    }
                    if(msg != null) {
                        // Header elements become TYPE_HEADER, so OperationExp puts them in the
                        // header array. Body elements keep the signature's type, and
                        // OperationExp's sort keeps the last input or output it sees, so it takes
                        // a body signature over the main one.
                        int type = Signature.TYPE_HEADER;
                        if(!ea[e].getQName().getLocalName().toString().equals("header"))
                            type = sigType;
                        sig = Signature.create(msg, new ExtendedElement[] {ea[e]}, type, msgName);
                        // Records whether the enclosing signature is an input, which a TYPE_HEADER
                        // signature does not show by its type.
                        if(sigType == Signature.TYPE_INPUT)
                            sig.setInputSignature(true);
                        else
                            sig.setInputSignature(false);
                        workspace._signatures.addElement(sig);
                    }
                }
            }
        
        // clear the workspace's signature extended element Vector
        if (workspace._sigExtendedElements != null)
        {
            // ExtendedElementExp appends to this Vector for every signature. Emptying it keeps the
            // next signature's read from also returning this one's elements.
            workspace._sigExtendedElements.removeAllElements();
        }
    }
}
