/*
 * Runs XqlTokenBuffer.main on a one-line query file with System.out captured as UTF-8, and checks
 * that it lists the line's tokens separated by spaces.
 */
package com.wm.lang.xql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XqlTokenBufferTest
{
    @Test
    void mainListsTheTokensOfEachLine(@TempDir Path dir) throws Exception
    {
        Path queries = Files.writeString(dir.resolve("q.txt"), "a[0 $to$ -1]!text() $or$ @b != \"c\"\n");
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            XqlTokenBuffer.main(new String[] {queries.toString()});
        } finally {
            System.setOut(saved);
        }
        // $to$, $or$, != and the quoted string each stay one token, -1 keeps its sign, and @ is
        // split from b.
        assertTrue(out.toString("UTF-8").contains("Tokens: a [ 0 $to$ -1 ] ! text ( ) $or$ @ b != \"c\" "), out.toString("UTF-8"));
    }
}
