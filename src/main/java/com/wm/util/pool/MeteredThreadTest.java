package com.wm.util.pool;

import java.util.Random;

/**
 * Here is a subclass which does some work and makes clear when it is running.
 * It first prints a starts entry, then sleeps and prints a
 * done entry.  The thread ID allows it to be associated.
 */
 class MeteredThreadTest extends MeteredThread {
    static Random r = new Random();
    static Object idSync = new Object();
    static int nextID = 0;

     int id;
    public MeteredThreadTest(MeteredThreadGroup mtg) {
	super(mtg);
    }
    int nextId(){
	synchronized (idSync){
	    // Ids are assigned when the run starts, so their order follows the start order, not the
	    // creation order.
	    return nextID++;
	}
    }
     public void meteredRun() {
	    id = nextId();
	    System.err.println("starting: " + id);
	    try {
		// Sleeps between 2000 and 6000 ms.
		Thread.sleep((long)(r.nextFloat() * 4000f) + 2000);
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
	    }
	    System.err.println("ending:   " + id);
	}
    }
