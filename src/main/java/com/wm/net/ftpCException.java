/*
 * The first two constructors set the return code and log: a message alone gives -1 and null. The
 * localized constructors never assign either field, so getRC returns 0 and getLog returns null for
 * them.
 */
package com.wm.net;

import com.wm.util.LocalizedException;

/**
 * Checked exception carrying a return code and a log for FTP errors.
 */

public class ftpCException extends LocalizedException
{
	private int rc;	
	private String log;

	public ftpCException(int inRC, String inError, String inLog)
	{
		super(inError);
		rc = inRC;
		log = inLog;
	}

	public ftpCException(String inError)
	{
		this(-1, inError, null);
	}

    public ftpCException(Class primaryClass, String prefix, 
										String key, String serial)
    {
        super(primaryClass, prefix, key, serial);
    }

    public ftpCException(Class primaryClass, String prefix,
						 String key)
    {
        super(primaryClass, prefix, key);
    }

    public ftpCException(Class primaryClass, String prefix,
                            String key, Object[] substitutions)
    {
        super(primaryClass, prefix, key, substitutions);
    }

	public int getRC() 
	{
		return rc;
	}

	public String getLog()
	{
		return log;
	}
}
