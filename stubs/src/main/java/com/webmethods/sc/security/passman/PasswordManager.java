// Stand-in for the shared component's password manager PasswordManager (the maker's, not fetched):
// passwords kept under handles, in memory.
package com.webmethods.sc.security.passman;

import com.wm.util.security.WmSecureString;

import java.util.concurrent.ConcurrentHashMap;

public class PasswordManager {
    private final ConcurrentHashMap<String, WmSecureString> passwords = new ConcurrentHashMap<String, WmSecureString>();

    public void storePassword(String handle, WmSecureString password) {
        passwords.put(handle, new WmSecureString(password));
    }

    /** The password stored under the handle; an unknown handle is an error. */
    public WmSecureString retrievePassword(String handle) throws PasswordManagerException {
        WmSecureString pw = handle == null ? null : passwords.get(handle);
        if (pw == null) {
            throw new PasswordManagerException("no password stored under handle " + handle);
        }
        return new WmSecureString(pw);
    }

    public boolean removePassword(String handle) {
        return passwords.remove(handle) != null;
    }
}
