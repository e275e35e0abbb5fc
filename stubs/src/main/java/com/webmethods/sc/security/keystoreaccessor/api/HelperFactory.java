// Stand-in for the shared component's keystore-accessor HelperFactory (the maker's, not fetched).
package com.webmethods.sc.security.keystoreaccessor.api;

import com.webmethods.sc.security.keystoreaccessor.api.config.SecurityConfigParams;

public class HelperFactory {
    public static KeyStoresHelper getKeyStoresHelper(SecurityConfigParams params) {
        if (params == null) {
            throw new IllegalArgumentException("no security configuration");
        }
        return new KeyStoresHelper(params);
    }
}
