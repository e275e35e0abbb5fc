/*
 * Tests MemData once its key index is built: that it still serializes, and that a keyed next finds
 * a key inserted after the index exists.
 */
package com.wm.util.data;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class MemDataTest
{
    private static MemData indexed()
    {
        MemData d = new Mem();
        // hash_min is set to 1 so three keys are enough for the index that the keyed next below
        // builds.
        d.hash_min = 1;
        IDataCursor c = d.getCursor();
        IDataUtil.put(c, "a", "1");
        IDataUtil.put(c, "b", "x");
        IDataUtil.put(c, "c", "y");
        c.first();
        // The cursor sits on the only "a", so searching onward for another one fails.
        assertFalse(c.next("a")); // builds the index
        return d;
    }

    @Test
    void indexedDataSerializes() throws Exception
    {
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(indexed());
    }

    @Test
    void keyedNextFindsKeyInsertedInTheMiddle()
    {
        IDataCursor c = indexed().getCursor();
        c.first("b");
        // From the first "a", the keyed next must reach the new "a" placed after "b", which only
        // works if the index took in the insert.
        c.insertAfter("a", "2");
        c.first();
        assertTrue(c.next("a"));
        assertEquals("2", c.getValue());
    }
}
