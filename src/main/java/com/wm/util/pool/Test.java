/*
 * Builds the pool test menu with three entries and runs the one the user picks.
 */
package com.wm.util.pool;

/**
 * Menu of pool tests.
 *
 */
public class Test {

public static void main(String[] args) {
    TestMenu tm = new TestMenu( "Pool Tests" );
    tm.addItem( new MeteredTest() );
    tm.addItem( new ObjectPoolTest());
    tm.addItem( new TaskQueueTest() );
    tm.runTest();
}

}
