package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.wm.util.tx.TXJobId;

class CronTxTest
{
    @Test
    void repeatingJobFiresUntilCancelled() throws Exception
    {
        Cron cron = new Cron();
        AtomicInteger runs = new AtomicInteger();
        CronJob job = new CronJob("tick", runs::incrementAndGet, System.currentTimeMillis() + 20, 50);
        cron.scheduleTask(job);
        Thread.sleep(600);
        cron.cancelTask(job);
        int seen = runs.get();
        assertTrue(seen >= 5, "runs: " + seen);
        Thread.sleep(300);
        assertTrue(runs.get() <= seen + 1);
        assertEquals(0, cron.getTaskList().length);
    }

    @Test
    void interruptStopsAnIdleDaemon() throws Exception
    {
        Cron cron = new Cron();
        cron.interrupt();
        cron.current.join(2000);
        assertFalse(cron.current.isAlive());
    }

    @Test
    void jobIdsAreUniqueAndSameLength()
    {
        String a = TXJobId.get();
        String b = TXJobId.get();
        assertNotEquals(a, b);
        assertEquals(a.length(), b.length());
        assertEquals(a.substring(0, 8), b.substring(0, 8));
    }
}
