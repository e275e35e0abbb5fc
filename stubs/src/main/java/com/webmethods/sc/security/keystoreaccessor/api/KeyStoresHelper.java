// Stand-in for the shared component's keystore-accessor KeyStoresHelper (the maker's, not fetched):
// opens the stores a SecurityConfigParams names (type, optional provider, file, password from the
// shared password manager) with java.security.KeyStore.
package com.webmethods.sc.security.keystoreaccessor.api;

import com.webmethods.sc.security.keystoreaccessor.api.config.KeyStoreConfig;
import com.webmethods.sc.security.keystoreaccessor.api.config.SecurityConfigParams;
import com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig;
import com.webmethods.sc.security.passman.PasswordManagerFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyStoresHelper {
    private final SecurityConfigParams params;

    KeyStoresHelper(SecurityConfigParams params) {
        this.params = params;
    }

    public String[] listAllStoreNames() {
        List<String> all = new ArrayList<String>(Arrays.asList(params.listKeyStoreConfigNames()));
        all.addAll(Arrays.asList(params.listTrustStoreConfigNames()));
        return all.toArray(new String[0]);
    }

    /** The keystore of that name, opened; null when the configuration has no keystore of that name. */
    public KeyStoreWrapper getKeyStoreWrapper(String name) throws Exception {
        KeyStoreConfig c = params.getKeyStoreConfig(name);
        return c == null ? null : new KeyStoreWrapper(c, open(c));
    }

    /** The truststore of that name, opened; null when there is none of that name. */
    public KeyStoreWrapper getTrustStoreWrapper(String name) throws Exception {
        TrustStoreConfig c = params.getTrustStoreConfig(name);
        return c == null ? null : new KeyStoreWrapper(c, open(c));
    }

    static KeyStore open(TrustStoreConfig c) throws Exception {
        String type = c.getType() == null || c.getType().length() == 0 ? KeyStore.getDefaultType() : c.getType();
        KeyStore ks = c.getProvider() == null || c.getProvider().length() == 0
                ? KeyStore.getInstance(type) : KeyStore.getInstance(type, c.getProvider());
        char[] pw = c.getPasswordHandle() == null ? null
                : PasswordManagerFactory.getSharedComponentPasswordManager().retrievePassword(c.getPasswordHandle()).getChars();
        if (c.getLocation() == null || c.getLocation().length() == 0) {
            ks.load(null, pw);
        } else {
            try (InputStream in = new FileInputStream(c.getLocation())) {
                ks.load(in, pw);
            }
        }
        return ks;
    }
}
