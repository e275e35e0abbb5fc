/*
 * Checks that TaskQueue.waitAll returns at once when nothing is queued. With one worker thread and
 * three tasks, it must wait until every task, queued ones included, has run.
 */
package com.wm.util.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TaskQueueWaitTest
{
    @Test
    void waitAllWithNothingQueuedReturns()
    {
        TaskQueue tq = new TaskQueue("idle", 1);
        assertTimeoutPreemptively(Duration.ofSeconds(5), tq::waitAll);
        tq.releaseAll();
    }

    @Test
    void waitAllWaitsForTasksQueuedBeyondTheThreads()
    {
        TaskQueue tq = new TaskQueue("busy", 1);
        AtomicInteger ran = new AtomicInteger();
        Runnable task = () -> {
            try { Thread.sleep(20); } catch (InterruptedException e) {}
            ran.incrementAndGet();
        };
        // With a single thread, two of the three tasks sit in the queue while the first one runs.
        tq.addTasks(new Runnable[] {task, task, task});
        assertTimeoutPreemptively(Duration.ofSeconds(5), tq::waitAll);
        assertEquals(3, ran.get());
        tq.releaseAll();
    }
}
