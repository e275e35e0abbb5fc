/*
 * Drives the transaction client against an in-process InvokeServer in two ways: by feeding a
 * scripted command session through System.in to TCTest.main, and by opening a TContext directly
 * and handing a started transaction to TCTest.perform. Each test saves the System streams and the
 * TrustManager's manager first and puts them back in its finally block. It then checks captured
 * stdout for the sum 3 + 4 = 7.
 */
package com.wm.app.b2b.client;

import com.wm.security.TrustDeciderManager;
import com.wm.security.TrustManager;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.InvokeServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class TCTestTest
{
    /** TCTest connects to localhost:5555 and keeps its jobs in ./jobs and its log in ./tx.log. */
    @Test
    void tidAfterSetAndDataIsTheStartedOne() throws Exception
    {
        File jobs = new File("jobs"), log = new File("tx.log");
        // Recorded so that cleanup deletes the jobs directory and the log only when this run
        // created them.
        boolean hadJobs = jobs.exists(), hadLog = log.exists();
        TrustDeciderManager savedManager = TrustManager.getManager();
        InputStream savedIn = System.in;
        PrintStream savedOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InvokeServer srv = new InvokeServer(5555, "Administrator", "manage").start();
        try {
            // One command per line: start a transaction, name the service, add two inputs, then
            // invoke and end it; quit comes last so the session ends.
            System.setIn(new ByteArrayInputStream(
                "start\nset pub.math addInts\ndata num1 3\ndata num2 4\ninvoke tid\nend tid\nquit\n".getBytes()));
            System.setOut(new PrintStream(out, true));
            TCTest.main(new String[] { "-" });
        } finally {
            System.setIn(savedIn);
            System.setOut(savedOut);
            srv.stop();
            TrustManager.setManager(savedManager);
            if (!hadLog)
                log.delete();
            // listFiles returns null when the directory does not exist, and the null check covers
            // that case.
            File[] files = jobs.listFiles();
            if (!hadJobs && files != null) {
                for (File f : files)
                    f.delete();
                jobs.delete();
            }
        }
        assertTrue(out.toString().contains(">>>value=7<<<"), out.toString());
    }

    @Test
    void dataWithATidShowsThatTransactionsData(@TempDir Path tmp) throws Exception
    {
        TrustDeciderManager savedManager = TrustManager.getManager();
        PrintStream savedOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, which is read back through getPort below.
        InvokeServer srv = new InvokeServer(0, "admin", "secret").start();
        // A fresh, uniquely named jobs directory keeps this test clear of any ./jobs left by other
        // runs.
        File jobs = new File("tctest-jobs-" + System.nanoTime());
        TContext.init(jobs.getName(), tmp.resolve("tx.log").toString());
        TContext tc = new TContext();
        try {
            tc.connect("127.0.0.1:" + srv.getPort(), "admin", "secret");
            String tid = tc.startTx(5L);
            Values in = new Values();
            in.put("num1", "3");
            in.put("num2", "4");
            tc.invokeTx(tid, "pub.math", "addInts", in);
            // Stdout is captured only from here on, so the output checked is what perform printed
            // for the data command.
            System.setOut(new PrintStream(out, true));
            TCTest.perform(tc, "data", tid, null);
        } finally {
            System.setOut(savedOut);
            tc.disconnect();
            TContext.shutdown(true);
            srv.stop();
            TrustManager.setManager(savedManager);
            File[] files = jobs.listFiles();
            if (files != null)
                for (File f : files)
                    f.delete();
            jobs.delete();
        }
        assertTrue(out.toString().contains("value=7"), out.toString());
    }
}
