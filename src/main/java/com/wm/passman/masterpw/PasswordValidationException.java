package com.wm.passman.masterpw;

/**
 * Raised when a new master password is refused (empty, or the same as the current or a previous one).
 */
public class PasswordValidationException extends MasterPasswordException
{
    /**
     * As a MasterPasswordException, a refused master is caught with the other master password
     * failures.
     */
    public PasswordValidationException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
    {
        super(inId, inBundle, inParms, inDefaultMsg);
    }

    public PasswordValidationException(Throwable inThrowable)
    {
        super(inThrowable);
    }
}
