/*
 * Builds WSBinder objects from WSDL and checks what they expose. The first test parses an inline
 * WSDL with the javax.wsdl reader and reads a SOAP over JMS port whose settings come from three
 * places: soap:binding, the jms: address URI and soapjms binding elements. The second adds
 * operations with SOAP actions to a binder and removes one.
 */
package com.wm.lang.websvc;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;
import java.io.StringReader;
import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class WSBinderTest {

    /** A SOAP over JMS port: style from soap:binding, settings from the jms: URI, the rest from soapjms elements. */
    @Test
    void readsAJmsBindingFromItsWsdl() throws Exception {
        // The jms: URI gives the lookup variant jndi and a destination whose %2F decodes to a
        // slash. Its query supplies target, priority, reply-to and alias. Each &amp; becomes &
        // after XML parsing. Priority is also set to 3 in the binding.
        String wsdl = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
            + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"urn:q\""
            + " xmlns:soapjms=\"http://www.w3.org/2008/07/soap/bindings/JMS/\" targetNamespace=\"urn:q\">"
            + "<wsdl:portType name=\"PT\"/>"
            + "<wsdl:binding name=\"B\" type=\"tns:PT\"><soap:binding style=\"rpc\" transport=\"http://www.w3.org/2008/07/soap/bindings/JMS/\"/>"
            + "<soapjms:priority>3</soapjms:priority><soapjms:timeToLive>9000</soapjms:timeToLive></wsdl:binding>"
            + "<wsdl:service name=\"S\"><wsdl:port name=\"P\" binding=\"tns:B\">"
            + "<soap:address location=\"jms:jndi:dynamicQueues%2Fquotes?targetService=quotes&amp;priority=5"
            + "&amp;topicReplyToName=answers&amp;wm-jmsconnectionalias=local&amp;jndi-java.naming.security.principal=me\"/>"
            + "</wsdl:port></wsdl:service></wsdl:definitions>";
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Turning verbose off keeps the reader from printing progress messages to stdout.
        reader.setFeature("javax.wsdl.verbose", false);
        // A null base URI is enough because the document is read from a string and imports
        // nothing.
        Definition def = reader.readWSDL(null, new InputSource(new StringReader(wsdl)));
        Service svc = def.getService(new QName("urn:q", "S"));
        Binding binding = def.getBinding(new QName("urn:q", "B"));

        WSBinder b = WSBinder.create(svc, binding, null);

        assertEquals("rpc", b.getBindingStyle());
        assertEquals("jms", b.getTransportType());
        assertEquals("jndi", b.getJmsLookupVariant());
        assertEquals("dynamicQueues/quotes", b.getJmsDestinationName());
        assertEquals("quotes", b.getJmsTarget());
        assertEquals("local", b.getJmsConnectionAliasName());
        assertEquals("5", b.getJmsPriority());           // the URI wins over the binding element
        assertEquals("9000", b.getJmsTimeToLive());      // only in the binding element
        assertEquals("answers", b.getJmsReplyToName());
        // The topicReplyToName parameter yields both the reply name answers and the reply type
        // topic.
        assertEquals("topic", b.getJmsReplyToType());
        // The jndi- query parameter appears in the context parameters under its name without that
        // prefix.
        IDataCursor c = b.getJmsJndiContextParameters().getCursor();
        assertEquals("me", IDataUtil.getString(c, "java.naming.security.principal"));
    }

    /** Removing an operation drops every SOAP action mapped to it, whatever their order. */
    @Test
    void removeOperationDropsAllItsActions() {
        WSOperation op1 = WSOperation.create(new Values(new Object[][] {{"operationName", "op1"}}), null);
        WSOperation op2 = WSOperation.create(new Values(new Object[][] {{"operationName", "op2"}}), null);
        WSBinder b = new WSBinder((Namespace) null);
        // op1 gets actions A, B and D, interleaved with op2's C; after removal only op2 may
        // remain.
        b.addOperation(op1, "A");
        b.addOperation(op1, "B");
        b.addOperation(op2, "C");
        b.addOperation(op1, "D");

        b.removeOperation(op1);

        assertArrayEquals(new String[] {"op2"}, b.getOperationNames());
    }
}
