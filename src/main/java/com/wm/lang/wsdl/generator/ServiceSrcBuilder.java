/*
 * Writes the WSDL service element for a Service into the shared WSDL buffer held by WSDContext.
 * Each port names its binding with a tns prefix and contains the port's SOAP 1.1 address extension
 * element, or the SOAP 1.2 one when the first is absent. The service's own extension elements
 * follow the ports. A port with neither address records a localized error in the context and is
 * written with no address.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.wsdl.ExtendedAttribute;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Port;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.resources.WSDMessageBundle;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.Strings;

public class ServiceSrcBuilder extends SourceBuilders {
    
    final static String SERVICE_OPEN = "<wsdl:service name=\"";
    final static String PORT_OPEN = "<wsdl:port name=\"";
    final static String BINDING = "\" binding=\"";
    final static String SERVICE_CLOSE = "</wsdl:service>";
    final static String PORT_CLOSE = "</wsdl:port>";

    /**
     * generates WSDL service from service object.
     */
    static void generate(Service svc, WSDContext context) {
        String name = getComponentName(svc, context);
        int padding = 1;
        StringBuffer sb = context._wsdSrc;
        //write open tag
        String src = Strings.cat(composePadding(padding),
                SERVICE_OPEN, name, "\">");
        sb.append(src);
        padding++;
        ExtendedElement ee = null;
        ExtendedAttribute[] eas = null;
        Port[] ports = svc.getPorts();
        String bindingName = null;
        String value = null;
        //loop through the ports to write port elemnets
        for (int i=0; i<ports.length; i++) {
            // Port names pass through makeNameNice, while binding names are resolved through
            // getComponentName in the context.
            name = makeNameNice(ports[i].getName());
            bindingName = getComponentName(ports[i].getBinding(), context);
            src = Strings.cat(composePadding(padding),
                    PORT_OPEN, name, BINDING, "tns:",
                    bindingName,"\">");
            sb.append(src);
            //look up the soap address element of the port
            QName qName = 
                    QName.create("http://schemas.xmlsoap.org/wsdl/soap/",
                    "address");
            ee = ports[i].getExtendedElement(qName);
            //fall back to the soap12 address element
            if(ee == null) {
                qName = 
                        QName.create("http://schemas.xmlsoap.org/wsdl/soap12/",
                        "address");
                ee = ports[i].getExtendedElement(qName);
            }
            if(ee == null) {
                // The error names the port, but generation continues, so the port is still opened
                // and closed.
                context.addError(new LocalizedMessage(WSDMessageBundle.class,
                        WSDMessageBundle.PORT_NULL_EXTENTED_ELEMENT,
                        null,
                        name));
            } else {
                // The address element nests one level inside the port, and the buffer returned by
                // writeExtentedElement replaces sb.
                padding++;
                sb = writeExtentedElement(ee, context, sb, padding);
                padding--;
            }
            src = Strings.cat(composePadding(padding), PORT_CLOSE);
            sb.append(src);
        }
        ExtendedElement [] ees = svc.getExtendElements();
        //loop through the extended elements of the service
        if (ees!=null) {
            for (int i=0; i<ees.length; i++) {
                ee = ees[i];
                // Service-level extension elements are written at the same indentation as the
                // ports.
                sb = writeExtentedElement(ee, context, sb, padding);
            }
        }
        //write service close tag
        padding--;
        sb.append(composePadding(padding));
        sb.append(SERVICE_CLOSE);
        // The buffer is stored back in the context after the closing tag.
        context.setWSDSrc(sb);
    }
}
