/*
 * Converts a small XML schema with a required attribute and a repeating element into a document
 * type in the shared namespace, then validates IData against it. A filled order with prefixed keys
 * passes. An empty order fails with a VV-005 error that names @status.
 */
package com.wm.lang.schema.conv;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.SchemaTestSupport;
import com.wm.lang.schema.Validator;
import com.wm.lang.schema.xsd.XSDSourceBuilder;
import com.wm.util.QName;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Locale;

class ConverterTest {

    /**
     * Order holds an int id and one or two string items, plus a required status attribute;
     * qualified element form puts the children in urn:convtest.
     */
    static final String XSD =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:convtest' xmlns:po='urn:convtest' elementFormDefault='qualified'>"
      + " <xs:element name='order'><xs:complexType><xs:sequence>"
      + "  <xs:element name='id' type='xs:int'/><xs:element name='item' type='xs:string' maxOccurs='2'/>"
      + " </xs:sequence><xs:attribute name='status' type='xs:string' use='required'/></xs:complexType></xs:element>"
      + "</xs:schema>";

    @TempDir Path dir;

    @Test
    void schemaBecomesADocumentTypeThatValidatesIData() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        String xsd = SchemaTestSupport.write(dir, "po.xsd", XSD);
        Values r = Converter.convert(ns, null, "convtest", "order", "@", XSDSourceBuilder.build(xsd),
            QName.create("urn:convtest", "order"), false, Locale.ENGLISH, false, null, null, false, null, false);
        assertTrue(r.getBoolean("isSuccessful"), r.toString());
        // The record is read back as convtest:order, built from the folder and name strings passed
        // to convert.
        NSNode record = ns.getNode(NSName.create("convtest:order"));
        assertNotNull(record);

        IData order = IDataFactory.create();
        IDataCursor c = order.getCursor();
        // Keys carry the po prefix for elements and @ for the attribute, and item is a String
        // array because maxOccurs is 2.
        c.insertAfter("@status", "open");
        c.insertAfter("po:id", "42");
        c.insertAfter("po:item", new String[] { "a" });
        IData good = IDataFactory.create();
        // The record is checked against a wrapper that holds the order under po:order.
        good.getCursor().insertAfter("po:order", order);
        assertTrue(Values.use(Validator.create(good, record).validate()).getBoolean("isValid"));

        IData bad = IDataFactory.create();
        // The empty order lacks the required attribute, so the errors must include VV-005 together
        // with @status.
        bad.getCursor().insertAfter("po:order", IDataFactory.create());
        String errors = Validator.create(bad, record).validate().toString();
        assertTrue(errors.contains("VV-005") && errors.contains("@status"), errors);
    }

}
