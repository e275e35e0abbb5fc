// Stand-in for the shared component's password manager error (the maker's, not fetched).
package com.webmethods.sc.security.passman;

public class PasswordManagerException extends Exception {
    public PasswordManagerException(String msg) {
        super(msg);
    }
}
