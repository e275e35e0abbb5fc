/*
 * Checks that MeteredThreadGroup.completeAll returns at once for an empty group and otherwise
 * blocks until every MeteredThread started in the group has finished meteredRun. The preemptive
 * 5-second timeouts turn a hang into a failure.
 */
package com.wm.util.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MeteredThreadGroupTest
{
    @Test
    void completeAllWithNoThreadsReturns()
    {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new MeteredThreadGroup(1).completeAll());
    }

    @Test
    void completeAllWaitsForEveryStartedThread()
    {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            MeteredThreadGroup mtg = new MeteredThreadGroup(1);
            AtomicInteger ran = new AtomicInteger();
            for (int i = 0; i < 3; i++) {
                // Each anonymous MeteredThread joins the group through its constructor. The 20 ms
                // sleep ensures completeAll really has to wait.
                new MeteredThread(mtg) {
                    public void meteredRun() {
                        try { Thread.sleep(20); } catch (InterruptedException e) {}
                        ran.incrementAndGet();
                    }
                }.start();
            }
            mtg.completeAll();
            assertEquals(3, ran.get());
        });
    }
}
