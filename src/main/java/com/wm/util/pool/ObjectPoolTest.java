/*
 * Interactive test of ThreadPool: builds a pool with the entered bounds, hands a ptt to each of
 * the requested number of pooled threads, prints pool statistics twice three seconds apart, then
 * releases the pool.
 */
package com.wm.util.pool;

class ObjectPoolTest
    extends TestMenuEntry
{
    static String   name   = "Object Pools";
    static String[] inputs = { "pool min", "pool max", "num threads" };

    public ObjectPoolTest()
    {
        super(name, inputs);
    }

    public void main(String[] args)
    {
        System.err.println("running object pool test");
        try
        {
            int tMIN = Integer.parseInt(args[0]);
            int tMAX = Integer.parseInt(args[1]);
            int tCNT = Integer.parseInt(args[2]);
            ThreadPool tp = new ThreadPool(tMIN, tMAX);
            System.err.println("+++++++++");
            for (int i = 0; i < tCNT; i++)
            {
                // allocate blocks while every thread is busy and the pool is at its max, so asking
                // for more threads than max makes this loop wait for earlier targets to finish.
                PooledThread pt = (PooledThread) tp.allocate();
                pt.runTarget( new ptt() );
            }
            System.err.println(">>>>>>>>>");
            System.err.println("all threads run I: " + tp);
            System.err.println("---------");
            Thread.sleep(3000);
            System.err.println("all threads run II: " + tp);
            System.err.println("---------");
            Thread.sleep(3000);
            System.err.println("cleaning up the object pool");
            tp.releaseAll();
            System.err.println("---------");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
