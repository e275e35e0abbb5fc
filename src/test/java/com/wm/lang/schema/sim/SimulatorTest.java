package com.wm.lang.schema.sim;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.schema.SchemaTestSupport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

class SimulatorTest {

    @TempDir Path dir;

    @Test
    void scriptCreatesSchemasAndValidatesDocuments() throws Exception {
        String xsd = SchemaTestSupport.write(dir, "a.xsd",
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'><xs:complexType><xs:sequence>"
          + "<xs:element name='n' type='xs:positiveInteger' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        String dtdDoc = SchemaTestSupport.write(dir, "d.xml",
            "<?xml version='1.0'?><!DOCTYPE d [<!ELEMENT d (x, y)><!ELEMENT x (#PCDATA)><!ELEMENT y (#PCDATA)>]><d><x/><y/></d>");
        SchemaTestSupport.write(dir, "good.xml", "<a><n>1</n><n>2</n></a>");
        SchemaTestSupport.write(dir, "bad.xml", "<a><n>0</n></a>");
        SchemaTestSupport.write(dir, "dbad.xml", "<d><y/></d>");
        String script = SchemaTestSupport.write(dir, "t.sim", String.join("\n",
            "create schema simtest:a -xsd " + xsd,
            "load node good " + dir.resolve("good.xml"),
            "validate good simtest:a",
            "load node bad " + dir.resolve("bad.xml"),
            "validate bad simtest:a",
            "create schema simtest:d -dtd " + dtdDoc,
            "load node dbad " + dir.resolve("dbad.xml"),
            "validate dbad simtest:d",
            "print values result", ""));

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Simulator.testMain(new String[] { "-b", SchemaTestSupport.bootstrapDirectory().getPath(), script });
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text.contains("pub.schema.w3c:xml (Schema) loaded"), text);
        assertTrue(text.contains("Validation successful"), text);
        assertTrue(text.indexOf("Validation unsuccessful") < text.lastIndexOf("Validation unsuccessful"), text);
        assertTrue(text.contains("NV-009"), text);
    }
}
