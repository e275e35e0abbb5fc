/*
 * Checks NSRecordUtil and NSRecordWmPathProcessor on NSRecord trees. Covered are building a record
 * from sample data, merging one record into another, and finding, creating, deleting and replacing
 * fields by path. Also covered are detecting a record-reference ancestor and reordering fields.
 */
package com.wm.lang.ns;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class NSRecordUtilTest {

    /**
     * Adds one string field of dimension 0 per name, in order; repeated names give repeated
     * fields.
     */
    static NSRecord record(String... strings) {
        NSRecord r = new NSRecord(null);
        for (String s : strings)
            r.addField(s, NSField.FIELD_STRING, 0);
        return r;
    }

    @Test
    void createFromSample() {
        Values doc = new Values(new Object[][] {{"b", "y"}});
        // The two list elements have different keys, so the list's record must combine them.
        IData[] list = {new Values(new Object[][] {{"c", "1"}}), new Values(new Object[][] {{"d", new Integer(2)}})};
        Values sample = new Values(new Object[][] {
            {"a", "x"}, {"sa", new String[] {"p"}}, {"doc", doc}, {"list", list}, {"n", new Integer(5)}});

        // The sample mixes a string, a string array, a document, a document list and an Integer.
        NSRecord rec = (NSRecord) NSRecordUtil.createFromSample(sample, "root");

        assertEquals("root", rec.getName());
        assertEquals(NSField.FIELD_STRING, rec.getFieldByName("a").getType());
        assertEquals(1, rec.getFieldByName("sa").getDimensions());
        assertEquals("b", ((NSRecord) rec.getFieldByName("doc")).getField(0).getName());
        NSRecord l = (NSRecord) rec.getFieldByName("list");
        assertEquals(1, l.getDimensions());
        assertEquals(2, l.getFieldCount());                        // fields of all elements
        // A non-string value becomes a field typed by its Java wrapper class.
        assertEquals("java.lang.Integer", rec.getFieldByName("n").getJavaWrapperTypeString());
    }

    @Test
    void mergeAddsMissingFieldsLevelByLevelAndKeepsExisting() {
        NSRecord src = record("a", "b");
        NSRecord srcDoc = (NSRecord) src.addField("doc", NSField.FIELD_RECORD, 0);
        srcDoc.addField("x", NSField.FIELD_STRING, 0);
        NSRecord dest = record("a");
        NSRecord destDoc = (NSRecord) dest.addField("doc", NSField.FIELD_RECORD, 0);
        destDoc.addField("y", NSField.FIELD_STRING, 0);
        NSField destA = dest.getFieldByName("a");

        // "a" already exists in dest and is kept. "b" is added. "doc" exists in both, so its
        // fields are merged one level down: "x" joins "y". That leaves dest with a, doc and b, 3
        // fields, and destDoc with 2.
        NSRecordUtil.merge(src, dest);

        assertEquals(3, dest.getFieldCount());
        assertSame(destA, dest.getFieldByName("a"));
        assertEquals(2, destDoc.getFieldCount());
        assertNotSame(src.getFieldByName("b"), dest.getFieldByName("b"));   // copies
        // The added field is a copy, so the source's field keeps src as its parent.
        assertSame(src, src.getFieldByName("b").getParentRecord());
    }

    @Test
    void fieldsWithAnotherTypeOrDimensionAreAddedBeside() {
        NSRecord dest = record("a");
        NSRecord src = new NSRecord(null);
        src.addField("a", NSField.FIELD_STRING, 1);
        // Same name but dimension 1 against 0, so the source field is added next to the existing
        // "a" instead of being merged into it.
        NSRecordUtil.merge(src, dest, false);
        assertEquals(2, dest.getFieldsByName("a").length);
    }

    @Test
    void getCreateDeleteByPath() {
        NSRecord root = new NSRecord(null);
        // Creating a deep path also creates the missing "doc" record on the way.
        NSField leaf = NSRecordWmPathProcessor.create(root, "/doc;2;0/s;1;1");

        assertEquals(1, leaf.getDimensions());
        assertSame(leaf, NSRecordWmPathProcessor.get(root, leaf.getPath()));
        // findFromPathName takes bare names joined by slashes.
        assertSame(leaf, root.findFromPathName("doc/s"));
        assertSame(leaf, NSRecordWmPathProcessor.create(root, "/doc;2;0/s;1;1"));   // exists
        // The dimension part of the path must match as well, so a dimension-0 lookup finds
        // nothing.
        assertNull(NSRecordWmPathProcessor.get(root, "/doc;2;0/s;1;0"));            // dimension differs

        assertSame(leaf, NSRecordWmPathProcessor.delete(root, "/doc;2;0/s;1;1"));
        // Delete returns the removed field and leaves "doc" empty.
        assertEquals(0, ((NSRecord) root.getField(0)).getFieldCount());
    }

    @Test
    void positionCountsSameNamedFieldsAndPositionalItemsInsert() {
        NSRecord r = record("a", "b", "a");
        NSField secondA = r.getField(2);
        // The path index (1) counts only fields named "a", while the field sits at absolute
        // position 2.
        assertEquals("/a(1);1;0", secondA.getPath());
        assertSame(secondA, NSRecordWmPathProcessor.get(r, "/a(1);1;0"));
        assertEquals(2, NSRecordWmPathProcessor.getAbsPosition(r, WmPathInfo.parsePath("/a(1);3;0")[0], false));
        // With the last argument true, the same lookup reports -1 instead of 2.
        assertEquals(-1, NSRecordWmPathProcessor.getAbsPosition(r, WmPathInfo.parsePath("/a(1);3;0")[0], true));

        WmPathItem item = WmPathInfo.parsePath("/c;1;0")[0];
        // A positional item inserts at index 1, so the list becomes a, c, b, a.
        item.setPosition(1);
        item.setPathType(WmPathItem.PATH_POSITION);
        NSRecordWmPathProcessor.create(r, item);
        assertEquals("c", r.getField(1).getName());

        NSField x = new NSField(null, "b", NSField.FIELD_OBJECT, 0);
        // "b" is now at index 2, and putting a field of the same name replaces it in that slot.
        NSRecordWmPathProcessor.put(r, x, WmPathInfo.parsePath("/b;1;0"));
        assertSame(x, r.getField(2));                            // replaced in place
    }

    @Test
    void recordReferenceAncestor() {
        NSRecord r = new NSRecord(null);
        NSRecord doc = (NSRecord) r.addField("doc", NSField.FIELD_RECORD, 0);
        NSField f = doc.addField("f", NSField.FIELD_STRING, 0);
        assertFalse(NSRecordUtil.isRecordRefAncester(f));
        // Placing "doc" under a record reference makes "f" have a record-reference ancestor.
        doc.setParent(new NSRecordRef(null, "ref", NSName.create("a:doc"), 0));
        assertTrue(NSRecordUtil.isRecordRefAncester(f));
    }

    /** A field moved forward by one lands one slot later. */
    @Test
    void orderFieldMovesForwardByTheOffset() {
        NSRecord r = record("a", "b", "c", "d", "e");
        // Starting from a, b, c, d, e, moving "b" by 1 gives a, c, b, d, e.
        r.orderField(r.getFieldByName("b"), 1);
        assertEquals("c", r.getField(1).getName());
        assertEquals("b", r.getField(2).getName());
    }
}
