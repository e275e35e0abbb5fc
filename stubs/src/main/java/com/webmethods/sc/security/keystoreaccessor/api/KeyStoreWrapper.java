// Stand-in for the shared component's keystore-accessor KeyStoreWrapper (the maker's, not fetched):
// a loaded java.security.KeyStore with its configuration.
package com.webmethods.sc.security.keystoreaccessor.api;

import com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig;

import java.security.KeyStore;

public class KeyStoreWrapper {
    private final TrustStoreConfig config;
    private final KeyStore keyStore;

    public KeyStoreWrapper(TrustStoreConfig config, KeyStore keyStore) {
        this.config = config;
        this.keyStore = keyStore;
    }

    public TrustStoreConfig getConfig() {
        return config;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }
}
