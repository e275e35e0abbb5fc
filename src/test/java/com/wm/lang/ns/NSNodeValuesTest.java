package com.wm.lang.ns;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.g11n.util.iContext;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class NSNodeValuesTest {

    /** A service node as a client holds one: nothing to run. */
    static class Svc extends NSService {
        Svc(NSName name) { super(null, null, name, NSServiceType.create("java", "unknown")); }
        Svc(Values v) { super(null, v); }
        public Values invoke(Values pipe) { return pipe; }
        public IData invoke(IData pipe) { return pipe; }
    }

    @Test
    void recordSavedAndLoadedThroughValues() {
        NSRecord rec = new NSRecord(null, "order", 0);
        rec.addField("id", NSField.FIELD_STRING, 0);
        NSRecord lines = (NSRecord) rec.addField("lines", NSField.FIELD_RECORD, 1);
        lines.addField("qty", NSField.FIELD_OBJECT, 0);

        NSRecord back = (NSRecord) NSField.create(null, rec.getValues());

        assertEquals("order", back.getName());
        assertEquals(1, back.getFieldByName("lines").getDimensions());
        assertSame(back, back.getFieldByName("id").getParentRecord());
        assertNotNull(NSRecordWmPathProcessor.get(back, "/lines;2;1/qty;3;0"));
    }

    @Test
    void serviceSavedAndLoadedThroughValues() {
        Svc svc = new Svc(NSName.create("a.b:svc"));
        NSRecord in = new NSRecord(null);
        in.addField("x", NSField.FIELD_STRING, 0);
        svc.setSignature(new NSSignature(in, new NSRecord(null)));
        svc.setIContextPolicy(new iContext("ServerDefault"));

        Svc back = new Svc(svc.getValues());

        assertEquals("a.b:svc", back.getNSName().getFullName());
        assertEquals("java", back.getServiceType().getType());
        assertEquals("x", back.getSignature().getInput().getField(0).getName());
        assertEquals("ServerDefault", back.getIContextPolicy().toString());
        assertEquals(iContext.getDefault().toString(), back.getIContext().toString());
    }

    @Test
    void schemaSavedAndLoadedThroughValues() {
        NSSchema schema = NSSchema.create(null, null, NSName.create("a:schema"));
        NSSchema back = NSSchema.create(null, schema.getValues());
        assertEquals("a:schema", back.getNSName().getFullName());
        assertTrue(back.getNodeTypeObj().equals(NSSchema.TYPE));
    }
}
