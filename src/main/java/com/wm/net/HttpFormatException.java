package com.wm.net;

import com.wm.util.LocalizedIOException;

/**
 * HttpFormatException signals a format error during HTTP
 * processing, such as a malformed URL.
 */
public class HttpFormatException extends LocalizedIOException
{
	/**
	 * Set only by the int constructor; all others leave it 0.
	 */
	int code;

	public HttpFormatException(Class bundleClass,
		String bundleKey, String sourceId, int code)
	{
		super(bundleClass,bundleKey, sourceId);
		this.code=code;
	}

	public HttpFormatException(Class bundleClass,
		String bundleKey, String sourceId, String parameter)
	{
		super(bundleClass,bundleKey, sourceId, parameter);
	}

	public HttpFormatException(Class bundleClass,
		String bundleKey, String sourceId)
	{
		super(bundleClass,bundleKey, sourceId);
	}

	public HttpFormatException(Class bundleClass,
		String bundleKey, String sourceId, Object subs[])
	{
		super(bundleClass,bundleKey, sourceId, subs);
	}

    
	/**
	* Returns the error code, or 0 if none was given.
	*/
	public final int getCode() { return code; }

}
