/*
 * Runs the self-test mains of the burst and trickle block input buffers with System.out sent to a
 * UTF-8 buffer. It then checks that each printed log gets as far as the purge cases.
 */
package com.wm.lang.xml.token;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BlockInputBufferMainTest
{
    static String run(String mainClass) throws Exception
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            // Any name other than "burst" selects the trickle buffer's main.
            if (mainClass.equals("burst"))
                BurstBlockInputBuffer.main(new String[0]);
            else
                TrickleBlockInputBuffer.main(new String[0]);
        } finally {
            // System.out is process-wide, so it is put back even if a main throws.
            System.setOut(saved);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    void burstBufferSelfTestRunsToThePurgeCases() throws Exception
    {
        String out = run("burst");
        // The burst log must open with its BLOCK_SIZE note.
        assertTrue(out.startsWith("Note: BLOCK_SIZE = 8192"), out);
        assertTrue(out.contains("*PURGED*"), out);
    }

    @Test
    void trickleBufferSelfTestRunsToThePurgeCases() throws Exception
    {
        String out = run("trickle");
        assertTrue(out.contains("Testing purge of last block after completing read"), out);
        assertTrue(out.contains("*PURGED*"), out);
    }
}
