package com.wm.util.pool;

/**
 * This class implements a thread meter.  A single thread meter is used to
 * group together all metered threads whose number is to be limited.
 */
public class MeteredThreadGroup {
    int current;
    int maxCurrent;
    public MeteredThreadGroup(int maxCurrent){
	current = 0;
	this.maxCurrent = maxCurrent;
    }
    /**
     * Waits until the count is below maxCurrent.
     */
    public synchronized void begin(){
	while (current >= maxCurrent) {
	    try {
		wait();
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	current++;
    }
    public synchronized void end(){
	current--;
	notify();
	// doneWait is notified each time the count reaches zero; completeAll only sees it if it is
	// already waiting.
	if (current == 0)
	    synchronized (doneWait){
		doneWait.notify();
	    }
    }
    Object doneWait = new Object();
    public void completeAll(){
	synchronized (doneWait){
	    try {
		doneWait.wait();
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }
}
