package com.wm.passman;

import com.wm.util.BasisException;

/**
 * This exception represents an exception encountered during the operation of a
 * password manager.
 *
 */
public class PasswordManagerException extends BasisException
{
    /**
     * Message ID for Throwable
     */
    private static final String WRAPPED_THROWABLE_MSG_ID = "0.1";

    /**
     * Default constructor -- allows instance to be created, but without
     * supplying any arguments to a subclass instance.
     */
    public PasswordManagerException ()
    {
        // All constructors only pass their arguments to BasisException; message lookup, parameter
        // substitution and cause handling happen there.
        super();
    }

    /**
     * Initializes a PasswordManagerException instance using the default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     */
    public PasswordManagerException(String inId, String inBundle)
    {
        // inId is looked up in the resource bundle named by inBundle.
        super(inId, inBundle);
    }

    /**
     * Initializes a PasswordManagerException instance using the default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     */
    public PasswordManagerException(String inId, String inBundle, String[] inParms)
    {
        // inParms fill the placeholders in the message found for inId.
        super(inId, inBundle, inParms);
    }

    /**
     * Initializes a PasswordManagerException instance using a defined
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
     */
    public PasswordManagerException(String inId, String inBundle, String inDefaultMsg)
    {
        // inDefaultMsg is used as the message text with inId and inBundle, in the "(%1%) -- %2%"
        // form shown above.
        super(inId, inBundle, inDefaultMsg);
    }

    /**
     * Initializes a PasswordManagerException instance using a defined
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
     */
    public PasswordManagerException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
    {
        // Combines parameter substitution with a default message for the same message ID.
        super(inId, inBundle, inParms, inDefaultMsg);
    }

    /**
     * Initializes a PasswordManagerException instance by wrapping a
     * caught Throwable.
     *
     * @param	inThrowable	Throwable that we're wrapping
     */
    public PasswordManagerException(Throwable inThrowable)
    {
        // Wraps another failure so callers only need to catch PasswordManagerException.
        super(inThrowable);
    }

    /**
     * Initializes a PasswordManagerException instance by wrapping a
     * caught Throwable.
     *
     * @param	inDefaultMsg	Default message text like "(%1%) -- %2%"
     * @param	inThrowable		Throwable that we're wrapping
     */
    public PasswordManagerException(String inDefaultMsg, Throwable inThrowable)
    {
        // Pairs a default message with the wrapped cause when no bundle entry is used.
        super(inDefaultMsg, inThrowable);
    }

    /**
     * Initializes a PasswordManagerException instance using default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inThrowable		Throwable that we're wrapping
     */
    public PasswordManagerException(String inId, String inBundle, Throwable inThrowable)
    {
        // The wrapped Throwable is kept alongside a message looked up from the bundle.
        super(inId, inBundle, inThrowable);
    }

    /**
     * Initializes a PasswordManagerException instance using default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     * @param	inThrowable		Throwable that we're wrapping
     */
    public PasswordManagerException(String inId, String inBundle, String[] inParms, Throwable inThrowable)
    {
        // Most complete form: bundle message, substitution parameters and wrapped cause together.
        super(inId, inBundle, inParms, inThrowable);
    }

}
