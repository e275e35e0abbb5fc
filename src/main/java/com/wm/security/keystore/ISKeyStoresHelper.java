package com.wm.security.keystore;

import com.webmethods.sc.security.keystoreaccessor.api.HelperFactory;
import com.webmethods.sc.security.keystoreaccessor.api.KeyStoreWrapper;
import com.webmethods.sc.security.keystoreaccessor.api.KeyStoresHelper;
import com.webmethods.sc.security.keystoreaccessor.api.config.KeyStoreConfig;
import com.webmethods.sc.security.keystoreaccessor.api.config.SecurityConfigParams;
import com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig;
import com.webmethods.sc.security.keystoreaccessor.api.config.XmlParamsConverter;
import com.webmethods.sc.security.passman.PasswordManager;
import com.webmethods.sc.security.passman.PasswordManagerFactory;
import com.webmethods.sc.xml.DocHelper;
import com.wm.security.keystore.resources.ISKeyStoreBundle;
import com.wm.util.JournalLogger;
import com.wm.util.ServerException;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Node;

/**
 * Loads and caches the keystores and truststores described by security configuration files.
 */
public class ISKeyStoresHelper {
	Map<String, ISKeyStoreWrapper> keyStores = new ConcurrentHashMap<String, ISKeyStoreWrapper>();
	Map<String, ISKeyStoreWrapper> trustStores = new ConcurrentHashMap<String, ISKeyStoreWrapper>();

	private boolean isRefreshing= false;
	private String storeName = null;
	boolean isKeyStore = false;
	private final Object mutex = new Object();
	/**
	 * While migrating, set with -Dwatt.server.security.keystore.migrate=true, the journal errors
	 * below are suppressed. The null or error wrapper results stay the same.
	 */
	private boolean isMigrating = Boolean.parseBoolean(System.getProperty("watt.server.security.keystore.migrate", "false"));
	private static ISKeyStoresHelper instance = new ISKeyStoresHelper();
	
	private ISKeyStoresHelper() {}
	
	public static ISKeyStoresHelper getInstance() {
		return instance;
	}
	
	/**
	 * Create and populate ISKeyStoreWrapper from the supplied securityConfigParams.xml.  If the supplied 
	 * xml already exists the ISKeyStoreWrapper will be returned from the cache.
	 * 
	 * @param secConfigFile - the fully qualified security config file file name.
	 * @return ISKeyStoreWrapper
	 */
	public ISKeyStoreWrapper load(File secConfigFile) {
		return load(secConfigFile, false);
	}

	/**
	 * Create and populate ISKeyStoreWrapper from the supplied securityConfigParams.xml, always reading 
	 * it from disk instead of the cache.
	 * 
	 * @param secConfigFile - the fully qualified security config file file name.
	 * @return ISKeyStoreWrapper
	 */
	public ISKeyStoreWrapper reload(File secConfigFile) {
		return load(secConfigFile, true);
	}
	
	/**
	 * @param secConfigFile - the fully qualified security config file file name.
	 * @return ISKeyStoreWrapper
	 */
	private ISKeyStoreWrapper load(File secConfigFile, boolean loadFromDisk) {
		ISKeyStoreWrapper ksWrapper = null;
		try {
			// The canonical path is the cache key, so different spellings of the same file share
			// one entry.
			String secConfigFileName = secConfigFile.getCanonicalPath();
			if (!loadFromDisk) {
				// The keystore cache is checked before the truststore cache, so a name present in
				// both resolves to the keystore.
				ksWrapper = getKeyStoreWrapper(secConfigFileName);
				if (ksWrapper == null) {
					ksWrapper = getTrustStoreWrapper(secConfigFileName);
				}
				if (ksWrapper != null) {
					return (ksWrapper);
				}
			}
			boolean isHsm = false;
			String acl = null;
			String ksProviderClass = null;

			SecurityConfigParams secConfig = null;
			try {
				XMLCoder coder = new XMLCoder(true);
				Values completeConfig = coder.readFromFile(secConfigFile);
				String secConfigStr = (String) completeConfig.get("securityConfigParams");
				isHsm = Boolean.parseBoolean((String) completeConfig.get("isHsm"));
				ksProviderClass = (String) completeConfig.get("keyStoreProviderClass");
				// A blank provider class means the default providers are used. A provider already
				// registered under this name is not added again. Otherwise the class is loaded by
				// reflection and registered globally for the whole JVM.
				if (ksProviderClass != null && ksProviderClass.trim().length() > 0) {
					Provider secProvider = Security.getProvider(ksProviderClass);
					if (secProvider == null) {
						@SuppressWarnings("rawtypes")
						Class c = Class.forName(ksProviderClass);
						Provider provider = (Provider)c.newInstance();
						Security.addProvider(provider);
					}
				}
				Node secConfigNode = DocHelper.parse(secConfigStr.getBytes("UTF-8"));
				secConfig = XmlParamsConverter.configFromXml(secConfigNode);
			} catch (Throwable e) {
				if (isMigrating == false) {
					JournalLogger.logError(51, JournalLogger.FAC_KEY_STORE, new Object[] { secConfigFile.getAbsolutePath(), e.getMessage() });
				}
				return (null);
			}
			// The ACL is always null when loading from a file.
			ksWrapper = load(secConfig, secConfigFileName, isHsm, acl, true);
		} catch (Exception e) {
			if (isMigrating == false) {
				JournalLogger.logError(51, JournalLogger.FAC_KEY_STORE, new Object[] { secConfigFile.getAbsolutePath(), e.getMessage() });
			}
			
			return (null);
		}
		return ksWrapper;
	}

	/**
	 * Load ISKeyStore from security config params, writes config params and alias to disk, 
	 * put in the cache, and returns ISKeyStoreWrapper of newly created KeyStore.
	 * 
	 * @param secConfig - object represents security config params
	 * @param secConfigFileName - alias/file name name of the config xml 
	 * @param isHsm - is hardware based security module
	 * @param acl - ACL group name 
	 * @param ksProviderClass - Name of the security provider class to be dynamically loaded for the keystore
	 * @return populated ISKeyStoreWrapper
	 * @throws ServerException
	 */
	public ISKeyStoreWrapper loadAndSave(SecurityConfigParams secConfig, String secConfigFileName, boolean isHsm, String acl, String ksProviderClass) throws ServerException {
		try {
			// The store is loaded before the file is written, so the file is written only if load
			// returns normally. Load reports most problems through the wrapper's error message
			// rather than by throwing, so a store that failed to open can still be saved.
			ISKeyStoreWrapper ks = load(secConfig,secConfigFileName,isHsm,acl, true);
			saveKeystoreAlias(secConfig, secConfigFileName, isHsm, ksProviderClass);
			return ks;
		} catch (Throwable e) {
			throw new ServerException(e);
		}
	}

	/**
	 * Write the  supplied security config parameters to the supplied file name.
	 * 
	 * @param secConfig - object represents security config params
	 * @param secConfigFileName - alias/file name name of the config xml 
	 * @param isHsm - is hardware based security module
	 * @param ksProviderClass - keystore provider class name
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public void saveKeystoreAlias(SecurityConfigParams secConfig, String secConfigFileName, boolean isHsm, String ksProviderClass) throws UnsupportedEncodingException, IOException {
		XMLCoder coder = new XMLCoder(true);
		Values completeConfig = new Values();
		// The params are stored as a UTF-8 XML string under the same keys the file loader reads:
		// securityConfigParams, isHsm and keyStoreProviderClass.
		completeConfig.put("securityConfigParams", new String(new DocHelper().docToBytes(XmlParamsConverter.configToXmlNode(secConfig)), "UTF-8"));
		completeConfig.put("isHsm", String.valueOf(isHsm));
		completeConfig.put("keyStoreProviderClass", ksProviderClass);
		File secConfigFile = new File(secConfigFileName);
		coder.writeToFile(secConfigFile, completeConfig);
	}

	/**
	 * Load ISKeyStore from security config params, put in the cache, and returns ISKeyStoreWrapper 
	 * of newly created KeyStore.
	 * 
	 * @param secConfig - object represents security config params
	 * @param secConfigFileName - alias/file name name of the config xml 
	 * @param isHsm - is hardware based security module
	 * @param acl - ACL group name 
	 * @param putInCache - puts in cache after loading 
	 * @return populated ISKeyStoreWrapper
	 */
	public ISKeyStoreWrapper load(SecurityConfigParams secConfig, String secConfigFileName, boolean isHsm, String acl, boolean putInCache) {

		String[] storeNames = secConfig.listKeyStoreConfigNames();
		boolean isKeyStore = false;
		
		// Keystore names take precedence. Truststore names are consulted only when the config
		// defines no keystore.
		if (storeNames.length < 1) { //no keystore found, check truststore
			storeNames = secConfig.listTrustStoreConfigNames();
			if (storeNames.length <= 0) {
				if (isMigrating == false) {
					JournalLogger.logError(52, JournalLogger.FAC_KEY_STORE, secConfigFileName);
				}
			} else {
				isKeyStore = false;
			}
		} else {
			isKeyStore = true;
		}
		ISKeyStoreWrapper oldKsWrapper = null;
		if (isKeyStore == true) { 
			oldKsWrapper = getKeyStoreWrapper(secConfigFileName);
		} else {
			oldKsWrapper = getTrustStoreWrapper(secConfigFileName);
		}

		ISKeyStoreWrapper ksWrapper = null;
		try {
			KeyStoresHelper scgKsHelper = HelperFactory.getKeyStoresHelper(secConfig);
			String[] allStores = scgKsHelper.listAllStoreNames();
			// Each store replaces ksWrapper, so only the last store returned by listAllStoreNames
			// is kept and validated last.
			for (String store : allStores) {
				KeyStoreWrapper scgKsWrapper = scgKsHelper.getKeyStoreWrapper(store);
				if (scgKsWrapper == null) {
					scgKsWrapper = scgKsHelper.getTrustStoreWrapper(store);
					if (scgKsWrapper == null) {
						throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.KEYSTORE_INVALID_CONFIG_FILE, null, new String[] { secConfigFileName });
					}
				}
				//SCG KeyStoreWrapper is wrapped into the IS specific one
				ksWrapper = new ISKeyStoreWrapper(scgKsWrapper);
				validateKeyPassword(ksWrapper);
				storeName = scgKsWrapper.getConfig().getName();
			}
		} catch (Throwable th) {
			ksWrapper = new ISKeyStoreWrapper(null); //just wrapper not the actual keystore.
			ksWrapper.setErrorMessage(th.getMessage());
			storeName = storeNames[0];
			if (isKeyStore == true) {
				ksWrapper.setConfig(secConfig.getKeyStoreConfig(storeName));
			}
			else {
				ksWrapper.setConfig(secConfig.getTrustStoreConfig(storeName));
			}
		}

		ksWrapper.setAcl(acl);
		if (isKeyStore == true) {
			// The HSM flag applies to keystores only. Truststore wrappers keep their default.
			ksWrapper.setHsm(isHsm);
		}
		ksWrapper.setSecurityConfigParams(secConfig);
		// A null or blank file name leaves the wrapper's config file name unset.
		if (secConfigFileName != null && secConfigFileName.trim().length() > 0) {
			ksWrapper.setConfigFileName(secConfigFileName);
		}
		try {
			if (oldKsWrapper != null) {
				// An alias already cached under this file name may not change, ignoring case. For
				// example, cached "MyKS" and new "myks" pass, while "MyKS" and "OtherKS" are
				// rejected and the old entry stays in the cache.
				if (oldKsWrapper.getConfig().getName().equalsIgnoreCase(ksWrapper.getConfig().getName()) == false) {
					if (isMigrating == false) {
						JournalLogger.logError(54, JournalLogger.FAC_KEY_STORE, new Object[] { oldKsWrapper.getConfig().getName(), ksWrapper.getConfig().getName() });
					}
					throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_ALIAS_MODIFIED_ERROR, null, new String[] {oldKsWrapper.getConfig().getName(), ksWrapper.getConfig().getName()});
				}
			}
			// The cache key must contain the store alias in lower case. The match is
			// case-sensitive, so a file name that holds the alias only in upper or mixed case
			// fails here. The wrapper then comes back with an error message and is not cached.
			if (secConfigFileName.indexOf(ksWrapper.getConfig().getName().toLowerCase()) == -1) {  //SecurityConfigFile name must contain the alias name
				if (isMigrating == false) {
					JournalLogger.logError(55, JournalLogger.FAC_KEY_STORE, new Object[] { ksWrapper.getConfig().getName(), secConfigFileName });
				}
				throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_ALIAS_OR_CONFIGFILE_MODIFIED_ERROR, null, new String[] {ksWrapper.getConfig().getName(), secConfigFileName});
			}
		} catch (ServerException se) {
			// Validation failures return a wrapper that carries the error message and skip the
			// cache. The caller must check the message rather than expect null.
			ksWrapper.setErrorMessage(se.getMessage());
			return ksWrapper;
		}

		if (putInCache == true) {
			synchronized (mutex) {
				try {
					isRefreshing = true;
					if (isKeyStore == true) {
						keyStores.put(secConfigFileName, ksWrapper);
					} else {
						trustStores.put(secConfigFileName, ksWrapper);
					}
				} finally {
					isRefreshing = false;
					// isKeyStore is local to this call and is cleared after each load. Each call
					// sets its own copy only when it finds keystore or truststore names.
					isKeyStore = false;
					this.storeName = null;
					mutex.notifyAll();
				}
			}
		}

		return ksWrapper;
	}

	/**
	 * Checks that every key alias of the keystore can be retrieved with its configured password.
	 * Validation fails if there are invalid alias names or passwords associated with the alias names.
	 * 
	 * @param ks
	 * @throws ServerException
	 */
	private void validateKeyPassword(ISKeyStoreWrapper ks) throws ServerException {
		// Only KeyStoreConfig entries are checked. Truststores have no key aliases and always
		// pass.
		List<String> invalidKeyAliases = new LinkedList<String>();
		com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig config = ks.getConfig();

		if (config instanceof KeyStoreConfig) {
			KeyStoreConfig ksConfig = (KeyStoreConfig) config;
			String[] keyAliases = ksConfig.getKeyAliasNames();

			if (keyAliases.length > 0) {
				KeyStore jks = ks.getKeyStore();
				PasswordManager pm = PasswordManagerFactory.getSharedComponentPasswordManager();
				String keyAlias = null;
				for (int i = 0; i < keyAliases.length; i++) {
					try {
						keyAlias = keyAliases[i];
						// Any exception here marks the alias invalid. This covers an unknown
						// alias, a wrong password and a missing password handle.
						jks.getKey(keyAlias, pm.retrievePassword(ksConfig.lookupAliasHandle(keyAlias)).getChars());
					} catch (Exception e) {
						invalidKeyAliases.add(keyAlias);
					} finally {
						keyAlias = null;
					}
				}
			}
		}

		if (invalidKeyAliases.size() > 0) {
			String[] invalidKeyAliasesAsArray = invalidKeyAliases.toArray(new String[invalidKeyAliases.size()]);
			// The aliases are sorted so the error message lists them in a stable order, for
			// example "[a, b]" regardless of the order in the config.
			Arrays.sort(invalidKeyAliasesAsArray, 0, invalidKeyAliasesAsArray.length);

			throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.KEY_STORE_INVALID_KEY_ALIAS_PASSWORD, null, null, new String[]{ks.getConfig().getName(), Arrays.toString(invalidKeyAliasesAsArray)});
		}
	}
	
	/** 
	 * Return the ISKeyStoreWrapper for the supplied configFileName from the cache.
	 * 
	 * @param configFileName - configuration xml file name 
	 * @return null if the file not found or return with its incarnation to ISkeystore
	 */
	public ISKeyStoreWrapper getKeyStoreWrapper(String configFileName) {
		if (configFileName == null || configFileName.trim().length() <= 0) {
			return null;
		}
		// This unsynchronized pre-check keeps the common path lock-free. The loop re-tests under
		// the mutex because the flags can change between the check and the wait. Interrupts are
		// swallowed and the wait simply continues.
		if ((isRefreshing == true) && (this.isKeyStore == true) && configFileName.equals(this.storeName)) {
			synchronized (mutex) {
				while ((isRefreshing == true) && (this.isKeyStore == true) && configFileName.equals(this.storeName)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		// The map is read outside the mutex, and the result reflects whatever the last put
		// left.
		return (keyStores.get(configFileName));
	}
	
	/** 
	 * Return the ISKeyStoreWrapper for the supplied configFileName from the cache.
	 * 
	 * @param configFileName - configuration xml file name 
	 * @return null if the file not found or return with its incarnation to ISkeystore
	 */
	public ISKeyStoreWrapper getTrustStoreWrapper(String configFileName) {
		if (configFileName == null || configFileName.trim().length() <= 0) {
			return null;
		}
		if ((isRefreshing == true) && (this.isKeyStore == false) && configFileName.equals(this.storeName)) {
			synchronized (mutex) {
				while ((isRefreshing == true) && (this.isKeyStore == false) && configFileName.equals(this.storeName)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		return (trustStores.get(configFileName));
	}
	
	/**
	 * Returns list of all stores currently in cache.
	 * 
	 * @return alias names of all cached stores
	 */	
	public String[] listAllStoreNames() {
		if (isRefreshing == true) {
			synchronized (mutex) {
				while (isRefreshing == true) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		
		// The result holds keystore names first, then truststore names. Each group follows map
		// iteration order and is not sorted.
		String[] keyStoreNames = getStoreNames(new ArrayList<ISKeyStoreWrapper>(keyStores.values()));
		String[] trustStoreNames = getStoreNames(new ArrayList<ISKeyStoreWrapper>(trustStores.values()));
		String[] allStoreNames = new String[keyStoreNames.length + trustStoreNames.length];
		System.arraycopy(keyStoreNames, 0, allStoreNames, 0, keyStoreNames.length);
		System.arraycopy(trustStoreNames, 0, allStoreNames, keyStoreNames.length, trustStoreNames.length);
		return (allStoreNames);
	}

	/**
	 * Returns list of keyStore alias names from the cache
	 * 
	 * @return keyStore alias names
	 */	
	public String[] listKeyStoreNames() {
		if ((isRefreshing == true) && (this.isKeyStore == true)) {
			synchronized (mutex) {
				while ((isRefreshing == true) && (this.isKeyStore == true)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		Collection<ISKeyStoreWrapper> stores = new ArrayList<ISKeyStoreWrapper>(keyStores.values());
		return (getStoreNames(stores));
	}
	
	/**
	 * Returns list of keyStores from the cache
	 * 
	 * @return list of keyStores
	 */	
	public Collection<ISKeyStoreWrapper> listKeyStores() {
		if ((isRefreshing == true) && (this.isKeyStore == true)) {
			synchronized (mutex) {
				while ((isRefreshing == true) && (this.isKeyStore == true)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		// This is a live view of the cache, so later loads and deletes show through it.
		return keyStores.values();
	}		

	/**
	 * Returns list of trustStore alias names from the cache
	 * 
	 * @return trustStore alias names
	 */	
	public String[] listTrustStoreNames() {
		if ((isRefreshing == true) && (this.isKeyStore == false)) {
			synchronized (mutex) {
				while ((isRefreshing == true) && (this.isKeyStore == false)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		Collection<ISKeyStoreWrapper> stores = new ArrayList<ISKeyStoreWrapper>(trustStores.values());
		return (getStoreNames(stores));
	}
	
	/**
	 * Returns list of Truststores from the cache
	 * 
	 * @return list of Truststores
	 */	
	public Collection<ISKeyStoreWrapper> listTrustStores() {
		if ((isRefreshing == true) && (this.isKeyStore == false)) {
			synchronized (mutex) {
				while ((isRefreshing == true) && (this.isKeyStore == false)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		// This is a live view of the cache, so later loads and deletes show through it.
		return trustStores.values();
	}	
	
	/**
	 * The array has the size of the collection at the time of the call. Every cached wrapper must
	 * carry a config, or getName fails.
	 */
	private String[] getStoreNames(Collection<ISKeyStoreWrapper> stores) {
		String[] storeNames = new String[stores.size()];
		int count = 0;
		for (Iterator iter = stores.iterator(); iter.hasNext();) {
			ISKeyStoreWrapper element = (ISKeyStoreWrapper) iter.next();
			storeNames[count++]= element.getConfig().getName();
		}
		return storeNames;
	}
	
	/**
	 * Remove the entry from cache
	 * 
	 * @param configFileName - KeyStore config to be removed
	 */
	public void deleteKeyStore(String configFileName) {
		if ((isRefreshing == true) && (this.isKeyStore == true)) {
			synchronized (mutex) {				
				while ((isRefreshing == true) && (this.isKeyStore == true)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		// Removing a name that is not cached does nothing.
		keyStores.remove(configFileName);		
	}

	/**
	 * Remove the entry from cache
	 * 
	 * @param configFileName - TrustStore config to be removed
	 */
	public void deleteTrustStore(String configFileName) {
		if ((isRefreshing == true) && (this.isKeyStore == false)) {
			synchronized (mutex) {				
				while ((isRefreshing == true) && (this.isKeyStore == false)) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		// Removing a name that is not cached does nothing.
		trustStores.remove(configFileName);		
	}

}
