package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;

/**
 * A Header is an attribute-value pair that is optionally specified by publishers and used to route messages to subscribers.  It can also be used to solicit a return message(s) from the subscriber(s).
 *
 */
public class Header implements IDataPortable {
    
	public static String KEY_KEY = "key";
	public static String KEY_VALUE = "val";

	protected String attribute;	
	protected String value;
	
	public Header() {
	}
	
	public Header(String attribute, String value)
	{
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getValue() {
		return value;
	}
	
	public IData getAsData() {

		Object[][] o = new Object[][] {
	        { KEY_KEY, attribute}, 
	        { KEY_VALUE, value},
		};

		return IDataFactory.create(o);		
	}
	
	public void setFromData(IData data) {
						
		// Missing keys yield null fields. The cursor is not destroyed here.
		IDataCursor data_c = data.getCursor();
		
		attribute = IDataUtil.getString(data_c, KEY_KEY);
		value = IDataUtil.getString(data_c, KEY_VALUE);
	}
}
