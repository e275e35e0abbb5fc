package com.wm.util.event;

import java.util.Enumeration;

/**
 * The QueueMessenger class hands one event to every subscriber in an enumeration.
 */

class QueueMessenger implements Runnable {

	  Enumeration subscribers;
	  Event event;

	  public QueueMessenger(Enumeration subscribers, Event e) {
		  this.subscribers = subscribers;
		  this.event = e;
	  }

	  public void run() {
		  // A null enumeration delivers nothing.
		  if(subscribers == null) { return; }
		  while(subscribers.hasMoreElements()) {
			  EventSubscriber es = (EventSubscriber)subscribers.nextElement();
			  if(es != null && es.isEnabled()) {
				  // The result is ignored; every enabled subscriber receives the event.
				  es.processEvent(event);
			  }
		  }
	  }
	}
