package com.wm.app.b2b.util.tx;

import static org.junit.jupiter.api.Assertions.*;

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
        log = new TXJobLog(p.toString());
        log.write("Hello2");
        log.close();

        java.util.List<String> lines = Files.readAllLines(p);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" Hello1"), lines.get(0));
        assertTrue(lines.get(1).endsWith(" Hello2"), lines.get(1));
    }
}
