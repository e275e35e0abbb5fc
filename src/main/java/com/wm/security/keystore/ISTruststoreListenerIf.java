package com.wm.security.keystore;

import com.wm.util.ServerException;

/**
 * Listens to the refresh of any truststore. 
 */
public interface ISTruststoreListenerIf {
	/**
	 * This method will be called when the given configFileName has changed 
	 * and has been refreshed.
	 * 
	 * @param configFileName - name of the trustStore configFileName
	 * @throws ServerException in case of any exception while refreshing the store
	 */
	public void trustStoreRefreshed(String configFileName) throws ServerException;
}
