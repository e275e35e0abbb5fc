// Stand-in for the shared component's keystore-accessor parameter set (the maker's, not fetched):
// the keystore and truststore configurations of one security configuration file.
package com.webmethods.sc.security.keystoreaccessor.api.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class SecurityConfigParams {
    private final Map<String, KeyStoreConfig> keyStores = new LinkedHashMap<String, KeyStoreConfig>();
    private final Map<String, TrustStoreConfig> trustStores = new LinkedHashMap<String, TrustStoreConfig>();

    public void addKeyStoreConfig(KeyStoreConfig c) {
        keyStores.put(c.getName(), c);
    }

    public void addTrustStoreConfig(TrustStoreConfig c) {
        trustStores.put(c.getName(), c);
    }

    public String[] listKeyStoreConfigNames() {
        return keyStores.keySet().toArray(new String[0]);
    }

    public String[] listTrustStoreConfigNames() {
        return trustStores.keySet().toArray(new String[0]);
    }

    public KeyStoreConfig getKeyStoreConfig(String name) {
        return keyStores.get(name);
    }

    public TrustStoreConfig getTrustStoreConfig(String name) {
        return trustStores.get(name);
    }
}
