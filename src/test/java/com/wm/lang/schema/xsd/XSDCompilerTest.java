/*
 * Writes XSD text to a temporary directory, builds sources with XSDSourceBuilder.build and
 * compiles them with XSDCompiler.compileXSD or compileIntoTransientSchemas. Results are read from
 * a Values under schemaArray, isSuccessful and errors, where each error carries an errorCode.
 * Validity is checked by creating a Validator on an XML document and a schema, setting the
 * namespace and calling validate, then reading isValid. Other cases build a schema from an
 * NSRecord with CreateXSD, encode schema components back to text with XSDCoderFactory, and map
 * draft built-in type names.
 */
package com.wm.lang.schema.xsd;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.b2b.client.Context;
import com.wm.app.b2b.client.ns.NSQuery;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.SchemaTestSupport;
import com.wm.lang.schema.Validator;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.lang.schema.datatypev2.WmUnion;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.xsd.coder.XSDCoderFactory;
import com.wm.xsd.component.XSComponentFactory;
import com.wm.xsd.component.XSSchema;
import com.wm.xsd.util.BuiltInSimpleTypes;
import com.wm.xsd.util.CreateXSD;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Locale;

class XSDCompilerTest {

    /**
     * One order element holds an int id and one or two string items, plus a required status
     * attribute limited to "open" or "closed". With elementFormDefault qualified, the child
     * elements must be in urn:xsdtest too.
     */
    static final String XSD =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:xsdtest' xmlns:po='urn:xsdtest' elementFormDefault='qualified'>"
      + " <xs:element name='order'><xs:complexType><xs:sequence>"
      + "  <xs:element name='id' type='xs:int'/>"
      + "  <xs:element name='item' type='xs:string' maxOccurs='2'/>"
      + " </xs:sequence><xs:attribute name='status' type='po:Status' use='required'/></xs:complexType></xs:element>"
      + " <xs:simpleType name='Status'><xs:restriction base='xs:string'>"
      + "  <xs:enumeration value='open'/><xs:enumeration value='closed'/></xs:restriction></xs:simpleType>"
      + "</xs:schema>";

    /**
     * JUnit gives each test its own empty directory, so the file names used in different tests
     * cannot collide.
     */
    @TempDir Path dir;

    @Test
    void compiledSchemaValidatesXml() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        Values r = XSDCompiler.compileXSD(ns, null, NSName.create("xsdtest:po"),
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "po.xsd", XSD)),
            false, false, true, Locale.ENGLISH, null, false);
        // The first schema in schemaArray is the one whose target namespace is urn:xsdtest, and it
        // is used to validate the instances.
        NSSchema[] schemas = (NSSchema[]) r.get("schemaArray");
        assertEquals("urn:xsdtest", schemas[0].getTargetNamespace());

        Validator ok = Validator.create(SchemaTestSupport.xml(
            "<po:order xmlns:po='urn:xsdtest' status='open'><po:id>1</po:id><po:item>a</po:item></po:order>"), schemas[0]);
        ok.setNamespace(ns);
        IData good = ok.validate();
        assertTrue(Values.use(good).getBoolean("isValid"), good.toString());

        // This instance breaks three rules: "lost" is not in the Status enumeration, "x" is not an
        // int, and a third item goes past maxOccurs 2.
        Validator v = Validator.create(SchemaTestSupport.xml(
            "<po:order xmlns:po='urn:xsdtest' status='lost'><po:id>x</po:id><po:item>a</po:item><po:item>b</po:item><po:item>c</po:item></po:order>"),
            schemas[0]);
        v.setNamespace(ns);
        // The test relies on -1 letting every error through, so that the attribute, id and item
        // errors all show up in the output.
        v.setMaximumErrors(-1);
        String errors = v.validate().toString();
        // The third item is reported under NV-009 as unexpected; the paths /order/@status and
        // /order/id locate the other two faults.
        assertTrue(errors.contains("NV-009") && errors.contains("Element item is unexpected"), errors);
        assertTrue(errors.contains("/order/@status") && errors.contains("/order/id"), errors);
    }

    @Test
    void aSchemaTheNamespaceRefusesToRegisterIsACompileError() throws Exception {
        // The schema is compiled first. Its registration is then run again through formalize with
        // a workspace whose NSQuery throws on registerSchema, and the failure must come back as
        // isSuccessful false from packageResults.
        Values r = XSDCompiler.compileXSD(SchemaTestSupport.namespace(), null, NSName.create("xsdtest:refused"),
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "refused.xsd", XSD)),
            true, false, true, Locale.ENGLISH, null, false);
        XSDWorkspace w = new XSDWorkspace();
        // The anonymous NSQuery is built with a null Context and overrides only registerSchema, so
        // that it fails with "name taken".
        w.ns = new NSQuery((Context) null) {
            public boolean registerSchema(NSSchema schema) throws NSException { throw new NSException("name taken"); }
        };
        w.uriSchemaPairs.put("urn:xsdtest", ((NSSchema[]) r.get("schemaArray"))[0]);
        XSDCompiler.formalize(w);
        assertFalse(w.packageResults().getBoolean("isSuccessful"));
    }

    @Test
    void maxOccursBelowMinOccursIsACompileError() throws Exception {
        // Raising minOccurs to 3 above maxOccurs 2 on the item element must make the first
        // reported error XSDC-012.
        String bad = XSD.replace("maxOccurs='2'", "minOccurs='3' maxOccurs='2'");
        Values r = XSDCompiler.compileXSD(SchemaTestSupport.namespace(), null, null,
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "bad.xsd", bad)),
            true, false, true, Locale.ENGLISH, null, false);
        assertFalse(r.getBoolean("isSuccessful"));
        assertEquals("XSDC-012", r.getValuesArray("errors")[0].getString("errorCode"));
    }

    @Test
    void october2000DraftSchemaRestrictsSimpleTypes() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        // This schema uses the October 2000 draft namespace as its default, so the built-in names
        // and facets carry no prefix. With maxLength 3, "abc" passes and "abcd" fails.
        String xsd = "<schema xmlns='http://www.w3.org/2000/10/XMLSchema' targetNamespace='urn:cr' xmlns:cr='urn:cr'>"
          + "<simpleType name='Code'><restriction base='string'><maxLength value='3'/></restriction></simpleType>"
          + "<element name='c' type='cr:Code'/></schema>";
        Values r = XSDCompiler.compileXSD(ns, null, NSName.create("xsdtest:cr"),
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "cr.xsd", xsd)),
            false, false, true, Locale.ENGLISH, null, false);
        NSSchema schema = ((NSSchema[]) r.get("schemaArray"))[0];
        Validator ok = Validator.create(SchemaTestSupport.xml("<x:c xmlns:x='urn:cr'>abc</x:c>"), schema);
        ok.setNamespace(ns);
        assertTrue(Values.use(ok.validate()).getBoolean("isValid"));
        Validator bad = Validator.create(SchemaTestSupport.xml("<x:c xmlns:x='urn:cr'>abcd</x:c>"), schema);
        bad.setNamespace(ns);
        assertFalse(Values.use(bad.validate()).getBoolean("isValid"));
    }

    @Test
    void restrictionKeepsTheBasePatternAndExclusiveBound() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        // Three restricts Lower, so a value must match both [a-z]+ and .{3}: "ab1" has three
        // characters but a digit. Text3 applies the same pattern on simple content. Digit adds
        // minInclusive 0 to Below, and "10" must still fail Below's maxExclusive 10.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:res' xmlns:t='urn:res'>"
          + "<xs:simpleType name='Lower'><xs:restriction base='xs:string'><xs:pattern value='[a-z]+'/></xs:restriction></xs:simpleType>"
          + "<xs:simpleType name='Three'><xs:restriction base='t:Lower'><xs:pattern value='.{3}'/></xs:restriction></xs:simpleType>"
          + "<xs:complexType name='Text'><xs:simpleContent><xs:extension base='t:Lower'/></xs:simpleContent></xs:complexType>"
          + "<xs:complexType name='Text3'><xs:simpleContent><xs:restriction base='t:Text'><xs:pattern value='.{3}'/></xs:restriction></xs:simpleContent></xs:complexType>"
          + "<xs:simpleType name='Below'><xs:restriction base='xs:decimal'><xs:maxExclusive value='10'/></xs:restriction></xs:simpleType>"
          + "<xs:simpleType name='Digit'><xs:restriction base='t:Below'><xs:minInclusive value='0'/></xs:restriction></xs:simpleType>"
          + "<xs:element name='s' type='t:Three'/><xs:element name='c' type='t:Text3'/><xs:element name='d' type='t:Digit'/></xs:schema>";
        Values r = XSDCompiler.compileXSD(ns, null, NSName.create("xsdtest:res"),
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "res.xsd", xsd)),
            false, false, true, Locale.ENGLISH, null, false);
        assertTrue(r.getBoolean("isSuccessful"), r.toString());
        NSSchema schema = ((NSSchema[]) r.get("schemaArray"))[0];
        // Each row gives the element name, its text content and the expected isValid.
        String[][] cases = { { "s", "abc", "true" }, { "s", "ab1", "false" }, { "c", "abc", "true" }, { "c", "ab1", "false" },
            { "d", "9", "true" }, { "d", "10", "false" } };
        for (String[] c : cases) {
            String xml = "<t:" + c[0] + " xmlns:t='urn:res'>" + c[1] + "</t:" + c[0] + ">";
            Validator v = Validator.create(SchemaTestSupport.xml(xml), schema);
            v.setNamespace(ns);
            assertEquals(Boolean.parseBoolean(c[2]), Values.use(v.validate()).getBoolean("isValid"), xml);
        }
    }

    @Test
    void chameleonIncludeIsFollowed() throws Exception {
        // types.xsd declares no target namespace, and main.xsd includes it under urn:xsdtest. Its
        // Code type must therefore be found as po:Code and as "Code" in the compiled schema.
        SchemaTestSupport.write(dir, "types.xsd",
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
          + "<xs:simpleType name='Code'><xs:restriction base='xs:string'><xs:maxLength value='3'/></xs:restriction></xs:simpleType></xs:schema>");
        String main = SchemaTestSupport.write(dir, "main.xsd",
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:xsdtest' xmlns:po='urn:xsdtest'>"
          + "<xs:include schemaLocation='types.xsd'/><xs:element name='code' type='po:Code'/></xs:schema>");
        // build follows the include, giving two sources: the main file and the included one.
        assertEquals(2, XSDSourceBuilder.build(main).length);
        NSSchema[] schemas = XSDCompiler.compileIntoTransientSchemas(SchemaTestSupport.namespace(), main, false);
        assertNotNull(schemas[0].getSimpleType("Code"));
    }

    @Test
    void openRecordSchemaAllowsExtraContent() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        NSRecord doc = new NSRecord(ns, "doc", 0);
        doc.setNSName(NSName.create("xsdtest:doc"));
        NSRecord address = (NSRecord) doc.addField("address", NSField.FIELD_RECORD, 0);
        address.addField("city", NSField.FIELD_STRING, 0);
        address.setClosed(false);
        // generateXSD returns the schema under "xsd", with its text under "source"; the text is
        // written out and compiled again.
        IData xsd = (IData) IDataUtil.get(CreateXSD.generateXSD(doc, IDataFactory.create()).getCursor(), "xsd");
        String src = SchemaTestSupport.write(dir, "open.xsd", IDataUtil.getString(xsd.getCursor(), "source"));
        NSSchema schema = XSDCompiler.compileIntoTransientSchemas(ns, src, false)[0];
        // Since address was set open with setClosed(false), elements not declared in the record,
        // here two zip elements, must not make the instance invalid.
        for (String xml : new String[] { "<address><city>Rome</city></address>", "<address><city>Rome</city><zip>1</zip><zip>2</zip></address>" }) {
            Validator v = Validator.create(SchemaTestSupport.xml(xml), schema);
            v.setNamespace(ns);
            assertTrue(Values.use(v.validate()).getBoolean("isValid"), xml);
        }
    }

    @Test
    void inlineRecordAfterAReferenceImportsOnlyIntoItsOwnSchema() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        NSRecord other = new NSRecord(ns, "other", 0);
        other.setNSName(NSName.create("xsdtest:other"));
        NSRecord doc = new NSRecord(ns, "doc", 0);
        doc.setNSName(NSName.create("xsdtest:doc"));
        // The reference field r is placed in urn:a, and the inline record b holds a field c in
        // urn:c; generateXSD emits a separate import-xsd entry for each imported namespace.
        doc.addField(new NSRecordRef(ns, "r", other, 0)).setXmlNamespace(Name.create("urn:a"));
        NSRecord b = (NSRecord) doc.addField("b", NSField.FIELD_RECORD, 0);
        b.addField("c", NSField.FIELD_STRING, 0).setXmlNamespace(Name.create("urn:c"));
        IDataCursor c = ((IData) IDataUtil.get(CreateXSD.generateXSD(doc, IDataFactory.create()).getCursor(), "xsd")).getCursor();
        String a = null;
        // The loop keeps the source whose targetNamespace is urn:a; c belongs to the inline record
        // b, so that source must not mention urn:c.
        while (c.next("import-xsd")) {
            String src = IDataUtil.getString(((IData) c.getValue()).getCursor(), "source");
            a = src.contains("targetNamespace=\"urn:a\"") ? src : a;
        }
        assertFalse(a.contains("urn:c"), a);
    }

    @Test
    void unionWithoutMemberTypesIsWrittenWellFormed() throws Exception {
        XSSchema s = XSComponentFactory.createSchema(null);
        // A union built with an empty member array is encoded on its own in a schema with no
        // target namespace.
        s.addTypeDefinition(XSComponentFactory.createSimpleType(QName.create(null, "U"), new WmUnion(new Datatype[0])));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0).encode(out, s, XSComponentFactory.createNamespaces());
        // The output must not contain a closing union tag.
        assertFalse(out.toString("UTF-8").contains("</xsd:union>"), out.toString("UTF-8"));
    }

    @Test
    void writingASchemaTwiceKeepsEnumerationValuesThatNeedEscaping() throws Exception {
        // The first-family WmString gets an enumeration value holding "&", which has to be escaped
        // when written as XML.
        com.wm.lang.schema.datatype.WmString st = new com.wm.lang.schema.datatype.WmString();
        st.setFacets(IDataFactory.create(new Object[][] { { "enumeration", new String[] { "a&b" } } }));
        XSSchema s = XSComponentFactory.createSchema(null);
        s.addTypeDefinition(XSComponentFactory.createSimpleType(QName.create(null, "E"), st));
        ByteArrayOutputStream first = new ByteArrayOutputStream(), second = new ByteArrayOutputStream();
        XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0).encode(first, s, XSComponentFactory.createNamespaces());
        XSDCoderFactory.create(XSDCoderFactory.VERSION_1_0).encode(second, s, XSComponentFactory.createNamespaces());
        // The same schema is encoded twice with separate coders; equal outputs show the value is
        // written the same way both times.
        assertEquals(first.toString("UTF-8"), second.toString("UTF-8"));
    }

    @Test
    void draftNegativeIntegerMapsToRecNegativeInteger() {
        QName rec = QName.create("http://www.w3.org/2001/XMLSchema", "negativeInteger");
        // negativeInteger from both the October and the August 2000 draft namespaces must map to
        // the same name in the 2001 namespace.
        assertEquals(rec, BuiltInSimpleTypes.map(QName.create("http://www.w3.org/2000/10/XMLSchema", "negativeInteger")));
        assertEquals(rec, BuiltInSimpleTypes.map(QName.create("http://www.w3.org/2000/08/XMLSchema", "negativeInteger")));
    }

    @Test
    void extensionSequencesTheContentOfBaseAndExtension() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        // D appends an any element with processContents skip after B's element a, so a D needs an
        // a followed by one more element, and a lone a is invalid. F extends the empty sequence of
        // E with a, so a single a is enough.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:ext' xmlns:t='urn:ext'>"
          + "<xs:complexType name='B'><xs:sequence><xs:element name='a' type='xs:string'/></xs:sequence></xs:complexType>"
          + "<xs:complexType name='D'><xs:complexContent><xs:extension base='t:B'>"
          + "<xs:sequence><xs:any processContents='skip'/></xs:sequence></xs:extension></xs:complexContent></xs:complexType>"
          + "<xs:complexType name='E'><xs:sequence/></xs:complexType>"
          + "<xs:complexType name='F'><xs:complexContent><xs:extension base='t:E'>"
          + "<xs:sequence><xs:element name='a' type='xs:string'/></xs:sequence></xs:extension></xs:complexContent></xs:complexType>"
          + "<xs:element name='d' type='t:D'/><xs:element name='f' type='t:F'/></xs:schema>";
        Values r = XSDCompiler.compileXSD(ns, null, NSName.create("xsdtest:ext"),
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "ext.xsd", xsd)),
            false, false, true, Locale.ENGLISH, null, false);
        NSSchema schema = ((NSSchema[]) r.get("schemaArray"))[0];
        String[][] cases = { { "<t:d xmlns:t='urn:ext'><a>x</a><z/></t:d>", "true" }, { "<t:d xmlns:t='urn:ext'><a>x</a></t:d>", "false" },
            { "<t:f xmlns:t='urn:ext'><a>x</a></t:f>", "true" } };
        for (String[] c : cases) {
            Validator v = Validator.create(SchemaTestSupport.xml(c[0]), schema);
            v.setNamespace(ns);
            assertEquals(Boolean.parseBoolean(c[1]), Values.use(v.validate()).getBoolean("isValid"), c[0]);
        }
    }

    @Test
    void draft1999SimpleTypeWithFacetsButNoBaseIsACompileError() throws Exception
    {
        // Under the 1999 draft namespace, a simpleType that carries maxLength but names no base
        // must fail with XSDC-013 as its first error.
        String xsd = "<schema xmlns='http://www.w3.org/1999/XMLSchema' targetNamespace='urn:lc' xmlns:t='urn:lc'>"
          + "<simpleType name='Code'><maxLength value='3'/></simpleType><element name='c' type='t:Code'/></schema>";
        Values r = XSDCompiler.compileXSD(SchemaTestSupport.namespace(), null, null,
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "lc.xsd", xsd)),
            true, false, true, Locale.ENGLISH, null, false);
        assertFalse(r.getBoolean("isSuccessful"));
        assertEquals("XSDC-013", r.getValuesArray("errors")[0].getString("errorCode"), r.toString());
    }

    @Test
    void draft1999TypesThatNameEachOtherAsBaseAreACompileError() throws Exception
    {
        // A takes B as its base and B takes A, so neither can be resolved; the first error must be
        // XSDC-006.
        String xsd = "<schema xmlns='http://www.w3.org/1999/XMLSchema' targetNamespace='urn:lc' xmlns:t='urn:lc'>"
          + "<simpleType name='A' base='t:B'/><simpleType name='B' base='t:A'/><element name='c' type='t:A'/></schema>";
        Values r = XSDCompiler.compileXSD(SchemaTestSupport.namespace(), null, null,
            (XSDSource[]) XSDSourceBuilder.build(SchemaTestSupport.write(dir, "loop.xsd", xsd)),
            true, false, true, Locale.ENGLISH, null, false);
        assertFalse(r.getBoolean("isSuccessful"));
        assertEquals("XSDC-006", r.getValuesArray("errors")[0].getString("errorCode"), r.toString());
    }
}
