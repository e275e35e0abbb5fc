package com.wm.util.pool;

/**
 * A Thread subclass that is <i>metered</i> in order to constrain the number
 * that may be running at any one time.
 */
public class MeteredThread extends Thread {
    MeteredThreadGroup mtg;
    
    public MeteredThread(MeteredThreadGroup mtg){
	this.mtg = mtg;
    }
    public synchronized void start(){
	// The group counts the thread from here, so completeAll waits for it before it runs.
	if (getState() == State.NEW)
	    mtg.started();
	super.start();
    }
    public void run(){
	// Blocks until below the group's limit; the finally always frees the slot, even if meteredRun
	// throws.
	mtg.enter();
	try {
	    meteredRun();
	}
	finally {
	    mtg.end();
	}
    }
    /**
     * Subclasses override this with the work to be limited.
     */
    public void meteredRun(){}
}
