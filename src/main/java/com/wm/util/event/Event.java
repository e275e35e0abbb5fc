package com.wm.util.event;

import java.util.EventObject;

/**
 * The Event class represents an Event. The Event class exists
 * as a base class for all events sent through an event queue.
 * The package allows for both Synchronous and Asynchronous event queues,
 * allowing subscribers to Subscribe/Unsubscribe from the queue.
 */
public class Event extends EventObject {

	  private String gClassName;
		
	  /**
	   * Create an Event.
	   */
	  public Event(Object source) {
		  super(source);
	  }

	 
	  public String getClassName() {
		  // The name is computed on first use and cached, so subclasses report their own class
		  // name.
		  if(gClassName == null) {
			  gClassName = getClass().getName();
		  }
		  return gClassName;
	  }
	
	}
