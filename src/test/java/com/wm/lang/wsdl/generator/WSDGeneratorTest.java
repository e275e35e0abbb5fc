/*
 * Tests the WSDL generator and its schema and port-type builders by building records, fields,
 * messages and operations in memory, running a builder or the generator over them, and checking
 * the text written. The builder tests share one XSDContext across calls, so each generate call
 * appends to the namespace buffer that getXSDSrc later reads back. The generator tests read the
 * result from the IData key source. Where it matters, they parse it with a namespace-aware DOM
 * parser, so an undeclared prefix or broken nesting fails the test instead of slipping past a
 * substring check.
 */
package com.wm.lang.wsdl.generator;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Operation;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.Signature;
import com.wm.lang.wsdl.WSD;
import com.wm.util.Name;
import com.wm.util.QName;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class WSDGeneratorTest {

    /** The schema builders write each field into its namespace's buffer, which reads as a schema. */
    @Test
    void stringAndObjectBuildersWriteTheFieldsDeclarations() throws Exception {
        // The XML Schema namespace; types created under it give the fields the xsd:string base
        // that the assertions look for.
        Name xsd = Name.create("http://www.w3.org/2001/XMLSchema");
        NSRecord rec = new NSRecord(null);
        NSField plain = rec.addField("plain", NSField.FIELD_STRING, 0);
        // Deriving a new type from xsd:string, rather than using xsd:string itself, gives the
        // field a type of its own; the assertions expect it written as a simpleType named plain
        // with base xsd:string.
        plain.setContentType((ContentType) DatatypeFactory.deriveFrom(DatatypeFactory.create(xsd, "string")));
        NSField color = rec.addField("color", NSField.FIELD_STRING, 0);
        SimpleType colors = DatatypeFactory.deriveFrom(DatatypeFactory.create(xsd, "string"));
        // One enumeration facet with two values; the test later looks for the green value as an
        // xsd:enumeration element.
        colors.setFacets(IDataFactory.create(new Object[][] { { "enumeration", new String[] { "red", "green" } } }));
        color.setContentType((ContentType) colors);
        XSDContext ctx = new XSDContext();
        // The namespace is taken from the first field and passed to the three string-builder
        // calls. The item assertion also relies on the object builder, which gets no namespace,
        // writing into this same buffer.
        Name ns = SourceBuilders.getXmlNamespace(plain);

        StringSrcBuilder.generate(plain, ctx, ns);
        StringSrcBuilder.generate(color, ctx, ns);
        // A leading @ marks an attribute field: the assertion expects an xsd:attribute named code,
        // without the @.
        StringSrcBuilder.generate(rec.addField("@code", NSField.FIELD_STRING, 0), ctx, ns);
        ObjectSrcBuilder.generate(rec.addField("item", NSField.FIELD_OBJECT, 0), ctx);

        // The buffer holds bare declarations with no schema root around them.
        String src = ctx.getXSDSrc(ns).toString();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Wrapping the text in an xsd:schema root that declares the xsd prefix lets the parser
        // check that it is well formed and that every xsd: prefix resolves; a parse error throws
        // and fails the test before any assertion runs.
        dbf.newDocumentBuilder().parse(new InputSource(new StringReader(
                "<xsd:schema xmlns:xsd=\"" + xsd + "\">" + src + "</xsd:schema>")));
        assertTrue(src.contains("<xsd:simpleType name=\"plain\">") && src.contains("base=\"xsd:string\""), src);
        assertTrue(src.contains("<xsd:simpleType name=\"color\">") && src.contains("<xsd:enumeration value=\"green\"/>"), src);
        assertTrue(src.contains("<xsd:attribute name=\"code\" type=\"xsd:string\""), src);
        assertTrue(src.contains("<xsd:element name=\"item\" type=\"xsd:anyType\""), src);
    }

    /** Two string fields of one name in one namespace write one named simpleType. */
    @Test
    void aStringFieldsTypeIsWrittenOncePerName() throws Exception {
        Name xsd = Name.create("http://www.w3.org/2001/XMLSchema");
        XSDContext ctx = new XSDContext();
        // Set inside the loop and read after it; the test relies on both fields resolving to the
        // same namespace, so both calls write to one buffer.
        Name ns = null;
        // Two separate records each get their own field named plain, so the second call sees a new
        // field object whose name is already written in this context.
        for (NSRecord rec : new NSRecord[] { new NSRecord(null), new NSRecord(null) }) {
            NSField plain = rec.addField("plain", NSField.FIELD_STRING, 0);
            plain.setContentType((ContentType) DatatypeFactory.deriveFrom(DatatypeFactory.create(xsd, "string")));
            ns = SourceBuilders.getXmlNamespace(plain);
            StringSrcBuilder.generate(plain, ctx, ns);
        }
        String src = ctx.getXSDSrc(ns).toString();
        // Equal first and last positions mean the second call wrote no second declaration of
        // plain.
        assertEquals(src.indexOf("name=\"plain\""), src.lastIndexOf("name=\"plain\""), src);
    }

    /** As the descriptor does: one message per record, the schemas cut from the wsdl:types. */
    @Test
    void writesTheMessagesRecordsAsSchemaTypes() throws Exception {
        NSRecord rec = new NSRecord(null);
        rec.setName("Order");
        rec.addField("item", NSField.FIELD_STRING, 0);
        rec.addField("qty", NSField.FIELD_STRING, 0);
        // The message, the type name URI and the WSD's last argument all use urn:shop, which the
        // assertions expect to see in the schemas.
        Message msg = Message.create(QName.create("urn:shop", "Order"), null);
        msg.setNSRecord(rec);
        msg.setTypeNameURI("urn:shop");
        msg.setGenerateTypeNameWithPrefix(false);
        msg.setUseSoapRpc(false);
        msg.setUseSoapLiteral(false);
        // A WSD holding only this message, with no services, bindings, folders or extended
        // elements.
        WSD wsd = WSD.create(new Service[0], new Binding[0], new Message[] {msg}, new Folder[0],
                new ExtendedElement[0], "shop", "urn:shop");

        // The output carries the document text under source, beside a DUPLICATES_RESOLVED map.
        IData out = new WSDGenerator().generate(wsd, true);

        IDataCursor c = out.getCursor();
        String src = IDataUtil.getString(c, "source");
        assertTrue(IDataUtil.get(c, "DUPLICATES_RESOLVED") instanceof java.util.HashMap);
        int types = src.indexOf("<wsdl:types>");
        assertTrue(types > -1 && src.indexOf("</wsdl:types>") > types, src);
        // Cutting from the types open tag to its close tag keeps the field-name checks from
        // matching text in the message section.
        String schemas = src.substring(types, src.indexOf("</wsdl:types>"));
        assertTrue(schemas.contains("xsd:schema") && schemas.contains("urn:shop"), schemas);
        assertTrue(schemas.contains("\"item\"") && schemas.contains("\"qty\""), schemas);
        assertTrue(src.contains("<wsdl:message name=\"Order\">"), src);
        // Ending in the definitions close tag shows the document was finished after the types and
        // messages.
        assertTrue(src.trim().endsWith("</wsdl:definitions>"), src);
    }

    /** The wsdl: and tns: prefixes the source uses are declared, so a namespace-aware parser reads it. */
    @Test
    void declaresTheWsdlAndTnsPrefixes() throws Exception {
        // With nothing in the WSD, only the root element and its declarations are under test.
        WSD wsd = WSD.create(new Service[0], new Binding[0], new Message[0], new Folder[0],
                new ExtendedElement[0], "shop", "urn:shop");
        String src = IDataUtil.getString(new WSDGenerator().generate(wsd, false).getCursor(), "source");

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // A namespace-aware parse throws on any undeclared prefix, so reaching the root already
        // shows that the prefixes used are declared.
        Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(src))).getDocumentElement();

        assertEquals("http://schemas.xmlsoap.org/wsdl/", root.getNamespaceURI(), src);
        // getAttribute with the qualified name reads the xmlns:tns declaration itself.
        assertEquals("urn:shop", root.getAttribute("xmlns:tns"), src);
    }

    /** A null fault entry writes no line, so the output message is written once. */
    @Test
    void nullFaultDoesNotRepeatTheOutputMessage() {
        Message out = Message.create(QName.create("urn:shop", "OrderOut"), null);
        // The TYPE_OUTPUT signature carries the output message; the one-element array holding a
        // null is the fault entry under test.
        Operation op = Operation.create("order", null, Signature.create(out, null, Signature.TYPE_OUTPUT, null),
                null, new Signature[] { null }, null);
        // The context collects the written text in _wsdSrc, which is read directly below.
        WSDContext ctx = new WSDContext();
        PortTypeSrcBuilder.generate(Folder.create(QName.create("urn:shop", "Shop"), new Operation[] { op }), ctx);
        String src = ctx._wsdSrc.toString();
        // Equal first and last positions of the output tag mean only one output element; a null
        // fault that fell back to the output message would make a second.
        assertEquals(src.indexOf("<wsdl:output"), src.lastIndexOf("<wsdl:output"), src);
        // The null entry is skipped entirely rather than written as an empty fault.
        assertFalse(src.contains("<wsdl:fault"), src);
    }
}
