/*
 * Tests IData helpers. An array of documents is sorted by a time key in mixed formats. Values are
 * put and read in nested documents, including replacing a key. DataTreeCursor resolves a relative
 * path.
 */
package com.wm.data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HierarchicalDataTest
{
    @Test
    void timeSortReadsEachDateInEitherFormat()
    {
        // The first date is not in the pattern given to the sort, yet it still sorts between the
        // other two: 01/01, then 2020-01-02, then 01/03.
        String[] dates = {"2020-01-02 10:00:00.0 GMT", "01/01/2020 10:00", "01/03/2020 10:00"};
        IData[] docs = new IData[dates.length];
        for (int i = 0; i < dates.length; i++)
        {
            docs[i] = IDataFactory.create();
            IDataUtil.put(docs[i].getCursor(), "t", dates[i]);
        }
        // With these arguments the result runs oldest first.
        IDataUtil.sortIDataArrayByKey(docs, "t", IDataUtil.COMPARE_TYPE_TIME, "MM/dd/yyyy HH:mm", false);
        assertEquals(dates[1], IDataUtil.getString(docs[0].getCursor(), "t"));
        assertEquals(dates[2], IDataUtil.getString(docs[2].getCursor(), "t"));
    }

    @Test
    void nestedDocumentsKeepTheirValuesInOrder()
    {
        IData root = IDataFactory.create();
        IData child = IDataFactory.create();
        IDataCursor cc = child.getCursor();
        IDataUtil.put(cc, "city", "Oslo");
        IDataUtil.put(cc, "zip", "0150");
        // Putting an existing key replaces its value in place: "city" stays the first key and now
        // holds "Bergen".
        IDataUtil.put(cc, "city", "Bergen");
        cc.destroy();

        IDataCursor rc = root.getCursor();
        IDataUtil.put(rc, "name", "Ada");
        IDataUtil.put(rc, "address", child);
        IDataUtil.putInt(rc, "age", 36);
        // first() lands on "name", so keys keep the order they were put in.
        rc.first();
        assertEquals("name", rc.getKey());
        assertEquals("Ada", rc.getValue());

        IData address = IDataUtil.getIData(rc, "address");
        IDataCursor nested = address.getCursor();
        assertEquals("Bergen", IDataUtil.getString(nested, "city"));
        assertEquals("0150", IDataUtil.getString(nested, "zip"));
        assertTrue(nested.first());
        assertEquals("city", nested.getKey());
        nested.destroy();
        // getInt returns the stored 36, not the default -1.
        assertEquals(36, IDataUtil.getInt(rc, "age", -1));
        // A missing key gives null.
        assertNull(IDataUtil.get(rc, "missing"));
        rc.destroy();
    }

    @Test
    void aPathFromTheCurrentLevelStaysOnThatLevel()
    {
        IData root = IDataFactory.create();
        IData inner = IDataFactory.create();
        IDataUtil.put(inner.getCursor(), "a", "inner");
        IDataCursor rc = root.getCursor();
        IDataUtil.put(rc, "a", "outer");
        IDataUtil.put(rc, "b", inner);
        DataTreeCursor tc = DataTreeCursor.create(root);
        assertTrue(tc.first("b"));
        // Even with the cursor on "b", "./a" resolves at the root level and gives "outer", not the
        // inner document's "a".
        assertTrue(tc.navigate("./a"));
        assertEquals("outer", tc.getValue());
    }
}
