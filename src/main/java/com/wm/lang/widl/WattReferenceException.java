/*
 * Plain-message subclass of WattException that ParseName throws for a malformed prefix or local
 * name. getMessage returns the given text.
 */
package com.wm.lang.widl;

public class WattReferenceException extends WattException
{
	public WattReferenceException(String msg)
	{
		super(msg);
	}
}
