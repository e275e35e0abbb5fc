/*
 * A ServiceException subtype that marks delivery failures. Each constructor passes its arguments
 * unchanged to the matching ServiceException constructor, including message, cause and
 * resource-bundle forms.
 */
package com.wm.app.b2b.client;

public class DeliveryException extends ServiceException
{
	public DeliveryException()
	{
		super();
	}

	public DeliveryException(String msg)
	{
		super(msg, null);
	}

	public DeliveryException(Throwable t)
	{
		super(t);
	}

	public DeliveryException(Class loc, String key, String code, String keyVal)
	{
		super(loc, key, code, keyVal);
	}

	public DeliveryException(Class loc, String key, String code)
	{
		super(loc, key, code);
	}

	public DeliveryException(Class bc, String keyId, String location, Object subs[])
	{
		super(bc, keyId, location, subs);
	}
}
