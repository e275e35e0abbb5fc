/*
 * Supplies one Values holding strings, arrays, boxed numbers, a date, bytes, nested documents, a
 * Table, names and a Vector, with matching assertions, so each coder test can encode it and check
 * the decoded copy in the same way.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSType;
import com.wm.util.QName;
import com.wm.util.Table;
import com.wm.util.Values;

import java.util.Date;
import java.util.Vector;

/** One document holding every type the coders carry, and the checks on its decoded copy. */
final class CoderSamples {

    /**
     * Builds a fresh document on every call, so tests share no state through it.
     */
    static Values sample() {
        Values rec = new Values();
        rec.put("x", "y");
        // The IData is filled through a cursor, which is destroyed once its single key is in.
        IData data = IDataFactory.create();
        IDataCursor c = data.getCursor();
        c.insertAfter("k", "v");
        c.destroy();
        Table table = new Table("t", new String[] {"a", "b"});
        table.addRow(new Object[] {"a1", "b1"});
        Vector vec = new Vector();
        vec.addElement("a");
        vec.addElement(Integer.valueOf(1));

        // The text mixes XML markup characters, quotes, a euro sign and a surrogate pair, so a
        // coder must escape markup and keep characters beyond ASCII and outside the Basic
        // Multilingual Plane.
        Values v = new Values(new Object[][] {
            {"s", "h\u00e9llo <&> \"q\" \u20ac \uD83D\uDE00"}, {"empty", ""},
            {"sa", new String[] {"a", "", "c"}}, {"st", new String[][] {{"1", "2"}, {"3"}}},
            {"i", 7}, {"l", 8L}, {"sh", (short) 9}, {"by", (byte) 10}, {"f", 1.5f}, {"d", 2.25},
            {"bo", Boolean.TRUE}, {"date", new Date(1234567890123L)},
            {"bytes", new byte[] {0, 1, -1}}, {"rec", rec}, {"data", data},
            {"recs", new Values[] {rec}}, {"ints", new Integer[] {1, 2}}, {"table", table},
            {"name", NSName.create("pub.flow:debugLog")}, {"type", NSType.create("string")},
            {"qname", QName.create("urn:x", "local")}, {"vec", vec}});
        // The null entry is added with put after construction, so the key exists with no value.
        v.put("nil", null);
        return v;
    }

    /**
     * Asserts each entry's value and type after decoding; assertEquals on boxed values also
     * compares their classes, so an int that came back as a Long would fail.
     */
    static void check(Values v) {
        assertEquals("h\u00e9llo <&> \"q\" \u20ac \uD83D\uDE00", v.getString("s"));
        assertEquals("", v.getString("empty"));
        assertTrue(v.containsKey("nil"));
        assertNull(v.get("nil"));
        assertArrayEquals(new String[] {"a", "", "c"}, v.getStringArray("sa"));
        assertArrayEquals(new String[][] {{"1", "2"}, {"3"}}, v.getStringTable("st"));
        assertEquals(7, v.get("i"));
        assertEquals(8L, v.get("l"));
        assertEquals((short) 9, v.get("sh"));
        assertEquals((byte) 10, v.get("by"));
        assertEquals(1.5f, v.get("f"));
        assertEquals(2.25, v.get("d"));
        assertEquals(Boolean.TRUE, v.get("bo"));
        // Date equality compares the millisecond value.
        assertEquals(new Date(1234567890123L), v.get("date"));
        assertArrayEquals(new byte[] {0, 1, -1}, (byte[]) v.get("bytes"));
        assertEquals("y", v.getValues("rec").getString("x"));
        assertEquals("v", v.getValues("data").getString("k"));
        assertEquals("y", v.getValuesArray("recs")[0].getString("x"));
        assertArrayEquals(new Integer[] {1, 2}, (Integer[]) v.get("ints"));
        Table t = (Table) v.get("table");
        assertEquals("t", t.name);
        assertArrayEquals(new String[] {"a", "b"}, t.cols);
        assertEquals("b1", t.getRow(0).getString("b"));
        // NSName.create and QName.create return one instance per name, and the decoder must hand
        // back that instance rather than an equal copy.
        assertSame(NSName.create("pub.flow:debugLog"), v.get("name"));
        assertEquals("string", ((NSType) v.get("type")).getType());
        assertSame(QName.create("urn:x", "local"), v.get("qname"));
        Vector vec = (Vector) v.get("vec");
        assertEquals("a", vec.elementAt(0));
        assertEquals(1, vec.elementAt(1));
    }
}
