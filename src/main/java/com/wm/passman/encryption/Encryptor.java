package com.wm.passman.encryption;

import com.wm.passman.util.Logger;
import com.wm.util.security.WmSecureString;

/**
 * Turns a password into bytes and back, keyed by the master password. Each encryptor is known
 * by its code, which is saved with every password it encrypted.
 */
public interface Encryptor
{
    /**
     * Saved with every password it encrypted, so it must stay the same for those passwords to be
     * read back.
     */
    public String getCode();

    public byte[] encrypt(WmSecureString inBuff, WmSecureString inMaster)
        throws EncryptionException;

    /**
     * Must undo encrypt when given the same master.
     */
    public WmSecureString decrypt(byte[] inArray, WmSecureString inMaster)
        throws EncryptionException;

    public void setLogger(Logger inLogger);
}
