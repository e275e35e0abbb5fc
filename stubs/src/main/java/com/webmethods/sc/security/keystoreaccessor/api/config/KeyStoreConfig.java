// Stand-in for the shared component's keystore-accessor keystore configuration (the maker's, not
// fetched): a truststore configuration plus the key aliases and the handles of their passwords.
package com.webmethods.sc.security.keystoreaccessor.api.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyStoreConfig extends TrustStoreConfig {
    private final Map<String, String> aliasHandles = new LinkedHashMap<String, String>();

    public KeyStoreConfig(String name, String type, String provider, String location, String passwordHandle) {
        super(name, type, provider, location, passwordHandle);
    }

    public void addKeyAlias(String alias, String passwordHandle) {
        aliasHandles.put(alias, passwordHandle);
    }

    public String[] getKeyAliasNames() {
        return aliasHandles.keySet().toArray(new String[0]);
    }

    public String lookupAliasHandle(String alias) {
        return aliasHandles.get(alias);
    }
}
