/*
 * Pairs one store, taken from the inner KeyStoreWrapper, with the settings attached through the
 * setters. The KeyStore is fetched from the inner wrapper on every call, while the configuration
 * is copied from it once in the constructor and can be replaced later by setConfig.
 */
package com.wm.security.keystore;

import com.webmethods.sc.security.keystoreaccessor.api.KeyStoreWrapper;
import com.webmethods.sc.security.keystoreaccessor.api.config.SecurityConfigParams;
import com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig;

import java.security.KeyStore;

/**
 * A loaded keystore or truststore with the settings it was loaded from. A wrapper made from null
 * holds no store, only the configuration and the message of why loading failed.
 */
public class ISKeyStoreWrapper {
	private final KeyStoreWrapper scgWrapper;
	private TrustStoreConfig config;
	private String errorMessage;
	private String acl;
	private boolean hsm;
	private SecurityConfigParams securityConfigParams;
	private String configFileName;

	public ISKeyStoreWrapper(KeyStoreWrapper scgWrapper) {
		this.scgWrapper = scgWrapper;
		// A null inner wrapper leaves config null until setConfig is called. getKeyStore then
		// returns null, which ISKeyStoreManager.getStore reports as a store that failed to load,
		// together with errorMessage.
		if (scgWrapper != null) {
			config = scgWrapper.getConfig();
		}
	}

	public KeyStore getKeyStore() {
		return scgWrapper == null ? null : scgWrapper.getKeyStore();
	}

	public TrustStoreConfig getConfig() {
		return config;
	}

	public void setConfig(TrustStoreConfig config) {
		this.config = config;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}

	public boolean isHsm() {
		return hsm;
	}

	public void setHsm(boolean hsm) {
		this.hsm = hsm;
	}

	public void setSecurityConfigParams(SecurityConfigParams securityConfigParams) {
		this.securityConfigParams = securityConfigParams;
	}

	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}
}
