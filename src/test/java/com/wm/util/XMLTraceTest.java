/*
 * Checks that XMLTrace writes each logged entry through a template file, filling its %value%
 * fields, and that a template that does not exist makes the constructor throw
 * FileNotFoundException.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLTraceTest
{
    @Test
    void entriesAreWrittenThroughTheTemplate(@TempDir Path tmp) throws Exception
    {
        Path tmpl = Files.writeString(tmp.resolve("template.xml"),
            "<error><code>%value errorCode%</code><msg>%value errorMsg encode(xml)%</msg></error>\n");
        File out = new File(tmp.toFile(), "server.xml");
        // System.err is saved and set back after construction, so the test leaves that stream as
        // it found it.
        PrintStream err = System.err;
        XMLTrace t = new XMLTrace(null, out.getPath(), tmpl.toString(), null);
        System.setErr(err);
        t.setFacility(1);
        // Level 9 lets the level-3 message through; a plain log call puts 9999 in errorCode, and
        // encode(xml) turns the "<" into an entity.
        t.setLevel(9);
        t.log(3, "a < b");
        assertEquals("<error><code>9999</code><msg>a &lt; b</msg></error>\n", Files.readString(out.toPath()));
        // Next to the output file, a root document named rootDoc plus the output file's name
        // declares that file as an external entity.
        assertTrue(Files.readString(tmp.resolve("rootDocserver.xml")).contains("<!ENTITY e1 SYSTEM \"./server.xml\">"));
    }

    @Test
    void dictionaryCodesAreWrittenThroughTheTemplate(@TempDir Path tmp) throws Exception
    {
        Path tmpl = Files.writeString(tmp.resolve("template.xml"), "<e>%value errorCode% %value errorMsg%</e>\n");
        File out = new File(tmp.toFile(), "server.xml");
        PrintStream err = System.err;
        XMLTrace t = new XMLTrace(null, out.getPath(), tmpl.toString(), null);
        System.setErr(err);
        t.addFacility(1, "ABC");
        // Registering code 3 under facility 1 with a {0} pattern makes the log call fill errorCode
        // with 3 and errorMsg with the pattern formatted using "Ann".
        t.addErrorCode(1, 3, Trace.WARNING, "{0} says hi");
        t.setFacility(1);
        t.setLevel(9);
        t.log(3, 1, "Ann");
        assertEquals("<e>3 Ann says hi</e>\n", Files.readString(out.toPath()));
    }

    @Test
    void missingTemplateIsRejected(@TempDir Path tmp)
    {
        PrintStream err = System.err;
        try {
            assertThrows(FileNotFoundException.class, () -> new XMLTrace(null,
                new File(tmp.toFile(), "server.xml").getPath(), tmp.resolve("none.xml").toString(), null));
        } finally {
            // The finally block restores System.err even though construction is expected to fail.
            System.setErr(err);
        }
    }
}
