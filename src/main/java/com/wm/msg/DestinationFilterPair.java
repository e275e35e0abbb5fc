package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * A destination name paired with a message selector.
 */
public class DestinationFilterPair implements IDataPortable, ValuesCodable {
	protected String destinationName;
	protected String messageSelector;
	
	public static final String KEY_DESTINATION = "destination";
	public static final String KEY_MSG_SELECTOR = "messageSelector";
	
	/**
	 * Creates an empty <code>DestinationFilterPair</code> object.
	 */
	public DestinationFilterPair() {
	}
	
	/**
	 * Either argument may be null; getAsData then stores a null value under its key.
	 */
	public DestinationFilterPair(String destinationName, String messageSelector) {
		this.destinationName = destinationName;
		this.messageSelector = messageSelector;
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

	/**
	 * Returns the fields as an IData object.
	 */
	public IData getAsData() {
		IData data = IDataFactory.create();
		IDataCursor dc = data.getCursor();
		
		// Both keys are always written, even when the field is null, so setFromData sees each key
		// present.
		dc.insertAfter(KEY_DESTINATION, destinationName);
		dc.insertAfter(KEY_MSG_SELECTOR, messageSelector);
		
    	dc.destroy();
    
		return data;
	}
	
	/**
	 * Sets the fields from an IData object.
	 */
	public void setFromData(IData data) {
		// A key that is absent leaves the current field value unchanged rather than clearing it.
		IDataCursor dc = data.getCursor();
		
		if (dc.first(KEY_DESTINATION)) {
			destinationName = (String) dc.getValue();
	    }

		if (dc.first(KEY_MSG_SELECTOR)) {
			messageSelector = (String) dc.getValue();
	    }
				
		dc.destroy();
	}

	/**
	 * Returns the fields as a Values object.
	 */
	public Values getValues() {
		return Values.use(getAsData());
	}
	
	/**
	 * Sets the fields from a Values object.
	 */
	public void setValues(Values vals) {
		// A null Values is ignored and the fields keep their current values.
		if (vals != null)
			setFromData(vals.getIData());
	}
}
