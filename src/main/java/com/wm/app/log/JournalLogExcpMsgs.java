package com.wm.app.log;

import java.util.ListResourceBundle;

/**
 * Exception messages of the journal log package, keyed by the ids JournalLogException carries.
 * {0} and {1} are the error and reason codes, {2} onward the parameters.
 */
public class JournalLogExcpMsgs
    extends ListResourceBundle
{
    /**
     * @see java.util.ResourceBundle#getContents
     */
    public Object[][] getContents() 
    {
	return contents;
    }

    /**
     * Each row pairs a message id with its MessageFormat pattern; {2} and {3} there are the first
     * two parameters.
     */
    static final Object[][] contents =
	{
	    { "BAL.0001.0001", "Invalid value for {2}: {3}" },
	    { "BAL.0002.0000", "Wrapped exception:" },
	};
}
