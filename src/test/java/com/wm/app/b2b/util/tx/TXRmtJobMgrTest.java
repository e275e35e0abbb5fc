package com.wm.app.b2b.util.tx;

import com.wm.data.IData;
import com.wm.util.Values;
import com.wm.util.tx.TXJobException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class TXRmtJobMgrTest
{
    @TempDir
    Path tmp;

    /** The store keeps its directory under its last name in the working directory. */
    final String jobDir = "p13-jobs-" + System.nanoTime();
    TXRmtJobMgr mgr;

    /** Adds num1 and num2; while down, fails as an unreachable server does. */
    static class Adder implements TXRmtJobMgr.Invoker
    {
        /**
         * volatile: the test changes these while the manager, once started, may call invoke.
         */
        volatile boolean down;
        volatile int calls;

        public String createTx(TXRmtJob job)
        {
            return "r" + job.getTid();
        }

        public void endTx(TXRmtJob job)
        {
        }

        public IData invoke(TXRmtJob job, IData input) throws Exception
        {
            calls++;
            if (down)
                throw new IOException("connection refused");
            Values in = Values.use(input);
            Values out = new Values();
            out.put("value", String.valueOf(Integer.parseInt(in.getString("num1")) + Integer.parseInt(in.getString("num2"))));
            return out;
        }

        public boolean isTransient(Exception e)
        {
            // Only IOException counts as transient, so only a down Adder leads to retries.
            return e instanceof IOException;
        }

        public boolean isReady(TXRmtJob job)
        {
            return true;
        }
    }

    static Values nums(String a, String b)
    {
        Values v = new Values();
        v.put("num1", a);
        v.put("num2", b);
        return v;
    }

    TXRmtJobMgr start(Adder a) throws Exception
    {
        // The job log goes under the temp directory, but the job store sits in the working
        // directory, which is why cleanup deletes it by hand.
        mgr = new TXRmtJobMgr(jobDir, tmp.resolve("tx.log").toString(), a);
        mgr.start();
        return mgr;
    }

    @AfterEach
    void cleanup()
    {
        // Shut down first, so nothing still writes into the store while its files are deleted.
        if (mgr != null)
            mgr.shutdown(true);
        File dir = new File(jobDir);
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                f.delete();
        dir.delete();
    }

    @Test
    void jobPastItsTimeToLiveExpiresWhileRetrying() throws Exception
    {
        Adder down = new Adder();
        down.down = true;
        TXRmtJobMgr m = start(down);
        // A time to live of 300 lets the job expire while the down Adder keeps failing.
        String tid = m.createJob(null, 300, 0, null);
        m.submit(tid, "pub.math", "addInts", nums("1", "1").getIData(), false);
        TXJobException e = assertThrows(TXJobException.class, () -> m.retrieve(tid, true));
        // Expiry is reported as neither heuristic nor retries exceeded, and it leaves the job
        // marked failed.
        assertFalse(e.isHeuristic() || e.exceedsRetries());
        assertTrue(m.getJob(tid).isFailed());
        assertTrue(down.calls >= 1);
    }

    @Test
    void retriesRunOutThenRestartCompletes() throws Exception
    {
        Adder a = new Adder();
        a.down = true;
        TXRmtJobMgr m = start(a);
        String tid = m.createJob(null, 60000, 1, null);
        m.submit(tid, "pub.math", "addInts", nums("4", "4").getIData(), false);
        TXJobException e = assertThrows(TXJobException.class, () -> m.retrieve(tid, true));
        assertTrue(e.exceedsRetries());
        // One retry is allowed: the first call plus one retry makes 2 calls.
        assertEquals(2, a.calls);

        a.down = false;
        // A job whose retries ran out can be restarted; with the Adder back up, 4 + 4 gives "8".
        m.restart(tid);
        assertEquals("8", Values.use(m.retrieve(tid, true)).getString("value"));
    }

    @Test
    void unknownFollowedJobAndRestartOfADoneJobAreRefusedAndEndRemovesTheJobFile() throws Exception
    {
        TXRmtJobMgr m = start(new Adder());
        // Following a job id that does not exist is refused.
        assertThrows(TXJobException.class, () -> m.createJob("nosuch", 60000, 0, null));
        String tid = m.createJob(null, 60000, 0, null);
        m.submit(tid, "pub.math", "addInts", nums("1", "1").getIData(), false);
        m.retrieve(tid, true);
        // A completed job cannot be restarted.
        assertThrows(TXJobException.class, () -> m.restart(tid));
        m.end(tid);
        // end deletes the job's .xtn file from the store directory.
        assertFalse(new File(jobDir, tid + ".xtn").exists());
    }
}
