package com.wm.passman.datastore;

/**
 * Indicates an exception occurred in regards to a transaction on the
 * backing datastore.
 */
public class DataStoreTransactionException extends DataStorageException {

    /**
     * Default constructor -- allows instance to be created, but without
     * supplying any arguments to a subclass instance.
     */
    public DataStoreTransactionException()
    {
    }

    /**
     * Initializes a DataStoreTransactionException instance using the default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     */
    public DataStoreTransactionException(String inId, String inBundle)
    {
        // Extends DataStorageException, so transaction failures are also caught by handlers for
        // general storage errors.
        super(inId, inBundle);
    }

    /**
     * Initializes a DataStoreTransactionException instance using the default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     */
    public DataStoreTransactionException(String inId, String inBundle, String[] inParms)
    {
        // inParms fill placeholders in the bundle message for inId.
        super(inId, inBundle, inParms);
    }

    /**
         * Initializes a DataStoreTransactionException instance using a defined
         * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
     */
    public DataStoreTransactionException(String inId, String inBundle, String inDefaultMsg)
    {
        // inDefaultMsg supplies the "(%1%) -- %2%" style text for this ID.
        super(inId, inBundle, inDefaultMsg);
    }

    /**
     * Initializes a DataStoreTransactionException instance using a defined
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
     */
    public DataStoreTransactionException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
    {
        // Uses parameter substitution together with a default message.
        super(inId, inBundle, inParms, inDefaultMsg);
    }

    /**
     * Initializes a DataStoreTransactionException instance by wrapping a
     * caught Throwable.
     *
     * @param	inThrowable	Throwable that we're wrapping
     */
    public DataStoreTransactionException(Throwable inThrowable)
    {
        // Wraps the exception the underlying store threw while beginning, committing or rolling
        // back.
        super(inThrowable);
    }

    /**
     * Initializes a DataStoreTransactionException instance by wrapping a
     * caught Throwable.
     *
     * @param	inDefaultMsg	Default message text like "(%1%) -- %2%"
     * @param	inThrowable		Throwable that we're wrapping
     */
    public DataStoreTransactionException(String inDefaultMsg, Throwable inThrowable)
    {
        // Default message plus the wrapped transaction failure.
        super(inDefaultMsg, inThrowable);
    }

    /**
     * Initializes a DataStoreTransactionException instance using default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inThrowable		Throwable that we're wrapping
     */
    public DataStoreTransactionException(String inId, String inBundle, Throwable inThrowable)
    {
        // Bundle message for inId with the cause attached.
        super(inId, inBundle, inThrowable);
    }

    /**
     * Initializes a DataStoreTransactionException instance using default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     * @param	inThrowable		Throwable that we're wrapping
     */
    public DataStoreTransactionException(String inId, String inBundle, String[] inParms, Throwable inThrowable)
    {
        // Bundle message, parameters and cause all forwarded to the parent.
        super(inId, inBundle, inParms, inThrowable);
    }
}
