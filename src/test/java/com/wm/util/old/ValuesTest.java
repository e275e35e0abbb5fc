/*
 * Checks that putNode, in both the old and the current Values classes, fills array slots set out
 * of order: a[2] grows the array past a[0], and a[1] is then filled into the gap.
 */
package com.wm.util.old;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValuesTest
{
    @Test
    void putNodeGrowsAnExistingArrayAndFillsItsSlots()
    {
        Values v = new Values();
        v.putNode("a[0]/x", "zero");
        v.putNode("a[2]/x", "two");
        v.putNode("a[1]/x", "one");
        assertEquals("zero", v.getNode("a[0]/x"));
        assertEquals("one", v.getNode("a[1]/x"));
        assertEquals("two", v.getNode("a[2]/x"));

        com.wm.util.Values u = new com.wm.util.Values();
        u.putNode("a[0]/x", "zero");
        u.putNode("a[2]/x", "two");
        u.putNode("a[1]/x", "one");
        assertEquals("zero", u.getNode("a[0]/x"));
        assertEquals("one", u.getNode("a[1]/x"));
        assertEquals("two", u.getNode("a[2]/x"));
    }
}
