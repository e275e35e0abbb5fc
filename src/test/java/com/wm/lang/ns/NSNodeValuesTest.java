/*
 * Saves namespace nodes (a record, a service and a schema) as Values and rebuilds them. It checks
 * that names, dimensions, parent links, signatures and context policies survive the round trip.
 */
package com.wm.lang.ns;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.b2b.client.Context;
import com.wm.app.b2b.client.ns.NSQuery;
import com.wm.g11n.util.iContext;
import org.junit.jupiter.api.Test;

class NSNodeValuesTest {

    @Test
    void recordSavedAndLoadedThroughValues() {
        NSRecord rec = new NSRecord(null, "order", 0);
        rec.addField("id", NSField.FIELD_STRING, 0);
        NSRecord lines = (NSRecord) rec.addField("lines", NSField.FIELD_RECORD, 1);
        lines.addField("qty", NSField.FIELD_OBJECT, 0);

        // Rebuilds the whole field tree from the saved Values, nested "lines" record included.
        NSRecord back = (NSRecord) NSField.create(null, rec.getValues());

        assertEquals("order", back.getName());
        assertEquals(1, back.getFieldByName("lines").getDimensions());
        // Parent links are restored on the rebuilt copy, not left pointing at the original.
        assertSame(back, back.getFieldByName("id").getParentRecord());
        // The nested path resolves on the copy, so the nested field and its path attributes were
        // kept.
        assertNotNull(NSRecordWmPathProcessor.get(back, "/lines;2;1/qty;3;0"));
    }

    @Test
    void serviceSavedAndLoadedThroughValues() {
        // The query object, built without a context, serves here to create the service and to
        // rebuild it from its Values.
        NSQuery ns = new NSQuery((Context) null);
        NSService svc = ns.createService(null, NSName.create("a.b:svc"), NSServiceType.create("java", "unknown"));
        NSRecord in = new NSRecord(null);
        in.addField("x", NSField.FIELD_STRING, 0);
        svc.setSignature(new NSSignature(in, new NSRecord(null)));
        svc.setIContextPolicy(new iContext("ServerDefault"));

        NSService back = (NSService) ns.createNSNode(svc.getValues(), null, null);

        assertEquals("a.b:svc", back.getNSName().getFullName());
        assertEquals("java", back.getServiceType().getType());
        assertEquals("x", back.getSignature().getInput().getField(0).getName());
        assertEquals("ServerDefault", back.getIContextPolicy().toString());
        // The stored policy reads back as "ServerDefault", while getIContext yields the default
        // context.
        assertEquals(iContext.getDefault().toString(), back.getIContext().toString());
    }

    @Test
    void schemaSavedAndLoadedThroughValues() {
        NSSchema schema = NSSchema.create(null, null, NSName.create("a:schema"));
        // The node type survives along with the name.
        NSSchema back = NSSchema.create(null, schema.getValues());
        assertEquals("a:schema", back.getNSName().getFullName());
        assertTrue(back.getNodeTypeObj().equals(NSSchema.TYPE));
    }
}
