/*
 * Test helpers for the xml package: capture what a callback prints to System.out as UTF-8 text,
 * and render a Document's generated markup as a string.
 */
package com.wm.lang.xml;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a main and returns what it printed.
 */
final class XmlTestSupport
{
    interface Main { void run() throws Exception; }

    static String captureOut(Main main) throws Exception
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            main.run();
        } finally {
            // This is restored in finally so that a callback that throws does not leave System.out
            // pointing at the buffer.
            System.setOut(saved);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static String markup(Document doc) throws WMDocumentException
    {
        StringBuffer sb = new StringBuffer();
        doc.appendGeneratedMarkup(sb);
        return sb.toString();
    }
}
