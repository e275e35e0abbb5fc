/*
 * Checks that a keyed next on a new cursor, before any positioning, finds the named key in a
 * MemSchemaData built from key/value pairs.
 */
package com.wm.util.data;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataCursor;

import org.junit.jupiter.api.Test;

class MemSchemaDataTest
{
    @Test
    void keyedNextFromFreshCursorFindsKey()
    {
        // The empty braces create an anonymous subclass to build the data from.
        IDataCursor c = new MemSchemaData(new Object[][] {{"a", "1"}, {"b", "2"}}) {}.getCursor();
        assertTrue(c.next("b"));
        assertEquals("2", c.getValue());
    }
}
