package com.wm.passman.datastore;

import com.wm.passman.PasswordManagerException;

/**
 * This exception represents an exception encountered during the storage or echo by
 * a data store.
 *
 */
public class DataStorageException extends PasswordManagerException
{
	/**
	 * Default constructor -- allows instance to be created, but without
	 * supplying any arguments to a subclass instance.
	 */
	public DataStorageException()
	{
	}

	/**
	 * Initializes a DataStorageException instance using the default
	 * message text.
	 *
	 * @param	inId	The string id of the message.
	 * @param	inBundle	Fully qualified name of resource bundle containing
	 * 	this message ID
	 */
	public DataStorageException(String inId, String inBundle)
	{
		// Passes straight to PasswordManagerException; message lookup uses inId in inBundle.
		super(inId, inBundle);
	}

	/**
	 * Initializes a DataStorageException instance using the default
	 * message text.
	 *
	 * @param	inId	The string id of the message.
	 * @param	inBundle	Fully qualified name of resource bundle containing
	 * 	this message ID
	 * @param	inParms			Array of parameters to use for publishing message
	 */
	public DataStorageException(String inId, String inBundle, String[] inParms)
	{
		// inParms fill placeholders in the message for inId.
		super(inId, inBundle, inParms);
	}

	/**
         * Initializes a DataStorageException instance using a defined
         * message text.
	 *
	 * @param	inId	The string id of the message.
	 * @param	inBundle	Fully qualified name of resource bundle containing
	 * 	this message ID
	 * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
	 */
	public DataStorageException(String inId, String inBundle, String inDefaultMsg)
	{
		// inDefaultMsg is used with the given ID, in the "(%1%) -- %2%" form.
		super(inId, inBundle, inDefaultMsg);
	}

	/**
	 * Initializes a DataStorageException instance using a defined
	 * message text.
	 *
	 * @param	inId	The string id of the message.
	 * @param	inBundle	Fully qualified name of resource bundle containing
	 * 	this message ID
	 * @param	inParms			Array of parameters to use for publishing message
	 * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
	 */
	public DataStorageException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
	{
		// Combines parameter substitution and a default message.
		super(inId, inBundle, inParms, inDefaultMsg);
	}

	/**
	 * Initializes a DataStorageException instance by wrapping a
	 * caught Throwable.
	 *
	 * @param	inThrowable	Throwable that we're wrapping
	 */
	public DataStorageException(Throwable inThrowable)
	{
		// Wraps a failure raised by the underlying storage so callers see one exception type.
		super(inThrowable);
	}

	/**
	 * Initializes a DataStorageException instance by wrapping a
	 * caught Throwable.
	 *
	 * @param	inDefaultMsg	Default message text like "(%1%) -- %2%"
	 * @param	inThrowable		Throwable that we're wrapping
	 */
	public DataStorageException(String inDefaultMsg, Throwable inThrowable)
	{
		// Default message text paired with the wrapped cause.
		super(inDefaultMsg, inThrowable);
	}

	/**
	 * Initializes a DataStorageException instance using default
	 * message text.
	 *
	 * @param	inId	The string id of the message.
	 * @param	inBundle	Fully qualified name of resource bundle containing
	 * 	this message ID
	 * @param	inThrowable		Throwable that we're wrapping
	 */
	public DataStorageException(String inId, String inBundle, Throwable inThrowable)
	{
		// Bundle message for inId plus the wrapped cause.
		super(inId, inBundle, inThrowable);
	}

	/**
	 * Initializes a DataStorageException instance using default
	 * message text.
	 *
	 * @param	inId	The string id of the message.
	 * @param	inBundle	Fully qualified name of resource bundle containing
	 * 	this message ID
	 * @param	inParms			Array of parameters to use for publishing message
	 * @param	inThrowable		Throwable that we're wrapping
	 */
	public DataStorageException(String inId, String inBundle, String[] inParms, Throwable inThrowable)
	{
		// Bundle message, parameters and cause forwarded together.
		super(inId, inBundle, inParms, inThrowable);
	}
}
