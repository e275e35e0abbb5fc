package com.wm.util.pool;

/**
 * This class implements a thread meter.  A single thread meter is used to
 * group together all metered threads whose number is to be limited.
 */
public class MeteredThreadGroup {
    int current;
    int maxCurrent;
    int waiting;
    public MeteredThreadGroup(int maxCurrent){
	current = 0;
	this.maxCurrent = maxCurrent;
    }
    /**
     * Waits until the count is below maxCurrent.
     */
    public synchronized void begin(){
	waiting++;
	enter();
    }
    /**
     * Counts a thread as waiting from its start, so completeAll also waits for one that has not
     * yet reached begin; the thread then calls enter instead of begin.
     */
    synchronized void started(){
	waiting++;
    }
    /**
     * Waits until the count is below maxCurrent, for a thread already counted as waiting.
     */
    synchronized void enter(){
	while (current >= maxCurrent) {
	    try {
		wait();
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	waiting--;
	current++;
    }
    public void end(){
	boolean done;
	synchronized (this){
	    current--;
	    notify();
	    done = !busy();
	}
	// doneWait is notified when the count reaches zero and no thread is still waiting to begin;
	// completeAll checks the counts before waiting. It holds doneWait while it takes this lock,
	// so doneWait is taken here only after this lock is let go.
	if (done)
	    synchronized (doneWait){
		doneWait.notify();
	    }
    }
    synchronized boolean busy(){
	return current > 0 || waiting > 0;
    }
    Object doneWait = new Object();
    public void completeAll(){
	synchronized (doneWait){
	    try {
		while (busy())
		    doneWait.wait();
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }
}
