/*
 * Runs command-line XML tools through their mains with stdout captured by
 * XmlTestSupport.captureOut, and checks their printed text and the files they write.
 */
package com.wm.lang.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolMainsTest
{
    @Test
    void factoryTestPrintsNamespacesAndStructure(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("ns.xml");
        // The r prefix is declared on the root, so the tool has a namespace binding to print.
        Files.writeString(file, "<?xml version=\"1.0\"?><r:root xmlns:r=\"urn:r\"><r:c>t</r:c></r:root>");
        String out = XmlTestSupport.captureOut(() -> FactoryTest.main(new String[] {file.toString(), "-p"}));
        assertTrue(out.contains("Prefix: r\tUri: urn:r"), out);
        assertTrue(out.contains("<r:c>") && out.contains("[t]"), out);
    }

    @Test
    void compareDirsWritesCanonicalOutputMatchingTheReference(@TempDir Path dir) throws Exception
    {
        Path in = Files.createDirectories(dir.resolve("in"));
        Path out = Files.createDirectories(dir.resolve("out"));
        Path canon = Files.createDirectories(dir.resolve("canon"));
        // The expected canonical form sorts attributes and turns the tab into a space. It escapes
        // the quote as &quot; and adds z from its DTD default. It drops the comment and DOCTYPE,
        // and writes the empty e with a start and an end tag.
        Files.writeString(in.resolve("t.xml"),
            "<?xml version=\"1.0\"?>\n<!DOCTYPE d [<!ATTLIST d z CDATA \"1\">]>\n<d b=\"x\tq\" a='\"'><!--c--><e/></d>\n");
        String expected = "<d a=\"&quot;\" b=\"x q\" z=\"1\"><e></e></d>";
        Files.writeString(canon.resolve("t.xml"), expected);
        String printed = XmlTestSupport.captureOut(() -> CompareDirs.main(new String[] {in.toString(), out.toString(), canon.toString()}));
        assertEquals(expected, Files.readString(out.resolve("t.xml")));
        // The output must name the file and contain no line beginning with "< ".
        assertTrue(printed.contains("t.xml") && !printed.contains("\n< "), printed);
    }

    @Test
    void parserTestListsACommandPerDocument(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("a.xml"), "<a/>");
        Files.writeString(dir.resolve("b_encodeSJIS.html"), "<p>");
        Files.writeString(dir.resolve("c.txt"), "x");
        // Only the .xml and .html files get a command; a file name ending in _encodeSJIS adds
        // -SJIS, and the .txt file is skipped.
        String out = XmlTestSupport.captureOut(() -> parserTest.main(new String[] {dir.toString(), "-c"}));
        assertTrue(out.contains("java com.wm.lang.xml.Document " + dir.resolve("a.xml") + " -c > "), out);
        assertTrue(out.contains(dir.resolve("b_encodeSJIS.html") + " -c -SJIS > "), out);
        assertFalse(out.contains("c.txt"), out);
    }

    @Test
    void xmlUtilMainReadsTheDeclaredEncoding() throws Exception
    {
        // With no arguments, the main must print exactly result="EUC-JP".
        assertEquals("result=\"EUC-JP\"", XmlTestSupport.captureOut(() -> XmlUtil.main(new String[0])).trim());
    }
}
