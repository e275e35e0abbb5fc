/*
 * Appends one wsdl:binding element to the context's shared source buffer. The opening tag names
 * the port type with a tns: prefix and is followed by the binding's extended elements. Each
 * operation then gets its own extended elements, an empty soap:operation for SOAP bindings, and
 * input, output and fault sections with their extended elements. The padding counter tracks
 * nesting: binding at 1, operation at 2, input, output and fault tags at 3, and their children at
 * 4. The final buffer is stored back with setWSDSrc.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.OperationBindingInfo;
import com.wm.lang.wsdl.Signature;
import com.wm.util.Strings;

/**
 * @exclude
 */
public class BindingSrcBuilder extends SourceBuilders {

    static final String    BINDING_OPEN   = "<wsdl:binding name=\"";
    static final String    INPUT_OPEN     = "<wsdl:input>";
    static final String    OUTPUT_OPEN    = "<wsdl:output>";
    
    static final String    BINDING_CLOSE  = "</wsdl:binding>";
    static final String    INPUT_CLOSE    = "</wsdl:input>";
    static final String    OUTPUT_CLOSE   = "</wsdl:output>";
    static final String    FAULT_CLOSE    = "</wsdl:fault>";
    
    /**
     * Written for every operation of a SOAP binding, with an empty soapAction each time.
     */
    static final String   SOAP_ACTION_OPERATION = "<soap:operation soapAction=\"\"/>";
    
    static void generate(Binding binding, WSDContext context) {
        
        String name = getComponentName(binding, context);
        // The type attribute always uses the tns: prefix, whatever the port type's own namespace
        // is.
        String type = getComponentName(binding.getPortType(), context);

        int padding = 1;
        
        StringBuffer sb = context._wsdSrc;
        
        String src = Strings.cat(composePadding(padding),
                                 BINDING_OPEN,
                                 name,
                                 "\" type=\"",
                                 "tns:",
                                 type,
                                 "\">");
        
        sb.append(src);
        padding++;
        
        ExtendedElement[] ees = binding.getExtendElements();
        if (ees != null) {
            for (int i = 0; i < ees.length; i++) {
                // sb is reassigned from each call, so whatever buffer writeExtentedElement returns
                // is carried forward and finally stored by setWSDSrc.
                sb = writeExtentedElement(ees[i], context, sb, padding);
            }
        }
        
        OperationBindingInfo[] opers = binding.getOperationInfos();
        Signature sig = null;
        Signature[] faults = null;
        
        for (int i = 0; i < opers.length; i++) { 
            
            name = getComponentName(opers[i], context);
            
            src = Strings.cat(composePadding(padding),
                              "<wsdl:operation name=\"",
                              name,
                              "\">");
            sb.append(src);
            padding++;
            
            ees = opers[i].getExtendElements();
            if (ees != null) {
                for (int j = 0; j < ees.length; j++) {
                    sb = writeExtentedElement(ees[j], context, sb, padding);
                }
            }
            // This comes after the operation's extended elements, so for SOAP the soap:operation
            // line follows any of them.
            int protocol = binding.getProtocol();
            // 2 = SOAP binding
            if (protocol == PROTOCOL_TYPE_SOAP) {
	            src = Strings.cat(composePadding(padding),
			    			    SOAP_ACTION_OPERATION);
	            sb.append(src);
            } 
            sig = opers[i].getInput();
            if (sig != null) {
                src = Strings.cat(composePadding(padding),
                                  INPUT_OPEN);
                sb.append(src);
                
                ees = sig.getExtendedElements();
                
                // Padding is raised only around the extended elements, so they sit one level
                // inside the input tag, and it is restored before the closing tag. Output and each
                // fault use the same pattern.
                padding++;
                if (ees != null) {
                    for (int j = 0; j < ees.length; j++) {
                        sb = writeExtentedElement(ees[j], context, sb, padding);
                    }
                }
                padding--;
                src = Strings.cat(composePadding(padding),
                                  INPUT_CLOSE);
                sb.append(src);
            }
            
            sig = opers[i].getOutput();
            if (sig != null) {
                src = Strings.cat(composePadding(padding),
                                  OUTPUT_OPEN);
                sb.append(src);
                
                ees = sig.getExtendedElements();
                padding++;
                if (ees != null) {
                    for (int j = 0; j < ees.length; j++) {
                        sb = writeExtentedElement(ees[j], context, sb, padding);
                    }
                }
                padding--;
                src = Strings.cat(composePadding(padding),
                                  OUTPUT_CLOSE);
                sb.append(src);
            }
            
            faults = opers[i].getFault();
            if (faults != null) {
                for (int k = 0; k < faults.length; k++) {
                    sig = faults[k];
                    // Null entries in the fault array are skipped, and each fault tag is named
                    // from its own signature.
                    if (sig != null) {
                        name = sig.getName();
                        src = Strings.cat(composePadding(padding),
                                          "<wsdl:fault name=\"",
                                          name,
                                          "\">");
                        sb.append(src);
                        
                        ees = sig.getExtendedElements();
                        padding++;
                        if (ees != null) {
                            for (int j = 0; j < ees.length; j++) {
                                sb = writeExtentedElement(ees[j], context, sb, padding);
                            }
                        }
                        padding--;
                        src = Strings.cat(composePadding(padding),
                                          FAULT_CLOSE);
                        sb.append(src);
                    }
                }
            }
            
            // Undoes the increment made at the operation tag, so the next operation starts again
            // at level 2.
            padding-- ;
            src = Strings.cat(composePadding(padding),
                              "</wsdl:operation>");
            sb.append(src);
        }
        // Back to level 1, so the closing binding tag lines up with the opening one.
        padding--;
        
        sb.append(composePadding(padding));
        sb.append(BINDING_CLOSE);
        context.setWSDSrc(sb);
    }
}
