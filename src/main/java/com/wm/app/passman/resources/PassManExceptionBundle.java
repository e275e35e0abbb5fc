/*
 * Supplies the error-message texts of the password manager as a fixed Java resource bundle.
 * Lookups by key reach the static table through getContents, and callers fill the brace
 * placeholders with their own arguments. Keys are grouped by their second field, so each area of
 * the password manager gets its own numbered block.
 */
package com.wm.app.passman.resources;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; ListResourceBundle builds the key lookup from the pairs it
 * returns.
 */
public class PassManExceptionBundle
    extends ListResourceBundle
{
    /**
     * @see java.util.ResourceBundle#getContents
     */
    public Object[][] getContents() 
    {
	// Returns the shared static array itself, not a copy, and each row must be a two-element array
	// of a String key followed by its value.
	return contents;
    }
				  
    /**
     * Placeholder numbers index the argument array a caller formats with, so a pattern containing
     * {2} needs at least three arguments, while the wrapped-exception entry uses only the first.
     * Numbers skipped in a run, such as BAP.0104.00004, have no entry, and
     * ResourceBundle.getString on such a key throws MissingResourceException.
     */
    static final Object[][] contents =
	{
	    { "BAP.0100.00001", "Function not supported" },
	    { "BAP.0100.00002", "Cannot use null {2}" },
	    { "BAP.0100.00003", "{2} threw this: type({3}), msg({4})" },
	    { "BAP.0100.00004", "Verification of current master password failed" },
	    { "BAP.0100.00005", "Invalid master password expiration interval: {2}" },
	    { "BAP.0100.00006", "Can not use negative {2}" },
	    { "BAP.0100.00007", "Exception caught during sanity check {2}" },
	    { "BAP.0100.00008", "Cannot store password after failed sanity check" },
	    { "BAP.0100.00009", "Cannot retrieve password after failed sanity check" },
	    { "BAP.0100.00010", "Cannot retrieve encryption code after failed sanity check" },
	    { "BAP.0100.00011", "Cannot remove password after failed sanity check" },
	    { "BAP.0100.00012", "Cannot verify master password after failed sanity check" },
	    { "BAP.0100.00013", "Cannot update master password after failed sanity check" },
	    { "BAP.0100.00014", "Cannot set master expiration interval after failed sanity check" },
			   
	    { "BAP.0102.00000", "Wrapped Exception: {0}" },
			   
	    { "BAP.0103.00001", "Invalid file name: {2}" },
	    { "BAP.0103.00002", "Cannot read a locked data store" },
	    { "BAP.0103.00003", "Cannot update a locked data store" },
	    { "BAP.0103.00004", "Cannot lock a locked data store" },
	    { "BAP.0103.00005", "Cannot use lock id {2} to unlock this data store" },
	    { "BAP.0103.00006", "Problem opening FileInputStream from {2}" },
	    { "BAP.0103.00007", "Problem opening ObjectInputStream from {2}" },
	    { "BAP.0103.00008", "Problem reading data from {2}" },
	    { "BAP.0103.00009", "Problem opening FileOutputStream to {2}" },
	    { "BAP.0103.00010", "Problem opening ObjectOutputStream to {2}" },
	    { "BAP.0103.00011", "Problem writing data from {2}" },
	    { "BAP.0103.00012", "Cannot begin a new transaction, already in progress" },
	    { "BAP.0103.00013", "Cannot commit transaction, none in progress" },
	    { "BAP.0103.00014", "Cannot rollback transaction, none in progress" },
			   
	    { "BAP.0104.00001", "New master password can not be null or empty" },
	    { "BAP.0104.00002", "New master password must be different from current master" },
	    { "BAP.0104.00003", "New master password must be different from previous saved masters" },
	    { "BAP.0104.00006", "New master is invalid" },
	    { "BAP.0104.00007", "Retrieved null/empty master file: {2}" },
	    { "BAP.0104.00008", "Cannot find file, no default master supplied" },
	    { "BAP.0104.00009", "Received null/empty master array" },
			   
	    { "BAP.0105.00001", "Invalid encryption code: {2}" },
	    { "BAP.0105.00002", "Cannot use a null key for encryption" },
	    { "BAP.0105.00003", "Cannot encrypt a null string" },
	    { "BAP.0105.00004", "Cannot use a null key for decryption" },
			   
			   
	};
}

// EOF
