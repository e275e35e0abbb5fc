package com.wm.util.event;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.coder.IDataCodable;

/**
 * The  class represents a subscriber on a particular queue.  The
 * subscriber should subclass this class and implement the processEvent() method.
 *
 */

public abstract class EventSubscriber implements IDataCodable {

	  /**
	   * New subscribers have no ID until setID is called, so getByID(-1) matches any of them.
	   */
	  private static final int NOID = -1;
	  private int gID;
	  private boolean gEnabled;
	  private boolean gPersist = true;

	  public EventSubscriber() {
		  gID = NOID;
		  gEnabled = true;
	  }

	  public EventSubscriber(boolean enabled) {
		  gID = NOID;
		  gEnabled = enabled;
	  }

	  public abstract boolean processEvent(Event event);

	  public void setID(int subID) {
		  gID = subID;
	  }

	  public int getID() {
		  return gID;
	  }

	  public boolean isEnabled() {
		  return gEnabled;
	  }

	  public void enable(boolean status) {
		  gEnabled = status;
	  }

	  public void setPersist(boolean status) {
		  gPersist = status;
	  }

	  public boolean getPersist() {
		  return gPersist;
	  }

	  //*******************************
	  // IDataCodable interface methods
	  //*******************************
	  /**
	  * Create the subscriber object from the data provided
	  */
	  public void setIData(IData data){
		  IDataCursor idhc;
		  idhc = data.getCursor();

		  if(idhc.first("gID")) {
			  gID = ((Integer)idhc.getValue()).intValue();
		  }
		  else {
			  // A missing ID restores as 0, not NOID.
			  gID = 0;
		  }

		  if(idhc.first("Enabled")) {
			  String s = (String)idhc.getValue();
			  // Only the exact string "true" enables; any other text disables, and a non-String
			  // value throws ClassCastException.
			  gEnabled = (s.equals("true"));
		  }
		  else {
			  gEnabled = false;
		  }

		  idhc.destroy();
	  }

	  /**
	  * Map the subscriber to our IData
	  */
	  public IData getIData(){
		  IData idata = IDataFactory.create();
		  IDataCursor idc = idata.getCursor();
		  // The persist flag is not written, so a restored subscriber is persistent again by
		  // default.
		  idc.insertAfter("gID",new Integer(gID));
		  if(isEnabled()) {
			  idc.insertAfter("Enabled","true");
		  }
		  else {
			  idc.insertAfter("Enabled","false");
		  }
		  idc.destroy();

		  return idata;
	  }
	}
