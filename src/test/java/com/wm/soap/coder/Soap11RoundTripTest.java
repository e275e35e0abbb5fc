/*
 * Round-trips simple values through the SOAP 1.1 encoding style. encode writes each IData entry as
 * a typed element inside a doc wrapper. decode parses that text and replays its elements, depth
 * first, into a style decoder that builds a pipeline in the context. Between them, the two helpers
 * let the tests check typed values, nil, hexBinary, a bad array type and the registry's coder
 * bookkeeping without a full SOAP message.
 */
package com.wm.soap.coder;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.soap.encoding.IntegerCoder;
import com.wm.util.QName;

class Soap11RoundTripTest {

    /**
     * Declares xsi, xsd and SOAP-ENC on the wrapper so that xsi:type values such as xsd:int
     * resolve on decoding; encode starts with it, and the hand-written inputs build on it.
     */
    private static final String ENVELOPE_OPEN = "<?xml version=\"1.0\"?><Body xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">";

    /** Writes an IData of simple values the way a body writer drives the style encoder. */
    static String encode(IData data) throws Exception {
        StringWriter w = new StringWriter();
        Context ctx = Context.create(Context.FOR_ENCODING);
        // The xsd prefix is registered before encoding so that the type names written in xsi:type
        // use it.
        ctx.addNamespaceDeclaration(SoapConstants.SCHEMA_10_NS, SoapConstants.PREFIX_FOR_SCHEMA_10_NS);
        StyleEncoder enc = EncodingStyles.createStyleEncoder(SoapConstants.SOAP_ENCODING_11_NS, w, ctx);
        EncodingRegistry er = EncodingStyles.current().getEncodingRegistry(SoapConstants.SOAP_ENCODING_11_NS);
        w.write(ENVELOPE_OPEN);
        // doc is written with no schema type; it is the struct holding the entries.
        enc.writeOpenTag("doc", null, (QName) null, null, Stylist.IGNORE_POSITION);
        IDataCursor c = data.getCursor();
        while (c.next()) {
            Object v = c.getValue();
            // The schema type comes from the value's class, so an Integer is tagged xsd:int as the
            // test checks; a null value would throw at getClass.
            enc.writeOpenTag(c.getKey(), null, er.getSchemaType(v.getClass()), null, Stylist.IGNORE_POSITION);
            // The coder for the class turns the value into text; Ann & Bob surviving the round
            // trip shows the ampersand is escaped on the way out.
            enc.writeValue(((ISimpleTypeCoder) er.getTypeCoder(v.getClass())).encode(v));
            enc.writeCloseTag();
        }
        c.destroy();
        enc.writeCloseTag();
        w.write("</Body>");
        return w.toString();
    }

    /** Feeds the elements under the body to the SOAP 1.1 decoder and returns the pipeline it built. */
    static IData decode(String xml) throws Exception {
        Document doc = new Document(xml, null, null, false, true);
        Context ctx = Context.create(Context.FOR_DECODING);
        StyleDecoder dec = EncodingStyles.createStyleDecoder(SoapConstants.SOAP_ENCODING_11_NS, ctx);
        // The decoder is registered under its own style, and that style is pushed as current, so
        // the elements fed below are handled by it.
        ctx.putStyleDecoder(SoapConstants.SOAP_ENCODING_11_NS, dec);
        ctx.pushEncodingStyle(SoapConstants.SOAP_ENCODING_11_NS);
        // A root state marks the top level; values decoded under it are collected into the context
        // pipeline.
        ProcessingState root = new ProcessingState();
        root.setRoot(true);
        ctx.pushState(root);
        walk(dec, (Node) doc.getDocumentElement());
        return ctx.getPipeline();
    }

    private static void walk(StyleDecoder dec, Node parent) throws Exception {
        // Depth first, in document order: startElement, then any text, then the children, then
        // endElement.
        for (Node n = parent.getFirstChildWm(); n != null; n = n.getNextSiblingWm()) {
            if (n instanceof ElementNode) {
                dec.startElement((ElementNode) n);
                // Text is passed only when the first child is not an element, so an element whose
                // first child is an element gets no characters call.
                if (n.getFirstChildWm() != null && !(n.getFirstChildWm() instanceof ElementNode))
                    dec.characters(n.getText());
                walk(dec, n);
                dec.endElement();
            }
        }
    }

    @Test
    void idataEncodesAndDecodesBack() throws Exception {
        IData in = IDataFactory.create();
        IDataCursor c = in.getCursor();
        IDataUtil.put(c, "name", "Ann & Bob");
        IDataUtil.put(c, "age", Integer.valueOf(42));
        IDataUtil.put(c, "rate", Double.valueOf(1.5));
        c.destroy();
        String xml = encode(in);
        assertTrue(xml.contains("xsi:type=\"xsd:int\""), xml);

        IData out = decode(xml);
        IDataCursor o = out.getCursor();
        assertEquals("Ann & Bob", IDataUtil.get(o, "name"));
        assertEquals(Integer.valueOf(42), IDataUtil.get(o, "age"));
        assertEquals(Double.valueOf(1.5), IDataUtil.get(o, "rate"));
    }

    @Test
    void nilAndHexBinaryElementsDecodeAndBadArrayTypeFails() throws Exception {
        // a is nil, b is typed int, and h carries hex digits in mixed case that must decode to the
        // two bytes shown.
        IData out = decode(ENVELOPE_OPEN + "<doc><a xsi:nil=\"true\"/><b xsi:type=\"xsd:int\">7</b><h xsi:type=\"xsd:hexBinary\">0aFF</h></doc></Body>");
        IDataCursor o = out.getCursor();
        assertTrue(o.first("a"));
        assertNull(o.getValue());
        assertEquals(Integer.valueOf(7), IDataUtil.get(o, "b"));
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, (byte[]) IDataUtil.get(o, "h"));
        // The arrayType xsd:int[x has no closing bracket and no numeric size, so decoding must
        // throw SoapCoderRuntimeException.
        assertThrows(SoapCoderRuntimeException.class, () -> decode(ENVELOPE_OPEN
                + "<doc><list xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"xsd:int[x\"><i>1</i></list></doc></Body>"));
    }

    /** A schema type shared by two classes keeps its coder until the last of them is unregistered. */
    @Test
    void sharedSchemaTypeKeepsItsCoderUntilItsLastClassGoes() throws Exception {
        // A fresh registry, so this test does not touch the one that EncodingStyles holds.
        EncodingRegistry er = new EncodingRegistry();
        QName q = QName.create("urn:t", "int");
        IntegerCoder coder = new IntegerCoder();
        // The coder is registered under the QName, and then for two classes mapped to that QName.
        er.register(q, coder);
        er.register(Integer.class, q, coder);
        er.register(Short.class, q, coder);
        // Removing Short leaves Integer mapped, so the QName keeps its coder; removing Integer,
        // the last one, clears it.
        er.unregister(Short.class);
        assertSame(coder, er.getTypeCoder(q));
        er.unregister(Integer.class);
        assertNull(er.getTypeCoder(q));
    }
}
