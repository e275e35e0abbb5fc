/*
 * Exercises StringSet insertion, removal and enumeration, both after many inserts and on an empty
 * set.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StringSetTest
{
    @Test
    void insertRemoveAndEnumerateAcrossRehash()
    {
        StringSet ss = new StringSet();
        // Three hundred entries make the table grow, and inserting "s1" a second time must not add
        // a duplicate.
        for (int i = 0; i < 300; i++)
            ss.insert("s" + i);
        ss.insert("s1");
        assertEquals(300, ss.size());
        // remove() hands back the stored string, then null once that string is gone.
        assertEquals("s7", ss.remove("s7"));
        assertFalse(ss.contains("s7"));
        assertNull(ss.remove("s7"));
        Set<Object> seen = new HashSet<>();
        for (Enumeration e = ss.elements(); e.hasMoreElements(); )
            assertTrue(seen.add(e.nextElement()));
        assertEquals(299, seen.size());
    }

    @Test
    void exhaustedEnumerationThrows()
    {
        Enumeration e = new StringSet().elements();
        assertFalse(e.hasMoreElements());
        // Once the enumeration is exhausted, nextElement() throws instead of returning null.
        assertThrows(NoSuchElementException.class, e::nextElement);
    }
}
