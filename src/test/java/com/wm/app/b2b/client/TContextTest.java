/*
 * Drives TContext transactions against an InvokeServer on a local port. Each test starts a server,
 * sets up the job store and the transaction log, and connects; afterwards all of it is torn down.
 * The tests cover synchronous and queued calls, chained jobs, a server that goes away and comes
 * back, lost replies, expiry, jobs that outlive a client restart, and refused calls.
 */
package com.wm.app.b2b.client;

import com.wm.security.TrustDeciderManager;
import com.wm.security.TrustManager;
import com.wm.util.Values;
import com.wm.util.tx.TXJob;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.InvokeServer;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class TContextTest
{
    @TempDir
    Path tmp;

    /** The job store keeps its directory under its last name in the working directory. */
    final String jobDir = "p13-tjobs-" + System.nanoTime();
    InvokeServer srv;
    /**
     * Kept so that a test can start a new server on the same port after stopping the first one.
     */
    int port;
    TContext tc;
    /** TContext.init installs its own trust manager for the JVM; it is put back after each test. */
    TrustDeciderManager savedManager;

    /**
     * The trust manager is saved before init replaces it. Port 0 lets the server choose a free
     * port.
     */
    @BeforeEach
    void start() throws Exception
    {
        savedManager = TrustManager.getManager();
        srv = new InvokeServer(0, "admin", "secret").start();
        port = srv.getPort();
        TContext.init(jobDir, tmp.resolve("tx.log").toString());
        tc = connected();
    }

    TContext connected() throws ServiceException
    {
        TContext c = new TContext();
        c.connect("127.0.0.1:" + port, "admin", "secret");
        return c;
    }

    /**
     * Runs in reverse order of start: the context and job store go first, then the server. The
     * trust manager is then restored and the job files removed; listFiles gives null when the
     * directory was never made.
     */
    @AfterEach
    void stop()
    {
        tc.disconnect();
        TContext.shutdown(true);
        srv.stop();
        TrustManager.setManager(savedManager);
        File dir = new File(jobDir);
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                f.delete();
        dir.delete();
    }

    static Values nums(String a, String b)
    {
        Values in = new Values();
        in.put("num1", a);
        in.put("num2", b);
        return in;
    }

    @Test
    void startInvokeStatusEnd() throws Exception
    {
        // After the synchronous invoke the job is DONE. endTx forgets the job, so its status value
        // then reads UNKNOWN.
        String tid = tc.startTx(5L);
        assertEquals("7", tc.invokeTx(tid, "pub.math", "addInts", nums("3", "4")).getString("value"));
        assertEquals("DONE", tc.getTxStatus(tid));
        tc.endTx(tid);
        assertEquals(TXJob.UNKNOWN, tc.getTxStatusVal(tid));
    }

    @Test
    void submitThenRetrieve() throws Exception
    {
        String tid = tc.startTx(5, 2);
        tc.submitTx(tid, "pub.math", "addInts", nums("1", "2"));
        assertEquals("3", tc.retrieveTx(tid, true).getString("value"));
    }

    @Test
    void sendRunsWithoutAnswer() throws Exception
    {
        String tid = tc.startTx(5L);
        tc.sendTx(tid, "pub.math", "addInts", nums("1", "2"));
        // sendTx asks for no output, so the retrieved result is empty, yet the job still
        // completes.
        assertEquals(0, tc.retrieveTx(tid, true).size());
        assertEquals("DONE", tc.getTxStatus(tid));
    }

    @Test
    void chainedTransactionRunsAfterItsParent() throws Exception
    {
        String parent = tc.startTx(5L);
        // The child names its parent and is held back. Retrieving without waiting gives null until
        // the parent is invoked; after that the link is cleared and the child's ping result
        // arrives.
        String child = tc.startTx(parent, 5L);
        assertEquals(parent, tc.getChainedTxId(child));
        tc.submitTx(child, "wm.server", "ping", new Values());
        assertNull(tc.retrieveTx(child, false));
        tc.invokeTx(parent, "wm.server", "ping", new Values());
        assertNull(tc.getChainedTxId(child));
        assertNotNull(tc.retrieveTx(child).getString("date"));
    }

    @Test
    void jobWaitsForTheServerToComeBack() throws Exception
    {
        String tid = tc.startTx(5L);
        srv.stop();
        tc.submitTx(tid, "pub.math", "addInts", nums("2", "2"));
        // With the server down the submit is queued, not refused. Half a second later the job is
        // still PENDING, and once a server is back on the same port the retrieve returns 2 + 2 =
        // 4.
        Thread.sleep(500);
        assertEquals("PENDING", tc.getTxStatus(tid));
        srv = new InvokeServer(port, "admin", "secret").start();
        assertEquals("4", tc.retrieveTx(tid, true).getString("value"));
    }

    @Test
    void jobWhoseReplyIsLostIsRetriedUnderItsRemoteTidAndTheServiceRunsOnce() throws Exception
    {
        int[] runs = new int[1];
        // The handler drops its own reply, so the client has to retry. runs staying at 1 shows
        // that the retry under the remote id did not run the service again.
        srv.register("test", "count", (in, s) -> {
            srv.dropReply();
            Values out = new Values();
            out.put("runs", String.valueOf(++runs[0]));
            return out;
        });
        String tid = tc.startTx(5L);
        assertEquals("1", tc.invokeTx(tid, "test", "count", new Values()).getString("runs"));
        assertEquals(1, runs[0]);
        assertNotNull(tc.getRemoteTxId(tid));
    }

    @Test
    void jobPastItsTimeToLiveExpires() throws Exception
    {
        // A time to live of 0 has passed after 5 ms, so the submit fails, but neither as a
        // heuristic failure nor as exceeded retries.
        String tid = tc.startTx(0L);
        Thread.sleep(5);
        TXException e = assertThrows(TXException.class, () -> tc.submitTx(tid, "pub.math", "addInts", nums("1", "1")));
        assertFalse(e.isHeuristicFailure() || e.isExceededRetries());
        assertEquals("FAILED", tc.getTxStatus(tid));
    }

    @Test
    void jobsSurviveAClientRestart() throws Exception
    {
        String tid = tc.startTx(5L);
        srv.stop();
        tc.submitTx(tid, "pub.math", "addInts", nums("5", "5"));
        // A job queued while the server is down outlives shutdown. A fresh init on the same job
        // directory and log picks it up and delivers 5 + 5.
        tc.disconnect();
        TContext.shutdown(true);

        srv = new InvokeServer(port, "admin", "secret").start();
        TContext.init(jobDir, tmp.resolve("tx.log").toString());
        tc = connected();
        assertEquals("10", tc.retrieveTx(tid, true).getString("value"));
    }

    @Test
    void serviceErrorIsAHeuristicFailure() throws Exception
    {
        String tid = tc.startTx(5L);
        // "x" is not an integer, so the service fails heuristically; even after restartTx the job
        // yields no result.
        TXException e = assertThrows(TXException.class, () -> tc.invokeTx(tid, "pub.math", "addInts", nums("x", "1")));
        assertTrue(e.isHeuristicFailure());
        tc.restartTx(tid);
        assertThrows(TXException.class, () -> tc.retrieveTx(tid, true));
    }

    @Test
    void refusedCalls() throws Exception
    {
        // Refused, in order: init while start has already initialised, an unknown id, a retrieve
        // before anything was submitted, and a second call on a transaction that has already
        // invoked.
        assertThrows(TXException.class, () -> TContext.init(jobDir, tmp.resolve("tx.log").toString()));
        assertThrows(TXException.class, () -> tc.endTx("nosuch"));
        String tid = tc.startTx(5L);
        assertThrows(TXException.class, () -> tc.retrieveTx(tid, false));
        tc.invokeTx(tid, "wm.server", "ping", new Values());
        assertThrows(TXException.class, () -> tc.submitTx(tid, "wm.server", "ping", new Values()));
    }
}
