package com.wm.driver.comm.b2b.http;

import java.util.Vector;

/**
  * Passes messages between threads: one side puts messages into
  * the store, the other side takes them out.
  */
public class RequestStore
{
    private static final boolean log = false;

    private boolean         newMessagesReady = false;
    private Vector          gRequestStore;
    private int             totalStoredCount = 0;

    /*
     * This constructor is same as RequestStore(int) but with
     * an initial capacity of 11.
     */
    public RequestStore() {
	this(11);
    }

    /*
    RequestStore(int) allocates a vector with an initial capacity.
     */
    public RequestStore(int size) {
	gRequestStore = new Vector(size);
    }

    /**
     * Method puts new message in the storage
     * @param message Message to be put in
     */
    public void putMessage(Object message) {
	synchronized(gRequestStore) {
	    gRequestStore.addElement(message);
	    totalStoredCount++;
	    // notify wakes just one waiter, which is enough because each message goes to exactly one
	    // taker.
	    gRequestStore.notify();
	}
    }

    /* getMessage() extracts a message from the vector.
     * If wait time is 0 then wait until notified.
     * Returns null if no message arrived while waiting.
     */
    public Object getMessage(long waitTime) {
	synchronized(gRequestStore) {
	    while (true) {
		if (gRequestStore.size() != 0) {
			Object obj = gRequestStore.firstElement();
			gRequestStore.removeElementAt(0);
			return(obj);
		}
		try {
		    /* note wait time can be 0 */
		    gRequestStore.wait(waitTime);
		} catch (InterruptedException ie) {
		    /* believe it only after you check it ! */
		}
		if (gRequestStore.size() == 0)
		    return null;
	    }
	}
    }


    /**
     * Checks whether a message is available; does not block.
     * @return boolean "true" message waiting in the store; "false" - otherwise
     */
    public boolean isMessageAvailable() {
	synchronized(gRequestStore) {
	    return (gRequestStore.size() > 0);
	}
    }

    /**
     * Returns string that represents message status in the store
     *
     */
    @Override
    public String toString() {
	return gRequestStore.toString();
    }

}
