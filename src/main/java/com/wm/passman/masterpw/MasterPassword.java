package com.wm.passman.masterpw;

import com.wm.passman.util.Logger;
import com.wm.util.security.WmSecureString;

/**
 * Keeps the master password the stored passwords are encrypted under.
 */
public interface MasterPassword
{
    /** The current master, loaded on first use. */
    public WmSecureString retrieve() throws MasterPasswordException;

    /** The current master; with the flag set it is loaded again from its source. */
    public WmSecureString retrieve(boolean inVerifyFlag) throws MasterPasswordException;

    /** Validates and saves a new master. */
    public void store(WmSecureString inMpw) throws MasterPasswordException;

    /** Drops the saved masters and goes back to the default one. */
    public void reset() throws MasterPasswordException;

    /**
     * Where this master password source writes its messages. Logger describes the levels and
     * filtering.
     */
    public void setLogger(Logger inLogger);
}
