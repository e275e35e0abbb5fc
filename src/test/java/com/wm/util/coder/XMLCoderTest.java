/*
 * Tests XMLCoder through a file round trip, object IDs that keep a shared record shared, output
 * without an XML header, and rejection of wrong roots, cut text, bad values and unknown elements.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.Values;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLCoderTest {

    @Test
    void decodesWhatItEncodes(@TempDir File dir) throws Exception {
        XMLCoder coder = new XMLCoder(true);
        File f = new File(dir, "values.xml");
        // writeToFile and readFromFile use the same file, so the check covers the file path as
        // well as byte arrays.
        coder.writeToFile(f, CoderSamples.sample());
        CoderSamples.check(coder.readFromFile(f));
    }

    @Test
    void objectIdsKeepSharedRecordsShared() throws Exception {
        Values shared = new Values(new Object[][] {{"x", "y"}});
        Values in = new Values(new Object[][] {{"a", shared}, {"b", new Values[] {shared}}});
        XMLCoder coder = new XMLCoder(true);
        // With object IDs on, the record held in "a" and the one inside "b" decode to one object.
        coder.setUseOIDs(true);
        Values out = coder.decodeFromBytes(coder.encodeToBytes(in));
        assertSame(out.get("a"), out.getValuesArray("b")[0]);
    }

    @Test
    void badInputFails() throws Exception {
        XMLCoder coder = new XMLCoder(true);
        coder.setUseXMLHeader(false); // the caller adds a header back before decoding
        assertTrue(new String(coder.encodeToBytes(new Values()), StandardCharsets.UTF_8).startsWith("<Values"));
        // The helper below adds the declaration, so these inputs look like documents from a coder
        // that writes no header.
        assertThrows(InvalidDatatypeException.class, () -> decode(coder, "<Other/>"));
        byte[] xml = new XMLCoder(true).encodeToBytes(CoderSamples.sample());
        // Cutting the XML in half gives an invalid-datatype error, where the binary coders give
        // EOFException.
        assertThrows(InvalidDatatypeException.class, () -> coder.decodeFromBytes(Arrays.copyOf(xml, xml.length / 2)));
        // A number that does not parse as its javaclass, a boolean reading "maybe" and an unknown
        // element each fail.
        assertThrows(InvalidDatatypeException.class,
            () -> decode(coder, "<Values><number name=\"n\" javaclass=\"java.lang.Integer\">x</number></Values>"));
        assertThrows(InvalidDatatypeException.class,
            () -> decode(coder, "<Values><boolean name=\"b\">maybe</boolean></Values>"));
        assertThrows(InvalidDatatypeException.class, () -> decode(coder, "<Values><thing name=\"t\"/></Values>"));
    }

    /**
     * Prefixes the XML declaration and encodes the text as UTF-8 before decoding.
     */
    private static Values decode(XMLCoder coder, String xml) throws Exception {
        return coder.decodeFromBytes(("<?xml version=\"1.0\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }
}
