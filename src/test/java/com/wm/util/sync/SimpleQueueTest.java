/*
 * Checks that a consumer blocked in deq() goes back to waiting when it wakes and finds its entry
 * already taken, and that it then returns the next entry enqueued.
 */
package com.wm.util.sync;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class SimpleQueueTest
{
    @Test
    void blockingDeqWaitsAgainWhenAnotherConsumerTookTheEntry()
    {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            SimpleQueue q = new SimpleQueue();
            Object[] got = new Object[1];
            Thread consumer = new Thread(() -> got[0] = q.deq());
            consumer.start();
            while (consumer.getState() != Thread.State.WAITING) Thread.sleep(1);
            // the waiting consumer is notified, but this thread takes the entry before it runs
            synchronized (q) {
                // This thread holds q's monitor, so the notified consumer cannot resume before
                // deq(-1) here has removed the entry.
                q.enq("first");
                assertEquals("first", q.deq(-1));
            }
            // The 200 ms join gives the consumer time to wake and find the queue empty before the
            // second entry arrives.
            consumer.join(200);
            q.enq("second");
            consumer.join();
            assertEquals("second", got[0]);
        });
    }
}
