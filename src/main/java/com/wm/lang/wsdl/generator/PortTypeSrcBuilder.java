/*
 * Writes the WSDL portType for a folder into the shared WSDL buffer held by WSDContext. setName
 * registers each operation name with the context. generate appends one operation element per
 * folder operation, each with tns-prefixed input, output and fault message references resolved
 * through getComponentName. Padding starts at 1 and rises by one for each nesting level.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Operation;
import com.wm.lang.wsdl.Signature;
import com.wm.util.Strings;

public class PortTypeSrcBuilder extends SourceBuilders{
    
    final static String PORTTYPE_OPEN = "<wsdl:portType name=\"";
    final static String PARA_ORDER = "\" parameterOrder=\"";
    final static String PORTTYPE_CLOSE = "</wsdl:portType>";
    
    /**
     * registers the operation names of the folder with the context
     */
    static void setName(Folder folder, WSDContext context) {
        String name = getComponentName(folder, context);
        Operation[] opers = folder.getOperations();
        // Operation names are registered with the context in the order the folder returns them.
        for (int i=0; i<opers.length; i++) {
            name = opers[i].getName();
            context.setName(name);
        }
    }

    /**
     * generates WSDL PortType of the folder.
     */
    static void generate(Folder folder, WSDContext context) {
        String name = getComponentName(folder, context);
        // A padding of 1 indents the portType one level inside the enclosing document element.
        int padding = 1;
        StringBuffer sb = context._wsdSrc;
        //write PortType open tag
        String src = Strings.cat(composePadding(padding),
                PORTTYPE_OPEN, name,
                "\">");
        sb.append(src);
        padding++;
        Operation[] opers = folder.getOperations();
        String [] paraOrder = null;
        Signature sig = null;
        String msgName = null;
        Signature[] faults = null;
        //write all operations
        for (int i=0; i<opers.length; i++) {
            name = opers[i].getName();
            paraOrder = opers[i].getParaOrder();
            //paraOrder could be null
            if (paraOrder==null) {
                src = Strings.cat(composePadding(padding),
                        "<wsdl:operation name=\"",name,"\">");
                sb.append(src);
            } else {
                src = Strings.cat(composePadding(padding),
                        "<wsdl:operation name=\"",name,PARA_ORDER);
                sb.append(src);
                // Parameter names are joined with single spaces, and the last one is followed by
                // the closing quote and ">", e.g. {"a","b"} gives parameterOrder="a b">.
                for (int j=0; j<paraOrder.length; j++) {
                    sb.append(paraOrder[j]);
                    if (j != (paraOrder.length-1)) {
                        sb.append(" ");
                    } else {
                        sb.append("\">");
                    }
                }
            }
            // Message references nest one level deeper than the operation tag.
            padding++;
            sig = opers[i].getInput();
            if (sig!=null) {
                name = sig.getName();
                // The message attribute holds the message's component name with a tns prefix; the
                // signature name itself is not written for input or output.
                msgName = getComponentName(sig.getMessage(), context);
                src = Strings.cat(composePadding(padding),
                        "<wsdl:input message=\"","tns:",
                        msgName,"\"/>");
                sb.append(src);
            }
            sig = opers[i].getOutput();
            if (sig!=null) {
                name = sig.getName();
                msgName = getComponentName(sig.getMessage(), context);
                src = Strings.cat(composePadding(padding),
                        "<wsdl:output message=\"","tns:",
                        msgName,"\"/>");
                sb.append(src);
            }
            faults = opers[i].getFault();
            if (faults!=null) {
                for (int k=0; k<faults.length; k++) {
                    sig = faults[k];
                    // Null fault entries are skipped, and a fault without a name is written
                    // without a name attribute.
                    if (sig!=null) {
                        name = sig.getName();
                        msgName = getComponentName(sig.getMessage(), context);
                        if (name==null) {
                            src = Strings.cat(composePadding(padding),
                                    "<wsdl:fault message=\"","tns:",
                                    msgName,
                                    "\"/>");
                        } else {
                            src = Strings.cat(composePadding(padding),
                                    "<wsdl:fault name=\"",name,"\" message=\"",
                                    "tns:",msgName,
                                    "\"/>");
                        }
                        sb.append(src);
                    }
                }
            }
            // Padding is restored before the closing tag so every operation starts at the same
            // level.
            padding--;
            src = Strings.cat(composePadding(padding), "</wsdl:operation>");
            
            sb.append(src);
        }
        //write PortType close tag
        padding--;
        sb.append(composePadding(padding));
        sb.append("</wsdl:portType>");
        // The buffer is stored back in the context once the portType is closed.
        context.setWSDSrc(sb);
    }
}
