/*
 * Evaluates dotted object references against a parsed document. Indexes are zero-based, empty
 * brackets yield arrays or tables, and a property index picks one word of text. Missing objects
 * give null, and malformed references raise WattException.
 */
package com.wm.lang.widl;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import org.junit.jupiter.api.Test;

class ORNReferenceTest {

    static Document doc() throws Exception {
        // Two items with ids a and b, then two rows: the first holds two c cells and the second
        // holds one.
        return new Document("<list><item id=\"a\">one two</item><item id=\"b\">three</item>"
            + "<row><c>1</c><c>2</c></row><row><c>3</c></row></list>", null, null, false, false);
    }

    @Test
    void queryOverParsedDocument() throws Exception {
        Document d = doc();
        assertEquals("three", new ORNReference("doc.list.item[1].text").getString(d));
        assertEquals("b", new ORNReference("doc.list.item[1].id").getString(d));
        assertArrayEquals(new String[] {"a", "b"}, new ORNReference("doc.list.item[].id").getStringArray(d));
        String[][] table = new ORNReference("doc.list.row[].c[].text").getStringTable(d);
        assertArrayEquals(new String[] {"1", "2"}, table[0]);
        // The shorter second row is padded with null to the width of the first.
        assertArrayEquals(new String[] {"3", null}, table[1]);
        Node n = new ORNReference("doc.list.item[0]").getNode(d);
        // The absolute form spells out an index for every step, including list[0].
        assertEquals("doc.list[0].item[0]", ORNReference.getAbsoluteObjectRef(d, n, null, false));
    }

    @Test
    void propertyIndexPicksWordsAndMissingObjectsGiveNull() throws Exception {
        Document d = doc();
        // text[1] picks the second whitespace-separated word of "one two".
        assertEquals("two", new ORNReference("doc.list.item[0].text[1]").getString(d));
        // A missing item or path yields null rather than an exception.
        assertNull(new ORNReference("doc.list.item[5].text").getString(d));
        assertNull(new ORNReference("doc.nothing[].text").getStringArray(d));
    }

    @Test
    void malformedReferencesAreRejected() {
        // The three cases are a non-numeric index, a bracket with no closing ], and an empty step
        // between dots.
        assertThrows(WattException.class, () -> new ORNObjectRef("doc.item[x].text", 1, true));
        assertThrows(WattException.class, () -> new ORNObjectRef("doc.item[0.text", 1, true));
        assertThrows(WattException.class, () -> new ORNObjectRef("doc..text", 1, true));
    }
}
