/*
 * Contract for holding one key-and-cert object and creating trust deciders.
 */
package com.wm.security;

public interface TrustDeciderManager {
	public void setKeyAndCert(Object keyAndCert); 
	public Object getKeyAndCert();
	public Object createTrustDecider();
}
