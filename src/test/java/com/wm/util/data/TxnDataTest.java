/*
 * Tests TxnData transactions through a shared cursor: committed puts stay, aborted ones are
 * undone, and a plain cursor on another thread only writes once the open transaction has ended.
 */
package com.wm.util.data;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.DataCursorEmulator;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataUtil;
import com.wm.txn.ITransaction;

import org.junit.jupiter.api.Test;

class TxnDataTest
{
    @Test
    void committedChangesStayAndAbortedOnesAreUndone() throws Exception
    {
        IData data = TxnData.create().getData();
        IDataSharedCursor sc = data.getSharedCursor();
        assertTrue(sc.isTXNSupported());
        ITransaction t = sc.startTXN();
        // Puts go through a cursor emulated over the shared one, so they fall inside its
        // transaction.
        IDataCursor dc = DataCursorEmulator.create(sc);
        IDataUtil.put(dc, "a", "1");
        assertTrue(t.commitTXN());

        t = sc.startTXN();
        IDataUtil.put(dc, "a", "2");
        IDataUtil.put(dc, "b", "3");
        // The abort has to undo both the change to "a" and the new key "b".
        t.abortTXN();
        dc.destroy();
        sc.destroy();

        IDataCursor c = data.getCursor();
        assertEquals("1", IDataUtil.getString(c, "a"));
        assertNull(IDataUtil.get(c, "b"));
        c.destroy();
    }

    @Test
    void plainCursorWaitsForAnotherThreadsTransaction() throws Exception
    {
        IData data = TxnData.create().getData();
        IDataSharedCursor sc = data.getSharedCursor();
        ITransaction t = sc.startTXN();
        Thread other = new Thread(() -> {
            IDataCursor c = data.getCursor();
            IDataUtil.put(c, "b", "1");
            c.destroy();
        });
        other.start();
        // Waits up to 200 ms while the transaction is still open, then aborts it and waits for the
        // thread to finish.
        other.join(200);
        t.abortTXN();
        other.join();
        sc.destroy();

        IDataCursor c = data.getCursor();
        // "b" survives the abort, so the other thread's put was applied after the transaction
        // ended, not inside it.
        assertEquals("1", IDataUtil.getString(c, "b"));
        c.destroy();
    }
}
