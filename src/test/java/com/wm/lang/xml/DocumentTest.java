/*
 * Tests the Document parser through its main entry, its constructors and its DOM methods. The
 * areas covered are DTD handling (entities, attribute defaults, ID attributes, external files),
 * declared encodings, characters beyond 16 bits, error reporting, the choice between XML and HTML,
 * and a few tree operations. Each test builds a Document from a string, stream, reader or file and
 * checks the parsed tree, the thrown WMDocumentException, or the markup that XmlTestSupport prints
 * back. The boolean and int constructor arguments change how DTD references are handled, as the
 * expanded, plain and mode-two tests show side by side.
 */
package com.wm.lang.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentTest
{
    /**
     * One DTD covers several paths. lang gets the default en, and id is declared an ID for
     * getNodeById. note exists only through the parameter entity decl and itself refers to pub.
     * frag expands to an element, and the second book adds a CDATA section that must print back
     * unchanged.
     */
    static final String CATALOG =
        "<?xml version=\"1.0\"?>\n"
      + "<!DOCTYPE catalog [\n"
      + "  <!ELEMENT catalog (book+)>\n"
      + "  <!ATTLIST book id ID #REQUIRED lang CDATA \"en\">\n"
      + "  <!ENTITY pub \"Acme &amp; Sons\">\n"
      + "  <!ENTITY % decl \"<!ENTITY note 'by &pub;'>\">\n"
      + "  %decl;\n"
      + "  <!ENTITY frag \"<title>Inner</title>\">\n"
      + "]>\n"
      + "<catalog><book id=\"b1\">&note;</book><book id=\"b2\" lang=\"de\">&frag;<![CDATA[a<b]]></book></catalog>\n";

    @Test
    void mainParsesAndPrintsWithDtdEntitiesAndDefaults(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("catalog.xml");
        Files.writeString(file, CATALOG);
        // captureOut returns what main prints when given the file path as its only argument.
        String out = XmlTestSupport.captureOut(() -> Document.main(new String[] {file.toString()}));
        // b1 has no lang in its markup, so en comes from the ATTLIST default; the text is note
        // expanded through pub, with the ampersand escaped again on output.
        assertTrue(out.contains("<book id=\"b1\" lang=\"en\">by Acme &amp; Sons</book>"), out);
        // b2 keeps its own lang, frag becomes a real title element, and the CDATA stays a CDATA
        // section.
        assertTrue(out.contains("<book id=\"b2\" lang=\"de\"><title>Inner</title><![CDATA[a<b]]></book>"), out);
    }

    @Test
    void mainReadsTheDeclaredEncoding(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("latin.xml");
        // In ISO-8859-1, é is a single byte that is not valid UTF-8 on its own, so the expected
        // text appears only if the declared encoding is honoured.
        Files.write(file, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n>caf\u00e9 au lait</n>"
                          .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        String out = XmlTestSupport.captureOut(() -> Document.main(new String[] {file.toString()}));
        assertTrue(out.contains("<n>caf\u00e9 au lait</n>"), out);
    }

    @Test
    void aFourByteUtf8SequenceGivesASurrogatePair() throws Exception
    {
        // A character above the Basic Multilingual Plane takes four UTF-8 bytes and must come back
        // as its two-char UTF-16 surrogate pair.
        byte[] xml = "<?xml version=\"1.0\"?><a>\uD83D\uDE00</a>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Document doc = new Document(new java.io.ByteArrayInputStream(xml), null, null, false, true);
        assertEquals("\uD83D\uDE00", doc.getDocumentElement().getTextContent());
    }

    @Test
    void anEncodingAfterTwoSpacesIsRead() throws Exception
    {
        // Two spaces before encoding: the declaration reader must skip any run of whitespace,
        // otherwise é would not read back as é.
        byte[] xml = "<?xml version=\"1.0\"  encoding=\"ISO-8859-1\"?><n>caf\u00e9</n>".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        Document doc = new Document(new java.io.ByteArrayInputStream(xml), null, null, false, true);
        assertEquals("caf\u00e9", doc.getDocumentElement().getTextContent());
    }

    @Test
    void mainReportsAMalformedFile(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("bad.xml");
        // b is never closed; the error names both the expected end tag and the one found, and main
        // prefixes it with Error: .
        Files.writeString(file, "<?xml version=\"1.0\"?><a><b>text</a>");
        String out = XmlTestSupport.captureOut(() -> Document.main(new String[] {file.toString()}));
        assertTrue(out.startsWith("Error: ") && out.contains("Expecting </b> got </a>"), out);
    }

    @Test
    void malformedInputEndsInAnErrorNotAHang()
    {
        // Each string breaks one rule: an unquoted attribute, a missing end tag, unterminated
        // CDATA, a bare ampersand, version 1.1, an undeclared prefix, and a negative character
        // reference.
        String[] bad = {
            "<?xml version=\"1.0\"?><a><b attr=unquoted/></a>",
            "<?xml version=\"1.0\"?><a><b>text</b>",
            "<?xml version=\"1.0\"?><a><![CDATA[never closed",
            "<?xml version=\"1.0\"?><a>AT&T</a>",
            "<?xml version=\"1.1\"?><a/>",
            "<?xml version=\"1.0\"?><p:a/>",
            "<?xml version=\"1.0\"?><a>&#-5;</a>",
        };
        for (String xml : bad) {
            // completeLoad parses to the end, so faults the constructor has not reached are raised
            // too; an input that looped would stall here instead of throwing.
            WMDocumentException x = assertThrows(WMDocumentException.class,
                () -> new Document(xml, null, null, false, true).completeLoad(), xml);
            // Each failure must carry a message, not just the exception type.
            assertNotNull(x.getMessage(), xml);
        }
    }

    @Test
    void aCharacterReferenceAboveTheBasicPlaneGivesItsCharacter() throws Exception
    {
        // 128512 is past 0xFFFF, so the reference must become a surrogate pair in the attribute
        // value.
        Document doc = new Document("<?xml version=\"1.0\"?><a t=\"&#128512;\"/>", null, null, false, true);
        assertEquals("\uD83D\uDE00", doc.getDocumentElement().getAttribute("t"));
    }

    @Test
    void recursiveEntitiesAreRejected()
    {
        // x expands to y, whose content refers back to x, so expansion would never end without the
        // cycle check.
        String xml = "<?xml version=\"1.0\"?><!DOCTYPE a [<!ENTITY x \"&y;\"><!ENTITY y \"<b>&x;</b>\">]><a>&x;</a>";
        WMDocumentException x = assertThrows(WMDocumentException.class,
            () -> new Document(xml, null, null, false, true).completeLoad());
        assertTrue(x.getMessage().contains("recursively includes itself"), x.getMessage());
    }

    @Test
    void firstTagDecidesBetweenXmlAndHtml() throws Exception
    {
        // A prefixed first tag with no XML declaration is still read as XML, and the namespace
        // declared on it resolves.
        Document xml = new Document("<s:Envelope xmlns:s=\"urn:s\"><s:Body><p/></s:Body></s:Envelope>",
                                    null, null, false, true);
        assertTrue(xml.isXML());
        assertEquals("urn:s", xml.getDocumentElement().getNamespaceURI());

        // A plain html first tag switches to HTML parsing. Names print in upper case, br gets an
        // end tag, and the open p is closed before body ends. The script body keeps its less-than
        // sign as text.
        Document html = new Document("<html><body><p>one<br>two<script>if (a<b) x();</script></body></html>",
                                     null, null, false, true);
        assertFalse(html.isXML());
        assertEquals("<HTML><BODY><P>one<BR></BR>two<SCRIPT>if (a<b) x();</SCRIPT></P></BODY></HTML>",
                     XmlTestSupport.markup(html));
    }

    @Test
    void idAttributesDeclaredInTheDtdFindTheirElement() throws Exception
    {
        // The ATTLIST declaring id as ID is what lets getNodeById find book b2; an unknown id
        // gives null.
        Document doc = new Document(CATALOG, null, null, false, true);
        Node book = doc.getNodeById("b2");
        assertEquals("de", book.getAttributeValue(null, com.wm.util.Name.create("lang")));
        assertNull(doc.getNodeById("nope"));
    }

    @Test
    void externalEntitiesAndDtdAreReadWhenExpandingTheDtd(@TempDir Path dir) throws Exception
    {
        // The external DTD gives doc a default attribute v, and part.xml backs the external entity
        // p.
        Files.writeString(dir.resolve("ext.dtd"), "<!ELEMENT doc ANY><!ATTLIST doc v CDATA \"d\">");
        Files.writeString(dir.resolve("part.xml"), "<part>from file</part>");
        String xml = "<?xml version=\"1.0\"?><!DOCTYPE doc SYSTEM \"ext.dtd\" [<!ENTITY p SYSTEM \"part.xml\">]>"
                   + "<doc>&p;</doc>";
        // main.xml is never written; it only serves as the base from which ext.dtd and part.xml
        // are resolved.
        String base = dir.resolve("main.xml").toString();
        Document expanded = new Document(new java.io.StringReader(xml), base, null, true);
        // substring(21) drops the 21-character XML declaration that the markup starts with, so
        // only the root is compared.
        assertEquals("<doc v=\"d\"><part>from file</part></doc>", XmlTestSupport.markup(expanded).substring(21));

        // With false, neither file is read: no default v is added, and &p; stays as text with its
        // ampersand escaped.
        Document plain = new Document(new java.io.StringReader(xml), base, null, false);
        assertEquals("<doc>&amp;p;</doc>", XmlTestSupport.markup(plain).substring(21));
    }

    @Test
    void modeTwoLeavesDeclaredReferencesAsWritten() throws Exception
    {
        // Mode 2 leaves the note reference unexpanded and prints it as text, while the lang
        // default is still added.
        Document doc = new Document(new java.io.StringReader(CATALOG), null, null, 2);
        String out = XmlTestSupport.markup(doc);
        assertTrue(out.contains("<book id=\"b1\" lang=\"en\">&amp;note;</book>"), out);
    }

    @Test
    void setTextContentReplacesTheChildren() throws Exception
    {
        Document doc = new Document("<?xml version=\"1.0\"?><r><a>x<b/>y</a></r>", null, null, false, true);
        org.w3c.dom.Node a = doc.getDocumentElement().getFirstChild();
        // setTextContent removes all three children x, b and y and leaves a single text node.
        a.setTextContent("new");
        assertEquals("<r><a>new</a></r>", XmlTestSupport.markup(doc).substring(21));
        assertEquals("new", a.getLastChild().getNodeValue());
    }

    @Test
    void canonicalTextEscapesQuotesTabsAndLineEnds()
    {
        // Quote, tab, LF and CR become the references shown; a string needing no change comes back
        // as the very same object, which assertSame checks.
        assertEquals("a&quot;b&#9;c&#10;d&#13;", Document.canonicalizeText("a\"b\tc\nd\r"));
        assertSame("plain", Document.canonicalizeText("plain"));
    }

    @Test
    void regionSpansSiblingsBetweenTwoNodes() throws Exception
    {
        Document doc = new Document("<?xml version=\"1.0\"?><r><a/><b/><c/><d/></r>", null, null, false, true);
        // Parsing to the end first makes sure all four children are in the tree before it is
        // walked.
        doc.completeLoad();
        Node r = doc.getFirstElement();
        Node a = r.getFirstChildWm();
        Node d = r.getLastChildWm();
        // With both flags false the end nodes a and d are left out, so the region holds b and c,
        // printed as originally written.
        Node region = doc.getRegionNode(a, false, d, false);
        StringBuffer sb = new StringBuffer();
        region.appendOriginalMarkup(sb);
        assertEquals("<b/><c/>", sb.toString());
        // Adjacent nodes have nothing between them, so no region node is made.
        assertNull(doc.getRegionNode(a, false, a.getNextSiblingWm(), false));
    }

    @Test
    void aPrefixSetOnACloneLeavesTheOriginalsPrefix() throws Exception
    {
        Document doc = new Document("<p:a xmlns:p=\"urn:u\" p:x=\"1\" p:y=\"2\"/>", null, null, false, false);
        org.w3c.dom.Element a = doc.getDocumentElement();
        org.w3c.dom.Attr x = a.getAttributeNodeNS("urn:u", "x");
        // Both clones get a new prefix and are then discarded; only the originals are read
        // afterwards.
        x.cloneNode(true).setPrefix("q");
        a.cloneNode(false).setPrefix("q");
        // The original attribute, its sibling and the element all still print with p, so setPrefix
        // on a clone did not reach them.
        assertEquals("p:x p:y p:a", x.getName() + " " + a.getAttributeNodeNS("urn:u", "y").getName() + " " + a.getTagName());
    }
}
