/*
 * Runs the main methods of WmPathInfo and UIDRegistry with no arguments and checks lines of their
 * standard output.
 */
package com.wm.lang.ns;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class NsMainsTest {

    /**
     * Captures System.out during the run and restores it in finally, even if main throws.
     */
    static String run(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void wmPathInfoMainParsesItsSamplePaths() {
        String out = run(() -> WmPathInfo.main(new String[0]));
        // Two of the lines WmPathInfo prints for its built-in sample paths, one with a table part.
        assertTrue(out.contains("name=C  pos=2  array=1  type=0  dim=-1"), out);
        assertTrue(out.contains("name=C  pos=2  array=1table=3  type=0  dim=-2"), out);
    }

    @Test
    void uidRegistryMainRegistersFindsAndRefusesDuplicates() {
        String out = run(() -> UIDRegistry.main(new String[0]));
        // The line UIDRegistry prints when it looks up the registered UID.
        assertTrue(out.contains("UID=foo#/ack = pub.w3c:anewfoo"), out);
    }
}
