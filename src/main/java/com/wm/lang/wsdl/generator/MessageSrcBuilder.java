/*
 * Appends one wsdl:message element to the context's shared source buffer and registers the
 * message's schema URL pairs with the context. A message with neither parts nor a record becomes
 * an empty self-closing element. Otherwise each explicit part is written from its element or type
 * QName. Without explicit parts, the entries come from the record's element and type QNames: the
 * type for SOAP RPC and the element otherwise. Names in a namespace get their prefix from
 * context.createNamespacePrefix.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.ns.NSRecord;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Part;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;

import java.util.ArrayList;
import java.util.Vector;

/**
 * @exclude
 */
public class MessageSrcBuilder extends SourceBuilders {

    private static final boolean debug = false;

    static final String    MSG_OPEN     = "<wsdl:message name=\"";
    static final String    PART_OPEN    = "<wsdl:part name=\"";
    static final String    ELEMENT      = "\" element=\"";
    static final String    MSG_CLOSE    = "</wsdl:message>";
    static final Name       XSD_PREFIX   = Name.create("xsd");
    static final String    STRING_TYPE  = "xsd:string";
    private static final String COLON = ":";
    private static final String COMPOSITE_ELEMENT = "parameters";
    

    /**
     * Writes the wsdl:message element for the given message into the context's source.
     *
     * @param msg
     * @param context
     */
    static void generate(Message msg, WSDContext context) {
        String name = getComponentName(msg, context);
        boolean useRPC = msg.useSoapRpc();

        Part[] parts = msg.getParts();
        NSRecord record = msg.getNSRecord();
        int padding = 1;
        
        StringBuffer sb = context._wsdSrc;
        
        // collect the schema URL pairs referenced by this message
        Vector urlPairs = msg.getXSDUrlPairs();
        if (urlPairs != null) {
        	// The whole Vector is added as a single entry, so _xsdURLs holds one vector for each
        	// message that has pairs.
        	context._xsdURLs.addElement(urlPairs);
        }

        sb.append(composePadding(padding));
        // The empty form is written only when both are null; a record without parts still produces
        // part entries below.
        if ((parts == null) && (record == null)) {
            sb.append(composePadding(padding));
            sb.append(MSG_OPEN);
            sb.append(name);
            sb.append("\"/>");
            context.setWSDSrc(sb);
            return;
        }
        
        sb.append(composePadding(padding));
        sb.append(MSG_OPEN);
        sb.append(name);
        sb.append("\">");
        padding++;
        
        QName qName = null;
        String localName = null;
        String tempLocal = null;
        Name tempUri = null;
        Name tempPrefix = null;
        String partName = null;
        if (parts != null) {
            for (int i = 0; i < parts.length; i ++) {
                
                partName = parts[i].getName();
                // An element QName takes precedence; the type is used only when the part has no
                // element.
                qName = parts[i].getElement();
                
                if (qName != null) {
                    
                    tempUri = qName.getNamespaceName();
                    localName = qName.getNCName();
                    // A null namespace writes the bare local name; otherwise the prefix comes from
                    // the context. For example, a namespace given prefix ns1 with local name Req
                    // yields "ns1:Req", and the line reads <wsdl:part name="..."
                    // element="ns1:Req"/>.
                    name = tempUri == null ? localName : Strings.cat(context.createNamespacePrefix(tempUri), COLON, localName);
                    
                    tempLocal = ELEMENT;
                } else {
                    
                    qName = parts[i].getType();
                    tempUri = qName.getNamespaceName();
                    localName = qName.getNCName();
                    name = tempUri == null ? localName : Strings.cat(context.createNamespacePrefix(tempUri), COLON, localName);
                    tempLocal = "\" type=\"";
                }
                
                String src = Strings.cat(composePadding(padding),
                                         PART_OPEN,
                                         partName,
                                         tempLocal,
                                         name,
                                         "\"/>"
                                         );
                sb.append(src);
            }
        }
        else {
            //   Without a parts array the parts come from the record.
            //   For RPC the <wsdl:part> gets a type attribute whose
            //   prefix comes from the type's namespace; otherwise it
            //   gets an element attribute whose prefix comes from the
            //   element's namespace.
            if (record != null) {
                ArrayList list = msg.getPartInfoFromRecord();
                QName[] partQNames;   
                for (int i = 0; i < list.size(); i ++) {
                    // Each list entry is a two-element array, with the element QName at index 0
                    // and the type QName at index 1. The element's local name is the part name in
                    // both styles.
                    partQNames = (QName[]) list.get(i);    
                    QName elementQName = partQNames[0], typeQName = partQNames[1];
                    partName = elementQName.getNCName();
                    if (useRPC) {
                        tempLocal = "\" type=\"";
                        tempUri = typeQName.getNamespaceName();
                        localName = typeQName.getNCName();
                    } else {
                        tempLocal = ELEMENT;
                        tempUri = elementQName.getNamespaceName();
                        // In the element form, the part name also serves as the local name, with
                        // the prefix taken from the element's namespace.
                        localName = partName;
                    }
                    name = tempUri == null ? localName : Strings.cat(context.createNamespacePrefix(tempUri), COLON, localName);
                    String src = Strings.cat(composePadding(padding),
                                             PART_OPEN,
                                             partName,
                                             tempLocal,
                                             name,
                                             "\"/>"
                                             );
                    sb.append(src);
                }
            }
        }
        
        // Returns to the message level so that the closing tag lines up with the opening tag.
        padding--;
        sb.append(composePadding(padding));
        sb.append(MSG_CLOSE);
        context.setWSDSrc(sb);
    }
    
}
