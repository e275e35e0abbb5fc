// Stand-in for the shared component's keystore-accessor truststore configuration (the maker's, not
// fetched): name, keystore type, provider, file location and the handle of the store password.
package com.webmethods.sc.security.keystoreaccessor.api.config;

public class TrustStoreConfig {
    private final String name;
    private final String type;
    private final String provider;
    private final String location;
    private final String passwordHandle;

    public TrustStoreConfig(String name, String type, String provider, String location, String passwordHandle) {
        this.name = name;
        this.type = type;
        this.provider = provider;
        this.location = location;
        this.passwordHandle = passwordHandle;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }

    public String getLocation() {
        return location;
    }

    public String getPasswordHandle() {
        return passwordHandle;
    }
}
