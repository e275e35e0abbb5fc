// Stand-in for the shared component's password manager factory (the maker's, not fetched): one
// password manager shared by the process.
package com.webmethods.sc.security.passman;

public class PasswordManagerFactory {
    private static final PasswordManager SHARED = new PasswordManager();

    public static PasswordManager getSharedComponentPasswordManager() {
        return SHARED;
    }
}
