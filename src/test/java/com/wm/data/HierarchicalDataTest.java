package com.wm.data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HierarchicalDataTest
{
    @Test
    void nestedDocumentsKeepTheirValuesInOrder()
    {
        IData root = ISMemDataImpl.create();
        IData child = ISMemDataImpl.create();
        IDataCursor cc = child.getCursor();
        cc.insertAfter("city", "Oslo");
        cc.insertAfter("zip", "0150");
        cc.destroy();

        IDataCursor rc = root.getCursor();
        rc.insertAfter("name", "Ada");
        rc.insertAfter("address", child);
        rc.first();
        assertEquals("name", rc.getKey());
        assertEquals("Ada", rc.getValue());
        assertTrue(rc.next("address"));
        IDataCursor nested = ((IData) rc.getValue()).getCursor();
        assertTrue(nested.first("zip"));
        assertEquals("0150", nested.getValue());
        nested.destroy();
        rc.destroy();
    }
}
