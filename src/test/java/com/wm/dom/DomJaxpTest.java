/*
 * Tests the com.wm.dom JAXP and DOM implementation through the standard javax.xml and org.w3c.dom
 * interfaces. It covers parsing a document with an internal DTD, reading namespaces, entities and
 * notations, and building and serializing a new document. It also covers the builder's entity
 * resolver and error handler, name checks on node creation, DOMImplementationImpl.createDocument,
 * and the messages printed by DOMExceptionImpl.main.
 */
package com.wm.dom;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class DomJaxpTest
{
    /**
     * The internal subset declares one entity and one notation. The root binds prefix q and has
     * two children with no whitespace between them, and the second child holds a reference to the
     * entity.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE r [<!ENTITY e \"entity text\"><!NOTATION gif SYSTEM \"image/gif\">]>\n"
        + "<r xmlns:q=\"urn:q\"><q:item n=\"1\">one</q:item><item n=\"2\">&e;</item></r>";

    @Test
    void parseWalkAndBuildThroughTheFactory() throws Exception
    {
        DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));

        Element root = doc.getDocumentElement();
        assertEquals("r", root.getTagName());
        assertEquals("1.0", doc.getXmlVersion());
        assertEquals("UTF-8", doc.getXmlEncoding());
        // With no whitespace text nodes, item(0) is q:item and item(1) is the second item.
        NodeList items = root.getChildNodes();
        assertEquals("urn:q", items.item(0).getNamespaceURI());
        // The entity reference is expanded, so the entity's text is the item's child.
        assertEquals("entity text", items.item(1).getFirstChild().getNodeValue());
        Entity e = (Entity) doc.getDoctype().getEntities().getNamedItem("e");
        assertEquals("entity text", e.getFirstChild().getNodeValue());
        assertEquals("image/gif",
            ((org.w3c.dom.Notation) doc.getDoctype().getNotations().getNamedItem("gif")).getSystemId());

        Document built = builder.newDocument();
        Element top = built.createElementNS("urn:b", "b:top");
        built.appendChild(top);
        // appendChild returns the node it added, so the text goes inside x; its < is written as
        // &lt; below.
        top.appendChild(built.createElement("x")).appendChild(built.createTextNode("a<b"));
        // A deep import copies root and its subtree from the parsed document into this one.
        top.appendChild(built.importNode(root, true));
        StringBuffer sb = new StringBuffer();
        ((com.wm.lang.xml.Document) built).appendGeneratedMarkup(sb);
        assertTrue(sb.toString().startsWith("<b:top xmlns:b=\"urn:b\"><x>a&lt;b</x><r xmlns:q=\"urn:q\">"),
                   sb.toString());
        // Matching is by qualified name, so only the prefixed item counts, not the plain item.
        assertEquals(1, built.getElementsByTagName("q:item").getLength());
    }

    @Test
    void doctypeEntitiesCanBeWalkedByIndex() throws Exception
    {
        Document doc = new DocumentBuilderFactoryImpl().newDocumentBuilder()
            .parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        org.w3c.dom.NamedNodeMap entities = doc.getDoctype().getEntities();
        assertEquals(1, entities.getLength());
        assertEquals("e", entities.item(0).getNodeName());
        assertEquals("entity text", entities.item(0).getFirstChild().getNodeValue());
    }

    @Test
    void theBuilderUsesItsEntityResolverAndErrorHandler() throws Exception
    {
        DocumentBuilder builder = new DocumentBuilderFactoryImpl().newDocumentBuilder();
        // The resolver returns the same text for every external entity, so &x; expands to resolved
        // even though the file does not exist.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("resolved")));
        Document doc = builder.parse(new InputSource(
            new StringReader("<!DOCTYPE r [<!ENTITY x SYSTEM \"not-here.txt\">]><r>&x;</r>")));
        assertEquals("resolved", doc.getDocumentElement().getTextContent());

        StringBuffer reported = new StringBuffer();
        builder.setErrorHandler(new DefaultHandler() {
            public void fatalError(SAXParseException x) { reported.append(x.getMessage()); }
        });
        // The mismatched end tag is a fatal error: the handler records it, and the parse still
        // throws.
        assertThrows(SAXParseException.class, () -> builder.parse(new InputSource(new StringReader("<r><a></r>"))));
        assertTrue(reported.length() > 0);
    }

    @Test
    void namesAreCheckedWhenNodesAreCreated() throws Exception
    {
        Document doc = new DocumentBuilderFactoryImpl().newDocumentBuilder().newDocument();
        // A name may not start with a digit.
        DOMException x = assertThrows(DOMException.class, () -> doc.createElement("1bad"));
        assertEquals(DOMException.INVALID_CHARACTER_ERR, x.code);
        // A prefix with no namespace URI is rejected.
        x = assertThrows(DOMException.class, () -> doc.createElementNS(null, "p:local"));
        assertEquals(DOMException.NAMESPACE_ERR, x.code);
    }

    @Test
    void createdDocumentWithADoctypeGivesItsElement()
    {
        DOMImplementationImpl impl = new DOMImplementationImpl();
        Document doc = impl.createDocument("urn:n", "n:note", impl.createDocumentType("n:note", null, "note.dtd"));
        assertEquals("n:note", doc.getDocumentElement().getTagName());
    }

    @Test
    void domExceptionMainPrintsTheBundleTexts() throws Exception
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            DOMExceptionImpl.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        String out = bytes.toString("UTF-8");
        // Code 8 is DOMException.NOT_FOUND_ERR. The expected line shows the method name, the code,
        // the message and the details text.
        assertTrue(out.contains("getMessage          8:[ISC.131.8] Not found error. Details:Some details"), out);
    }
}
