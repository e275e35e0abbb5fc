package com.wm.util.event;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.coder.IDataCodable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The EventQueue class represents the event queue for a given class.
 */

public abstract class EventQueue implements IDataCodable {

	  Vector subscribers;
	  int numSubscribers;

	  public EventQueue() {
		  subscribers = new Vector();
		  numSubscribers = 0;
	  }

	  /**
	  * Process the supplied event.
	  * This method should be implemented by the subclass
	  */
	  abstract public void sendEvent(Event e);


	  /**
	  * Add a subscriber to the queue.
	  * @param subcriber client who wants to subscribe to this queue
	  */
	  public void subscribe(EventSubscriber subcriber) {
		  // Duplicates are skipped so the count stays in step with the vector.
		  if(!subscribers.contains(subcriber)) {
			  subscribers.addElement(subcriber);
			  numSubscribers++;
		  }
	  }

	  /**
	  * Removes a subscriber (identified by subID) from the queue
	  */
	  public void unsubscribe(int subID) {
		  EventSubscriber es = getByID(subID);
		  if(es != null) {
			  unsubscribe(es);
		  }
	  }

	  /**
	  * Removes a subscriber from the queue.
	  */
	  public void unsubscribe(EventSubscriber es) {
		  if(subscribers.contains(es)) {
			  subscribers.removeElement(es);
			  numSubscribers--;
			  // Keeps the count from going negative if it was set too low by setIData.
			  if(numSubscribers < 0) {
				  numSubscribers = 0;
			  }
		  }
	  }

	  /**
	  * Enable/disables a subscriber on a queue.
	  */
	  public void enableSubscriber(int subID, boolean isEnabled) {
		  EventSubscriber es = getByID(subID);
		  if(es != null) {
			  es.enable(isEnabled);
		  }
	  }

	  /**
	  * Retrieves a subscriber with a particular subscriber ID.  Returns
	  * the subscriber if found or null otherwise.
	  */
	  public EventSubscriber getByID(int subscriberID) {
		  Enumeration   e = this.getSubscribers();
		  while(e.hasMoreElements()) {
			  EventSubscriber es = (EventSubscriber)e.nextElement();
			  if(es.getID() == subscriberID) {
				  return es;
			  }
		  }
		  return null;
	  }

	  /**
	  * Get the list of subscribers on this queue
	  */
	  public Enumeration getSubscribers() {
		  return subscribers.elements();
	  }

	  /**
	  * Get the number of subscribers on this queue
	  */
	  public int getSubscriberCount() {
		  return this.numSubscribers;
	  }

	  //******************************
	  // IDataCodable interface methods
	  //******************************
	  /**
	  * Create the queue object from the data provided
	  */
	  public void setIData(IData data) {
		  IDataCursor idhc;
		  idhc = data.getCursor();
		  if(idhc.first("subscribers")) {
			  subscribers = (Vector)idhc.getValue();
		  }
		  else {
			  // A missing key leaves an empty vector.
			  subscribers = new Vector();
		  }

		  if(idhc.first("numSubscribers")) {
			  // The stored value must be an Integer; another type throws ClassCastException.
			  numSubscribers = ((Integer)idhc.getValue()).intValue();
		  }
		  else {
			  numSubscribers = 0;
		  }

		  idhc.destroy();
	  }

	  /**
	  * Map the queue to our IData (only getting persisting
	  * subscribers on this queue)
	  */
	  public IData getIData() {
		  IData idata = IDataFactory.create();
		  IDataCursor idc = idata.getCursor();

		  Vector temp = new Vector(subscribers.size());
		  // Locks the vector so subscribe or unsubscribe calls cannot change it during the copy.
		  synchronized(subscribers) {
			  for(Enumeration e = subscribers.elements(); e.hasMoreElements(); ) {
				  EventSubscriber es = (EventSubscriber)e.nextElement();
				  if(es.getPersist()) {
					  temp.addElement(es);
				  }
			  }
		  }
		  // Only persisting subscribers are written, and counted, so they alone return after setIData.
		  idc.insertAfter("subscribers",temp);
		  idc.insertAfter("numSubscribers",new Integer(temp.size()));
		  idc.destroy();

		  return idata;
	  }
	}
