/*
 * Round-trips web service descriptors and generates WSDL from them. The first test rebuilds a
 * consumer-style descriptor, with a JMS binder and one operation body, through both its Values
 * form and its IData form. The second test registers a service with a signature, builds an inbound
 * descriptor with namespace prefixes, one binder and one operation, and checks fragments of the
 * WSDL text it writes.
 */
package com.wm.lang.ns;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.lang.schema.sim.DNamespace;
import com.wm.lang.websvc.WSBinder;
import com.wm.lang.websvc.WSBody;
import com.wm.lang.websvc.WSOperation;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class NSWSDescriptorTest {

    /** A descriptor saved as Values and restored (and again through its IData) keeps its binder and bodies. */
    @Test
    void roundTripsThroughItsValuesAndData() {
        // The binder carries the JMS settings checked after the round trip.
        WSBinder binder = new WSBinder((Namespace) null);
        binder.setBinderName("quotesBinder");
        binder.setPortAddress("jms:jndi:quoteQueue");
        binder.setJmsDestinationName("quoteQueue");
        binder.setJmsPriority("7");
        Values body = new Values(new Object[][] {{"name", "Order"}, {"docType", "pkg.docs:Order"}, {"nsOwnerType", Integer.valueOf(3)}});
        Values op = new Values(new Object[][] {{"operationName", "getQuote"},
            {"requestElement", new Values(new Object[][] {{"body", body}})}});
        // The saved layout is the one NSWSDescriptor.create reads: the name, the target namespace,
        // the definition name, a binder list from the binder's own Values, and the operation list.
        Values saved = new Values(new Object[][] {{NSNode.KEY_NSN_NSNAME, "pkg.ws:quotes"},
            {NSWSDescriptor.KEY_WSD_TARGET_NAMESPACE, "urn:quotes"}, {NSWSDescriptor.KEY_WSD_DEFINITION_NAME, "quotes"},
            {NSWSDescriptor.KEY_WSD_BINDERLIST, new Values[] {binder.getValues()}},
            {NSWSDescriptor.KEY_WSD_OPERATIONLIST, new Values[] {op}}});

        NSWSDescriptor wsd = NSWSDescriptor.create(null, saved);
        // Two trips: saved Values to a descriptor, then its getValues to another descriptor, then
        // that one's getAsData to the last. Both forms must carry every field checked below.
        NSWSDescriptor again = NSWSDescriptor.create(null, NSWSDescriptor.create(null, wsd.getValues()).getAsData());

        assertEquals("pkg.ws:quotes", again.getNSName().getFullName());
        assertEquals("urn:quotes", again.getTargetNamespace());
        // The definition name comes back as a QName built from the target namespace and the
        // definition name.
        assertEquals(new javax.xml.namespace.QName("urn:quotes", "quotes"), again.getDefinitionName());
        WSBinder b = again.getBinders()[0];
        assertEquals("quotesBinder", b.getBinderName());
        assertEquals("jms:jndi:quoteQueue", b.getPortAddress());
        assertEquals("quoteQueue", b.getJmsDestinationName());
        assertEquals("7", b.getJmsPriority());
        // The request body is the one nested under the operation's "requestElement" entry.
        WSBody reqBody = again.getOperation("getQuote").getWSRequest().getWSBody();
        assertEquals("Order", reqBody.getName());
        assertEquals("pkg.docs:Order", reqBody.getDocType());
    }

    /** A provider descriptor over one service writes its WSDL: schema types, messages, soap binding, address. */
    @Test
    void writesTheWsdlOfAProviderDescriptor() throws Exception {
        // The signature records and the service use the current namespace, and the service is
        // added to it with putNode.
        DNamespace ns = DNamespace.current();
        NSRecord in = new NSRecord(ns);
        in.addField("symbol", NSField.FIELD_STRING, 0);
        NSRecord out = new NSRecord(ns);
        out.addField("price", NSField.FIELD_STRING, 0);
        // The invoke methods just return the pipeline; only the service's name and signature
        // matter for the WSDL.
        NSService svc = new NSService(ns, null, NSName.create("wsdtest.svc:getQuote"), NSServiceType.create("flow", "default")) {
            public Values invoke(Values pipe) { return pipe; }
            public IData invoke(IData pipe) { return pipe; }
        };
        svc.setSignature(new NSSignature(in, out));
        ns.putNode(svc);
        // KEY_WSD_INBOUND "true" creates the provider kind of descriptor. The prefixes tns, soap
        // and xsd are the ones the WSDL assertions expect.
        NSWSDescriptor wsd = NSWSDescriptor.create(ns, new Values(new Object[][] {{NSNode.KEY_NSN_NSNAME, "wsdtest.ws:quotes"},
            {NSWSDescriptor.KEY_WSD_TARGET_NAMESPACE, "urn:quotes"}, {NSWSDescriptor.KEY_WSD_DEFINITION_NAME, "quotes"},
            {NSWSDescriptor.KEY_WSD_INBOUND, "true"}, {NSWSDescriptor.KEY_WSD_NAMESPACES, new Values(new Object[][] {
                {"tns", "urn:quotes"}, {"soap", "http://schemas.xmlsoap.org/wsdl/soap/"}, {"xsd", "http://www.w3.org/2001/XMLSchema"}})}}));
        WSBinder b = new WSBinder("quotesBinder", wsd);
        b.setBindingName("quotesBinding");
        b.setPortName("quotesPort");
        b.setPortTypeName("quotesPortType");
        b.setBindingTransport("http://schemas.xmlsoap.org/soap/http");
        wsd.addBinder(b);
        // The operation is named "getQuote", which is the soapAction expected in the output.
        wsd.addOperation(b, new WSOperation("getQuote", svc), "getQuote");

        String wsdl = wsd.writeWSDL();

        // The input complex type is named after the operation, and the message is named port type
        // plus "_" plus operation.
        assertTrue(wsdl.contains("<xsd:complexType name=\"getQuote\">") && wsdl.contains("name=\"price\""), wsdl);
        assertTrue(wsdl.contains("<wsdl:message name=\"quotesPortType_getQuote\">"), wsdl);
        assertTrue(wsdl.contains("<wsdl:input message=\"tns:quotesPortType_getQuote\">"), wsdl);
        assertTrue(wsdl.contains("<soap:operation soapAction=\"getQuote\""), wsdl);
        assertTrue(wsdl.contains("<soap:body use=\"literal\"/>"), wsdl);
        // Only the scheme of the address is checked, not its host or port.
        assertTrue(wsdl.contains("<soap:address location=\"http://"), wsdl);
    }
}
