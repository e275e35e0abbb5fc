package com.wm.security.keystore;

import com.wm.util.ServerException;

/**
 * Listens to the refresh of any keyStore. 
 */
public interface ISKeystoreListenerIf {
	/**
	 * This method will be called when the given configFileName has changed 
	 * and has been refreshed.
	 * 
	 * @param configFileName - name of the keyStore configFileName
	 * @throws ServerException in case of any exception while refreshing the store
	 */
	public void keyStoreRefreshed(String configFileName) throws ServerException;
}
