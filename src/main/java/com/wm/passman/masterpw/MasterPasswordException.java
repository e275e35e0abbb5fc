package com.wm.passman.masterpw;

import com.wm.passman.PasswordManagerException;

/**
 * Raised when the master password can not be loaded, stored or verified.
 */
public class MasterPasswordException extends PasswordManagerException
{
    /**
     * The id, bundle, parameters and default message go unchanged to PasswordManagerException.
     */
    public MasterPasswordException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
    {
        super(inId, inBundle, inParms, inDefaultMsg);
    }

    public MasterPasswordException(Throwable inThrowable)
    {
        super(inThrowable);
    }
}
