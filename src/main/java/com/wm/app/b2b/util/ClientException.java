/*
 * Localized exception built from a bundle class, a message key and a component, with optional
 * message parameters or a numeric code.
 */
package com.wm.app.b2b.util;

import com.wm.util.LocalizedException;

public class ClientException extends LocalizedException
	{
	int code;

	public ClientException(Class f, String key, String comp, int code)
		{
		super(f, key, comp);
		this.code = code;
		}

	public ClientException(Class f, String key, String comp, String param)
		{
		super(f, key, comp, param);
		}

	public ClientException(Class f, String key, String comp)
		{
		super(f, key, comp);
		}

	public ClientException(Class f, String key, String comp, Object[] arr)
		{
		super(f, key, comp, arr);
		}

	/**
	 * Returns 0 unless the int-code constructor was used, because only that constructor assigns
	 * code.
	 */
	public final int getCode()
		{
		return code;
		}

	}
