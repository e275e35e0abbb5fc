package com.wm.passman.encryption;

import com.wm.passman.PasswordManagerException;

/**
 * Raised when an encryptor can not encrypt or decrypt a password.
 */
public class EncryptionException extends PasswordManagerException
{
    /**
     * The id, bundle, parameters and default message go unchanged to PasswordManagerException.
     */
    public EncryptionException(String inId, String inBundle, String[] inParms, String inDefaultMsg)
    {
        super(inId, inBundle, inParms, inDefaultMsg);
    }

    public EncryptionException(Throwable inThrowable)
    {
        super(inThrowable);
    }
}
