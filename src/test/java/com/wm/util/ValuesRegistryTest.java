/*
 * Checks that putWithWrite saves each entry to the registry's file, so that a second registry
 * opened on the same file reads back a string and a string array with no error recorded.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValuesRegistryTest {

    @Test
    void writesAndRereadsItsFile(@TempDir File dir) {
        File f = new File(dir, "values.cnf");
        ValuesRegistry reg = new ValuesRegistry(f);
        reg.putWithWrite("name", "value");
        reg.putWithWrite("list", new String[] {"a", "b"});
        ValuesRegistry again = new ValuesRegistry(f);
        assertNull(again.getError());
        assertEquals("value", again.getString("name"));
        assertArrayEquals(new String[] {"a", "b"}, again.getStringArray("list"));
    }
}
