/*
 * Round-trips a String and a one-row Table through CoderHelper's byte encoding, then reads the
 * decoded table's cell by column name.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.Table;

import org.junit.jupiter.api.Test;

class CoderHelperTest {

    @Test
    void roundTripsAnObjectThroughTheBinaryCoder() {
        CoderHelper ch = new CoderHelper();
        assertEquals("hello there", ch.decodeFromBytes(ch.encodeToBytes("hello there")));
        Table t = new Table("myTable", new String[] {"a"});
        t.addRow(new Object[] {"a1"});
        Table out = (Table) ch.decodeFromBytes(ch.encodeToBytes(t));
        assertEquals("a1", out.getRow(0).getString("a"));
    }
}
