/*
 * Serves a fixed table of exception texts through ListResourceBundle. getContents hands the static
 * array to the library, which looks each message up by its exact id string, and filling the
 * numbered placeholders is left to whoever formats the text it gets back. Ids in a group share
 * their middle number, and each id may appear only once.
 */
package com.wm.resources;

import java.util.ListResourceBundle;

/**
 * Exception messages of the core classes (util, data, io, txn, comm), keyed by the ids their
 * exceptions carry. {0} and {1} are the error and reason codes, {2} onward the parameters.
 */
public class CoreExcpMsgs
    extends ListResourceBundle
{
    /**
     * @see java.util.ResourceBundle#getContents
     */
    public Object[][] getContents() 
    {
	// Returns the shared array itself, not a copy. ListResourceBundle reads it into its own lookup
	// map on the first lookup, so later changes to the array are not seen.
	return contents;
    }

    /**
     * Each row is an id and its text. Neither may be null, since ListResourceBundle rejects null
     * in either, and a repeated id would leave only one of its texts reachable.
     */
    static final Object[][] contents =
	{
	    { "BAC.0001.0032", "Unknown command" },
	    { "BAC.0001.0033", "{2} is not supported" },
	    { "BAC.0001.0048", "Cannot release an object that is not in use" },
	    { "BAC.0001.0053", "List of {2} elements has no last element" },
	    { "BAC.0001.0054", "List of {2} elements has no first element" },
	    { "BAC.0001.0060", "Key cannot be null" },

	    { "BAC.0002.0000", "Wrapped exception:" },

	    { "BAC.0003.0025", "A transaction is already in progress on this cursor" },
	    { "BAC.0003.0029", "Transactions are not supported" },

	    { "BAC.0004.0012", "Cannot get the key: the cursor is not on an element" },
	    { "BAC.0004.0013", "Cannot get the value: the cursor is not on an element" },
	    { "BAC.0004.0014", "Cannot get the value reference: the cursor is not on an element" },
	    { "BAC.0004.0015", "Cannot change the data: the cursor is not on an element" },

	    { "BAC.0005.0001", "Cannot encode an object of class {2}" },
	    { "BAC.0005.0002", "Cannot create an IData of class {2}" },
	    { "BAC.0005.0003", "Unexpected end of stream in binary data" },
	    { "BAC.0005.0004", "Unknown data type {2}" },
	    { "BAC.0005.0005", "Cannot create an instance of {2}" },

	    { "BAC.0006.0021", "A link factory is already registered as {2}" },
	    { "BAC.0006.0022", "No link factory is registered as {2}" },
	    { "BAC.0006.0023", "Connection closed" },
	    { "BAC.0006.0024", "Interrupted while waiting for a reply" },

	    { "BAC.0007.0006", "Invalid tree path token {2}: an index must end with ]" },

	    { "BAC.0008.0030", "Cannot unlock a mutex held by another {2}" },

	    { "BAC.0009.0031", "Invalid argument: {2}" },

	    { "BAC.0010.0057", "Source directory does not exist" },
	    { "BAC.0010.0058", "Source file is not a directory" },
	};
}
