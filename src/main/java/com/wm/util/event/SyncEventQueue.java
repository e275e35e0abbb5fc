package com.wm.util.event;

/**
 * The SyncEventQueue class represents a Synchronous event queue.
 *
 */
public class SyncEventQueue extends EventQueue {

	  public void sendEvent(Event event) {
		  QueueMessenger qm = new QueueMessenger(this.getSubscribers(),event);
		  // Delivery runs on the calling thread and returns only after every subscriber has been
		  // called.
		  qm.run();
	  }
	}
