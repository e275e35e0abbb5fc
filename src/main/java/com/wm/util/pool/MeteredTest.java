package com.wm.util.pool;

/**
 * A simple class used to test the metered threads.
 */
class MeteredTest extends TestMenuEntry {
    static String name = "Metered Threads";
    static String[] inputs = new String[] {
	"max concurrent",
	"iterations"
    };
    public MeteredTest (){
	super(name, inputs);
    }
    public void main(String[] args) {
	// get the number to creat and spawn them
	int max = Integer.parseInt(args[0]);
	int count = Integer.parseInt(args[1]);
	MeteredThreadGroup mtg = new MeteredThreadGroup(max);
	for (int i=0; i<count; i++)
	    new MeteredThreadTest(mtg).start();
	System.err.println(count + " spawned. Waiting for all to complete.");
	// Returns when every spawned thread has ended.
	mtg.completeAll();
	System.err.println("All " + count + " completed!");
    }
}
