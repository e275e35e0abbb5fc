/*
 * Holds one JMS destination with its message selector, an int destination type and durable
 * subscriber settings, and converts these to and from IData. getAsData writes the subscriber keys
 * only for non-queue types. setFromData reads back whichever keys are present and falls back to
 * queue when the type key is missing. deepClone copies by passing the output of getAsData to the
 * IData constructor.
 */
package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;

/**
 * A JMS destination paired with a message selector, plus the destination
 * type and, for topics, the durable subscriber settings.
 */
public class JMSDestinationFilterPair implements IDataPortable {
	protected String destinationName;
	protected String messageSelector;
	/**
	 * Only DESTINATION_TYPE_QUEUE (0) and DESTINATION_TYPE_TOPIC (1) are defined; the setter
	 * accepts any int, and getAsData treats every non-zero value like a topic.
	 */
	protected int destinationType;
	protected String durableSubscriberName;
	protected boolean durableSubscriberNoLocal = false;
	
	public static final String KEY_DESTINATION = "destination";
	public static final String KEY_MSG_SELECTOR = "messageSelector";
	public static final String KEY_DESTINATION_TYPE = "destinationType";
	public static final String KEY_DURABLE_SUBSCRIBER_NAME = "durableSubscriberName";
	public static final String KEY_DURABLE_SUBSCRIBER_NOLOCAL = "durableSubscriberNoLocal";	

	public static final int DESTINATION_TYPE_QUEUE = 0;
	public static final int DESTINATION_TYPE_TOPIC = 1;

	/**
	 * Creates an empty <code>JMSDestinationFilterPair</code> object.
	 */
	public JMSDestinationFilterPair() {
	}

	/**
	 * Fills the fields from data; string fields whose keys are absent stay null.
	 */
	public JMSDestinationFilterPair(IData data) {
		setFromData(data);
	}

	public String getDestinationName() {
		return destinationName;
	}
	
	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}
	
	public String getMesageSelector() {
		return messageSelector;
	}
	
	public void setMesageSelector(String messageSelector) {
		this.messageSelector = messageSelector;
	}
	
	public String getDurableSubscriberName() {
		return durableSubscriberName;
	}
	
	public void setDurableSubscriberName(String durableSubscriberName) {
		this.durableSubscriberName = durableSubscriberName;
	}

	public int getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(int destinationType) {
		this.destinationType = destinationType;
	}
	
	public boolean getDurableSubscriberNoLocal() {
		return durableSubscriberNoLocal;
	}

	public void setDurableSubscriberNoLocal(boolean durableSubscriberNoLocal) {
		this.durableSubscriberNoLocal = durableSubscriberNoLocal;
	}	

	/**
	 * Returns the fields as an IData object.
	 */
	public IData getAsData() {
		IData data = IDataFactory.create();
		IDataCursor dc = data.getCursor();
		
		dc.insertAfter(KEY_DESTINATION, destinationName);
		dc.insertAfter(KEY_MSG_SELECTOR, messageSelector);
		dc.insertAfter(KEY_DESTINATION_TYPE, destinationType);

		// For example, type 1 adds both subscriber keys and type 0 adds neither, so a queue pair
		// never carries subscriber settings in its IData.
		if (destinationType != DESTINATION_TYPE_QUEUE) {
			dc.insertAfter(KEY_DURABLE_SUBSCRIBER_NAME, durableSubscriberName);
			dc.insertAfter(KEY_DURABLE_SUBSCRIBER_NOLOCAL, durableSubscriberNoLocal);
		}

    	dc.destroy();
    
		return data;
	}

	/**
	 * Sets the fields from an IData object.
	 */
	public void setFromData(IData data) {
		IDataCursor dc = data.getCursor();
		
		if (dc.first(KEY_DESTINATION)) {
			destinationName = (String) dc.getValue();
	    }

		if (dc.first(KEY_MSG_SELECTOR)) {
			messageSelector = (String) dc.getValue();
	    }
		
		// A missing key leaves the current subscriber name in place, while the type and noLocal
		// fields below are always overwritten with their defaults.
		if (dc.first(KEY_DURABLE_SUBSCRIBER_NAME)) {
			durableSubscriberName = (String) dc.getValue();
	    }
		
		destinationType = IDataUtil.getInt(dc, KEY_DESTINATION_TYPE, DESTINATION_TYPE_QUEUE);
		durableSubscriberNoLocal = IDataUtil.getBoolean(dc, KEY_DURABLE_SUBSCRIBER_NOLOCAL, false);
		dc.destroy();
	}
	
	
	/**
	 * Because this goes through getAsData, a queue pair's clone has a null subscriber name and
	 * noLocal false, whatever this object held.
	 */
	public JMSDestinationFilterPair deepClone() {
		return new JMSDestinationFilterPair(getAsData());
	}
}
