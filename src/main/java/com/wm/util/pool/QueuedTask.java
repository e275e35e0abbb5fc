/*
 * Simulated work item for the task queue test: sleeps a random 500 to 1500 ms, then prints its
 * number.
 */
package com.wm.util.pool;

import java.util.Random;

class QueuedTask
    implements Runnable
{
    static Random rand = new Random();

    int num;

    public QueuedTask(int num) { this.num = num; }

    public void run()
    {
        try {
            Thread.currentThread().sleep(500 + (long)(rand.nextDouble() * 1000d));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.err.println("task #" + num + " completed");
    }
}
