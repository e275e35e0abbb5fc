/*
 * A localized exception for schema processing that can also carry a detailed message or a schema
 * name, each filled by only one constructor.
 */
package com.wm.lang.schema;

import com.wm.util.LocalizedException;
import com.wm.util.LocalizedExceptionInfo;

public class TNSException extends LocalizedException
{
	/**
	 * Set only by the two-string constructor; the other constructors leave it null.
	 */
	public String detailedMessage;
	/**
	 * Set only by the five-argument constructor; null otherwise.
	 */
	private String schemaName ;
	public TNSException(Class bundleClass, String bundleKey, String sourceId, String sub)
	{
		super(bundleClass, bundleKey, sourceId, sub);
	}

	public TNSException(Class bundleClass, String bundleKey, String sourceId)
	{
		super(bundleClass, bundleKey, sourceId);
	}

	public TNSException(Class bundleClass, String bundleKey, String sourceId, Object[] subs)
	{
		super(bundleClass, bundleKey, sourceId, subs);
	}
	
	public TNSException(Class bundleClass, String bundleKey, String sourceId, String sub,String  schemaName)
	{
		super(bundleClass, bundleKey, sourceId, sub);
		this.schemaName = schemaName;
	}
	
	public TNSException(LocalizedExceptionInfo info)
	{
		super(info);
	}
	
	public TNSException(String message ,String detailedMessage)
	{
		super(message);
		this.detailedMessage = detailedMessage;
	}
	
	public String getDetailedMessage()
	{
		return detailedMessage;
	}
	
	public String getSchemaName()
	{
		return schemaName;
	}
}
