/*
 * Drives DataShell's main loop with a scripted System.in, then checks the text file written by its
 * export and what it prints after importing that file again.
 */
package com.wm.util.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataShellTest
{
    @Test
    void shellBuildsNestedDataAndExportsIt(@TempDir Path tmp) throws Exception
    {
        File f = tmp.resolve("out.txt").toFile();
        // The script builds a name and a nested address, exports from the root to the file,
        // imports that file, and moves to /address/city before its last commands.
        String script = "ia name Ada\nida address\ncd address\ndn\nia city Oslo\ncc\n"
            + "fexport / " + f.getPath() + "\ndall\nfimport " + f.getPath() + "\ncd /address/city\npv\nq\n";
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(script.getBytes()));
            System.setOut(new PrintStream(out, true));
            DataShell.main(new String[0]);
        } finally {
            // Standard input and output are put back even if main throws.
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        // Line endings are folded to \n so the check holds on any platform.
        assertEquals("name=\"Ada\"\n[address]\n\tcity=\"Oslo\"\n",
                     Files.readString(f.toPath()).replace("\r\n", "\n"));
        assertTrue(out.toString().contains("value | Oslo"), out.toString());
    }
}
