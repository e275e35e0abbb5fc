package com.wm.driver.data.fs;

/**
 * A failure of the file data store: missing settings, or data devices that cannot be found,
 * read or renamed.
 */
public class FSException extends Exception {
    /**
     * Carries only a message; no underlying cause is attached.
     */
    public FSException(String msg) {
        super(msg);
    }
}
