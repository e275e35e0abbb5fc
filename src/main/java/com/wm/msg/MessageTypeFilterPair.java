package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * A message type paired with the Filter applied to messages of that type.
 */
public class MessageTypeFilterPair implements IDataPortable, ValuesCodable {
	protected String messageType;
	protected Filter filter;
	
	public static final String KEY_MSG_TYPE = "messageType";
	public static final String KEY_FILTER = "filter";

	/**
	 * Creates an empty <code>MessageTypeFilterPair</code> object.
	 */
	public MessageTypeFilterPair() {
	}
	
	public MessageTypeFilterPair(String messageType, Filter filter) {
		this.messageType = messageType;
		this.filter = filter;
	}
	public String getMessageType() {
		return messageType;
	}
	
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	
	public Filter getFilter() {
		return filter;
	}
	
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Returns the fields as an IData object.
	 */
	public IData getAsData() {
		IData data = IDataFactory.create();
		IDataCursor dc = data.getCursor();
		
		dc.insertAfter(KEY_MSG_TYPE, messageType);
		// A null filter is stored as a null source, and on reading it back becomes a Filter with a
		// null source.
		String filterString = (filter !=null)?filter.getSource():null;
		dc.insertAfter(KEY_FILTER, filterString);
		
    	dc.destroy();
    
		return data;
	}
	
	/**
	 * Sets the fields from an IData object.
	 */
	public void setFromData(IData data) {
		IDataCursor dc = data.getCursor();
		
		if (dc.first(KEY_MSG_TYPE)) {
			messageType = (String) dc.getValue();
	    }

		String filterString = null;
		if (dc.first(KEY_FILTER)) {
			filterString = (String) dc.getValue();
		}
		// A Filter is always created, so getFilter never returns null after this call.
		this.filter = new Filter(filterString);
				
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
		if (vals != null)
			setFromData(vals.getIData());
	}
}
