/*
 * Runs the entered number of QueuedTasks through a TaskQueue with the entered concurrency and
 * waits for them. It then adds one more task after the dispatcher has stopped, and finally
 * releases the pooled threads.
 */
package com.wm.util.pool;

class TaskQueueTest
    extends TestMenuEntry
{
    static String   name   = "Task Queue";
    static String[] inputs = { "concurrent", "tasks" };

    public TaskQueueTest()
    {
        super(name, inputs);
    }

    public void main(String[] args)
    {
        int concurrent   = Integer.parseInt( args[0] );
        int tasks        = Integer.parseInt( args[1] );
        QueuedTask[] qt  = new QueuedTask[ tasks ];
        for ( int i = 0; i < qt.length; i++ ) qt[i] = new QueuedTask(i);

        TaskQueue mtq = new TaskQueue( "task queue test", concurrent );

        mtq.addTasks( qt );

        System.err.println("Waiting for all tasks to end");

        mtq.waitAll();

        System.err.println("Testing late insert");

        // waitAll has returned, so running is false and this call must start a new dispatcher.
        mtq.addTask( new QueuedTask(777) );

        System.err.println("Waiting for all tasks to end (again)");

        mtq.waitAll();

        try {
            Thread.currentThread().sleep( 10000 );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        System.err.println("Releasing all Pooled Threads");

        mtq.releaseAll();
    }
}
