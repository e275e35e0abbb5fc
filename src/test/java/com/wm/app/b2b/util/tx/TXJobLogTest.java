/*
 * Tests that TXJobLog writes each line to a file path or to a Writer the caller gives it, with a
 * stamp before the text and a space between them.
 */
package com.wm.app.b2b.util.tx;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.EncUtil;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TXJobLogTest {

    @Test
    void linesAreStampedAndAppended(@TempDir Path dir) throws Exception {
        Path p = dir.resolve("main.log");
        TXJobLog log = new TXJobLog(p.toString());
        log.write("Hello1");
        log.close();
        // Opening the same path again appends to the file instead of truncating it, so the file
        // ends with two lines.
        log = new TXJobLog(p.toString());
        log.write("Hello2");
        log.close();

        java.util.List<String> lines = Files.readAllLines(p);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" Hello1"), lines.get(0));
        assertTrue(lines.get(1).endsWith(" Hello2"), lines.get(1));
    }

    @Test
    void writerOnTheDefaultLogEncoding(@TempDir Path dir) throws Exception {
        Path p = dir.resolve("osw.log");
        // The Writer form takes any writer the caller builds; here it is a file stream using
        // EncUtil's log encoding.
        TXJobLog log = new TXJobLog(new OutputStreamWriter(Files.newOutputStream(p), EncUtil.getLogEncoding()));
        log.write("Hello1");
        log.close();
        assertTrue(Files.readAllLines(p).get(0).endsWith(" Hello1"));
    }
}
