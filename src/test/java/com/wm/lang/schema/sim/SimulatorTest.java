/*
 * Drives the simulator end to end from a script file. Schemas, XML documents and .ndf files are
 * written into a temporary directory. One schema is converted into a record, which is renamed and
 * saved so the script can load it back. The script creates schemas from an XSD and from a DTD
 * document, loads nodes and values, and validates each one. testMain runs it with System.out
 * captured; the assertions expect two successful and three unsuccessful validations.
 */
package com.wm.lang.schema.sim;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.schema.SchemaTestSupport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.conv.Converter;
import com.wm.lang.schema.xsd.XSDSourceBuilder;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Locale;

class SimulatorTest {

    @TempDir Path dir;

    @Test
    void scriptCreatesSchemasAndValidatesDocumentsAndValues() throws Exception {
        // a holds one or more positiveInteger n elements, so good.xml passes and the 0 in bad.xml
        // fails.
        String xsd = SchemaTestSupport.write(dir, "a.xsd",
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'><xs:complexType><xs:sequence>"
          + "<xs:element name='n' type='xs:positiveInteger' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        // The DTD sits in the internal subset and requires x then y, so dbad.xml, which has only
        // y, fails.
        String dtdDoc = SchemaTestSupport.write(dir, "d.xml",
            "<?xml version='1.0'?><!DOCTYPE d [<!ELEMENT d (x, y)><!ELEMENT x (#PCDATA)><!ELEMENT y (#PCDATA)>]><d><x/><y/></d>");
        String rxsd = SchemaTestSupport.write(dir, "r.xsd",
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='r'><xs:complexType><xs:sequence>"
          + "<xs:element name='n' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        // The conversion puts simrec:r into the shared namespace, where the next line looks it up.
        Converter.convert(SchemaTestSupport.namespace(), null, "simrec", "r", "@", XSDSourceBuilder.build(rxsd),
            QName.create((String) null, "r"), false, Locale.ENGLISH, false, null, null, false, null, false);
        NSRecord record = (NSRecord) SchemaTestSupport.namespace().getNode(NSName.create("simrec:r"));
        // The name is changed on the record object before its values are written, so rec.ndf
        // declares simrec:loaded, the name the script validates against.
        record.setNSName(NSName.create("simrec:loaded"));
        XMLCoder coder = new XMLCoder(true);
        coder.writeToFile(dir.resolve("rec.ndf").toFile(), new Values(new Object[][] { { "record", record.getValues() } }));
        // vgood holds r with the field n that the record expects; vbad has m instead and must fail
        // with a VV- code.
        coder.writeToFile(dir.resolve("vgood.ndf").toFile(),
            new Values(new Object[][] { { "r", new Values(new Object[][] { { "n", "7" } }) } }));
        coder.writeToFile(dir.resolve("vbad.ndf").toFile(),
            new Values(new Object[][] { { "r", new Values(new Object[][] { { "m", "7" } }) } }));
        SchemaTestSupport.write(dir, "good.xml", "<a><n>1</n><n>2</n></a>");
        SchemaTestSupport.write(dir, "bad.xml", "<a><n>0</n></a>");
        SchemaTestSupport.write(dir, "dbad.xml", "<d><y/></d>");
        // The trailing empty string makes the joined script end with a newline after its last
        // command.
        String script = SchemaTestSupport.write(dir, "t.sim", String.join("\n",
            "create schema simtest:a -xsd " + xsd,
            "load node good " + dir.resolve("good.xml"),
            "validate good simtest:a",
            "load node bad " + dir.resolve("bad.xml"),
            "validate bad simtest:a",
            "create schema simtest:d -dtd " + dtdDoc,
            "load node dbad " + dir.resolve("dbad.xml"),
            "validate dbad simtest:d",
            "print values result",
            "load record " + dir.resolve("rec.ndf"),
            "load values vgood " + dir.resolve("vgood.ndf"),
            "validate vgood simrec:loaded",
            "load values vbad " + dir.resolve("vbad.ndf"),
            "validate vbad simrec:loaded",
            "print values result", ""));

        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        // the simulator wraps System.in and closes it when finalized; give it a stream of its own
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            // -b names the bootstrap directory the simulator loads from, and the script path comes
            // last.
            Simulator.testMain(new String[] { "-b", SchemaTestSupport.bootstrapDirectory().getPath(), script });
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        String text = buf.toString();
        assertTrue(text.contains("pub.schema.w3c.april_2000:structures (Schema) loaded"), text);
        assertFalse(text.contains("Load error"), text);
        assertTrue(text.contains("Created schema from " + xsd + " successfully"), text);
        assertTrue(text.contains("Validation successful"), text);
        assertTrue(text.contains("errorCode = NV-009"), text);
        assertTrue(text.contains("Record 'simrec:loaded' loaded"), text);
        assertTrue(text.contains("errorCode = VV-"), text);
        // The -1 limit keeps trailing empty strings, so the piece count minus one counts every
        // occurrence, even at the end of the text.
        assertEquals(2, text.split("Validation successful", -1).length - 1, text);
        assertEquals(3, text.split("Validation unsuccessful", -1).length - 1, text);
    }
}
