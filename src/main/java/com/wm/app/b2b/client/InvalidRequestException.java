/*
 * A ServiceException subtype for rejected requests. Each constructor hands its arguments directly
 * to the ServiceException constructor with the same parameters.
 */
package com.wm.app.b2b.client;

public class InvalidRequestException extends ServiceException
{
	public InvalidRequestException() 
	{
		super();
	}

	public InvalidRequestException (String msg)
	{
		super(msg, null);
	}

	public InvalidRequestException (Throwable t)
	{
		super(t);
	}

	public InvalidRequestException(Class loc, String key, String code, String keyVal)
	{
		super(loc , key , code, keyVal);
	}

	public InvalidRequestException(Class loc, String key, String code)
	{
		super(loc , key, code );
	}

	public InvalidRequestException(Class bc, String keyId, String location, Object subs[])
	{
		super(bc, keyId, location, subs);
	}
}
