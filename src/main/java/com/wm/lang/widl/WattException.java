package com.wm.lang.widl;

import com.wm.util.LocalizedException;
import com.wm.util.LocalizedExceptionInfo;

/**
 * message is set only by the String and Exception-free String constructor; other constructors
 * leave it null.
 */
public class WattException extends LocalizedException {

	String message;
	Exception ex;
	
	public WattException ()
	{
		super();
	}
	public WattException (String msg)
	{
		super(msg);
		message = msg;
	}
	public WattException (Class bundleClass, String bundleKey, String sourceId, String sub)
	{
		super(bundleClass, bundleKey, sourceId, sub);
	}
	
	public WattException (Class bundleClass, String bundleKey, String sourceId)
	{
		super(bundleClass, bundleKey, sourceId);
	}
	
	public WattException (Class bundleClass, String bundleKey, String sourceId, Object[] subs)
	{
		super(bundleClass, bundleKey, sourceId, subs);
	}
	
	/**
	 * Wraps another exception with its toString as text, but message stays null.
	 */
	public WattException (Exception ex)
	{
		super(ex.toString());
		this.ex = ex;
	}

	public WattException (LocalizedExceptionInfo info){
		super(info);
	}
	/**
	 * Returns the plain message when one was given, otherwise the localized text of a
	 * bundle-based exception or the text of a wrapped one.
	 */
	@Override
	public String getMessage()
	{
		return message != null ? message : super.getMessage();
		
	}
}
