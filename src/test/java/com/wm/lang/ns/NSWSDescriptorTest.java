package com.wm.lang.ns;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.websvc.WSBinder;
import com.wm.lang.websvc.WSBody;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class NSWSDescriptorTest {

    /** A descriptor saved as Values and restored (and again through its IData) keeps its binder and bodies. */
    @Test
    void roundTripsThroughItsValuesAndData() {
        WSBinder binder = new WSBinder((Namespace) null);
        binder.setBinderName("quotesBinder");
        binder.setPortAddress("jms:jndi:quoteQueue");
        binder.setJmsDestinationName("quoteQueue");
        binder.setJmsPriority("7");
        Values body = new Values(new Object[][] {{"name", "Order"}, {"docType", "pkg.docs:Order"}, {"nsOwnerType", Integer.valueOf(3)}});
        Values op = new Values(new Object[][] {{"operationName", "getQuote"},
            {"requestElement", new Values(new Object[][] {{"body", body}})}});
        Values saved = new Values(new Object[][] {{NSNode.KEY_NSN_NSNAME, "pkg.ws:quotes"},
            {NSWSDescriptor.KEY_WSD_TARGET_NAMESPACE, "urn:quotes"}, {NSWSDescriptor.KEY_WSD_DEFINITION_NAME, "quotes"},
            {NSWSDescriptor.KEY_WSD_BINDERLIST, new Values[] {binder.getValues()}},
            {NSWSDescriptor.KEY_WSD_OPERATIONLIST, new Values[] {op}}});

        NSWSDescriptor wsd = NSWSDescriptor.create(null, saved);
        NSWSDescriptor again = NSWSDescriptor.create(null, NSWSDescriptor.create(null, wsd.getValues()).getAsData());

        assertEquals("pkg.ws:quotes", again.getNSName().getFullName());
        assertEquals("urn:quotes", again.getTargetNamespace());
        assertEquals(new javax.xml.namespace.QName("urn:quotes", "quotes"), again.getDefinitionName());
        WSBinder b = again.getBinders()[0];
        assertEquals("quotesBinder", b.getBinderName());
        assertEquals("jms:jndi:quoteQueue", b.getPortAddress());
        assertEquals("quoteQueue", b.getJmsDestinationName());
        assertEquals("7", b.getJmsPriority());
        WSBody reqBody = again.getOperation("getQuote").getWSRequest().getWSBody();
        assertEquals("Order", reqBody.getName());
        assertEquals("pkg.docs:Order", reqBody.getDocType());
    }
}
