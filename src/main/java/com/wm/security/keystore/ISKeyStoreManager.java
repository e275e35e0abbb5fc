package com.wm.security.keystore;

import com.wm.security.keystore.resources.ISKeyStoreBundle;
import com.wm.util.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the loaded stores by their alias and keeps the listeners waiting for a truststore to be
 * refreshed. The stores are those ISKeyStoresHelper has loaded and cached.
 */
public class ISKeyStoreManager {
	private static final ISKeyStoreManager instance = new ISKeyStoreManager();

	// listeners by lower-case truststore alias
	private final Map<String, List<ISTruststoreListenerIf>> truststoreListeners = new HashMap<String, List<ISTruststoreListenerIf>>();

	private ISKeyStoreManager() {}

	public static ISKeyStoreManager getInstance() {
		return instance;
	}

	public void registerTruststoreListener(ISTruststoreListenerIf listener, String trustStoreAlias) throws ServerException {
		if (listener == null || trustStoreAlias == null) {
			return;
		}
		synchronized (truststoreListeners) {
			List<ISTruststoreListenerIf> l = truststoreListeners.get(trustStoreAlias.toLowerCase());
			if (l == null) {
				l = new ArrayList<ISTruststoreListenerIf>();
				truststoreListeners.put(trustStoreAlias.toLowerCase(), l);
			}
			if (!l.contains(listener)) {
				l.add(listener);
			}
		}
	}

	public void unregisterTruststoreListener(ISTruststoreListenerIf listener, String trustStoreAlias) throws ServerException {
		if (trustStoreAlias == null) {
			return;
		}
		synchronized (truststoreListeners) {
			List<ISTruststoreListenerIf> l = truststoreListeners.get(trustStoreAlias.toLowerCase());
			if (l != null) {
				l.remove(listener);
			}
		}
	}

	/**
	 * Tells the listeners of the truststore that it has been refreshed; the first failing listener
	 * stops the round with its exception.
	 */
	public void truststoreRefreshed(String trustStoreAlias) throws ServerException {
		List<ISTruststoreListenerIf> copy;
		synchronized (truststoreListeners) {
			List<ISTruststoreListenerIf> l = truststoreListeners.get(trustStoreAlias.toLowerCase());
			copy = l == null ? new ArrayList<ISTruststoreListenerIf>() : new ArrayList<ISTruststoreListenerIf>(l);
		}
		for (ISTruststoreListenerIf listener : copy) {
			listener.trustStoreRefreshed(trustStoreAlias);
		}
	}

	/**
	 * The loaded store of that alias (keystores first, the alias matched ignoring case).
	 *
	 * @throws ServerException if no such store is loaded, or it failed to load
	 */
	ISKeyStoreWrapper getStore(String alias, boolean keyStore) throws ServerException {
		ISKeyStoresHelper helper = ISKeyStoresHelper.getInstance();
		ISKeyStoreWrapper found = find(keyStore ? helper.listKeyStores() : helper.listTrustStores(), alias);
		if (found == null) {
			found = find(keyStore ? helper.listTrustStores() : helper.listKeyStores(), alias);
		}
		if (found == null) {
			throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_NOT_FOUND, null, new String[] {alias});
		}
		if (found.getKeyStore() == null) {
			throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_NOT_LOADED, null,
					new String[] {alias, found.getErrorMessage()});
		}
		return found;
	}

	private static ISKeyStoreWrapper find(java.util.Collection<ISKeyStoreWrapper> stores, String alias) {
		for (ISKeyStoreWrapper w : stores) {
			if (w.getConfig() != null && w.getConfig().getName() != null && w.getConfig().getName().equalsIgnoreCase(alias)) {
				return w;
			}
		}
		return null;
	}
}
