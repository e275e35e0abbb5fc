/*
 * Parses a standalone DTD into element declarations and prints them back in DTD syntax. The root
 * element name is reported, and content types are told apart as children, mixed or any. A
 * malformed content spec is accepted when the definition is built and fails only when its particle
 * is requested.
 */
package com.wm.lang.xml;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ElementDefTest
{
    @Test
    void aBareDtdGivesItsDeclarationsAndRoot() throws Exception
    {
        String dtd = "<!ELEMENT order (item+, (note | b)?)>\n<!ELEMENT item (#PCDATA | b)*>\n"
                   + "<!ELEMENT note EMPTY>\n<!ELEMENT b ANY>\n<!ATTLIST item qty CDATA #REQUIRED kind (a|b) 'a'>";
        Document doc = new Document(dtd, null, null, true, true);
        DTD d = doc.getDTD();
        assertEquals("order", d.getRootElementName().toString());
        ElementDef order = d.getElementDef(null, com.wm.util.Name.create("order"));
        assertEquals(ElementDef.CONTENT_CHILDREN, order.getContentType());
        StringBuffer sb = new StringBuffer();
        // The content particle prints back with a space after each comma and around each bar.
        order.getContentParticle().appendString(sb);
        assertEquals("(item+, (note | b)?)", sb.toString());
        ElementDef item = d.getElementDef(null, com.wm.util.Name.create("item"));
        assertEquals(ElementDef.CONTENT_MIXED, item.getContentType());
        sb.setLength(0);
        item.append(sb);
        // Attributes print one per line with a four-space indent, and the default is written in
        // double quotes, which the replace call supplies.
        assertEquals("<!ELEMENT item (#PCDATA | b)*>\n<!ATTLIST item\n    qty CDATA #REQUIRED\n    kind (a | b) 'a'>\n"
                         .replace("'a'", "\"a\""), sb.toString());
    }

    @Test
    void aBadContentspecIsReportedWithItsPosition() throws Exception
    {
        // The group mixes | and , at one level, so parsing it fails, and the message quotes the
        // whole declaration.
        ElementDef def = new ElementDef(null, com.wm.util.Name.create("x"), "(a | b, c)");
        WMDocumentException e = assertThrows(WMDocumentException.class, def::getContentParticle);
        assertTrue(e.getMessage().contains("<!ELEMENT x (a | b, c)>"), e.getMessage());
        // A definition built without a content spec counts as ANY.
        assertEquals(ElementDef.CONTENT_ANY, new ElementDef(null, com.wm.util.Name.create("y")).getContentType());
    }
}
