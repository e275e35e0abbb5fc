package com.wm.passman;

/**
 * This exception represents a violation of a sanity check applied to an instance
 * of PasswordManager. What that really means is that this exception identifies a
 * problem with the placement and/or accessed of the permanent storage 
 * used by the PasswordManagerSet or its subordinates.
 *
 */
public class PasswordSanityException extends PasswordManagerException {

    /**
     * Default constructor -- allows instance to be created, but without
     * supplying any arguments to a subclass instance.
     */
    public PasswordSanityException ()
    {
        // A subclass of PasswordManagerException, so existing catch blocks for that type also
        // catch sanity failures.
        super();
    }

    /**
     * Initializes a PasswordSanityException instance using the default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     */
    public PasswordSanityException(String inId, String inBundle)
    {
        // Message text comes from the resource bundle entry named by inId.
        super(inId, inBundle);
    }

    /**
     * Initializes a PasswordSanityException instance using the default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     */
    public PasswordSanityException(String inId, String inBundle, String[] inParms)
    {
        // inParms are substituted into the bundle message for inId.
        super(inId, inBundle, inParms);
    }

    /**
     * Initializes a PasswordSanityException instance using a defined
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
     */
    public PasswordSanityException(String inId, String inBundle, String inDefaultMsg)
    {
        // inDefaultMsg supplies the text in the "(%1%) -- %2%" form with the given ID and bundle.
        super(inId, inBundle, inDefaultMsg);
    }

    /**
     * Initializes a PasswordSanityException instance using a defined
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     * @param	inDefaultMsg		Default message text ("(%1%) -- %2%")
     */
    public PasswordSanityException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
    {
        // Uses both substitution parameters and a default message for one ID.
        super(inId, inBundle, inParms, inDefaultMsg);
    }

    /**
     * Initializes a PasswordSanityException instance by wrapping a
     * caught Throwable.
     *
     * @param	inThrowable	Throwable that we're wrapping
     */
    public PasswordSanityException(Throwable inThrowable)
    {
        // Wraps the lower level failure that broke the sanity check.
        super(inThrowable);
    }

    /**
     * Initializes a PasswordSanityException instance by wrapping a
     * caught Throwable.
     *
     * @param	inDefaultMsg	Default message text like "(%1%) -- %2%"
     * @param	inThrowable		Throwable that we're wrapping
     */
    public PasswordSanityException(String inDefaultMsg, Throwable inThrowable)
    {
        // Default message plus the wrapped cause, without a bundle lookup.
        super(inDefaultMsg, inThrowable);
    }

    /**
     * Initializes a PasswordSanityException instance using default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inThrowable		Throwable that we're wrapping
     */
    public PasswordSanityException(String inId, String inBundle, Throwable inThrowable)
    {
        // Bundle message for inId together with the underlying cause.
        super(inId, inBundle, inThrowable);
    }

    /**
     * Initializes a PasswordSanityException instance using default
     * message text.
     *
     * @param	inId	The string id of the message.
     * @param	inBundle	Fully qualified name of resource bundle containing
     * 	this message ID
     * @param	inParms			Array of parameters to use for publishing message
     * @param	inThrowable		Throwable that we're wrapping
     */
    public PasswordSanityException(String inId, String inBundle, String[] inParms, Throwable inThrowable)
    {
        // Bundle message, parameters and cause all passed straight to the parent.
        super(inId, inBundle, inParms, inThrowable);
    }

}
