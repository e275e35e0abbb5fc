package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest
{
    @Test
    void listsCopiesAndRemovesATree(@TempDir Path tmp) throws Exception
    {
        File root = tmp.resolve("root").toFile();
        new File(root, "sub").mkdirs();
        Files.writeString(new File(root, "a.txt").toPath(), "A");
        Files.writeString(new File(root, "sub/b.txt").toPath(), "BB");

        // Keys are paths relative to root. The empty key lists root's own entries, and since
        // directories count, it has two.
        Hashtable h = new FileUtil().getDirectoryContents(root);
        assertEquals(2, ((File[]) h.get("")).length);
        assertEquals(1, ((File[]) h.get("sub")).length);

        File copy = tmp.resolve("copy").toFile();
        // copyTo copies the whole tree, including the subfolder, as the read from sub/b.txt shows.
        assertTrue(FileUtil.copyTo(root, copy));
        assertEquals("BB", new String(new FileUtil().readFile(new File(copy, "sub/b.txt"))));

        // With true, rmDir removes a folder that is not empty.
        assertTrue(FileUtil.rmDir(copy, true));
        assertFalse(copy.exists());
    }
}
