/*
 * Static helpers that resolve a store alias through ISKeyStoreManager.getStore, which throws
 * ServerException when the alias matches no loaded store or matches one that failed to load. They
 * then read entries, certificates, the store type or the provider from the java.security.KeyStore
 * inside. Exceptions raised while reading the store are rewrapped as ServerException with
 * STORE_ACCESS_ERROR and the store alias, so callers handle one exception type. The iaik
 * converters turn JDK certificates into the iaik X.509 class and reuse objects that already have
 * that class.
 */
package com.wm.security.keystore;

import com.webmethods.sc.security.keystoreaccessor.api.config.KeyStoreConfig;
import com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig;
import com.webmethods.sc.security.passman.PasswordManagerFactory;
import com.wm.security.keystore.resources.ISKeyStoreBundle;
import com.wm.util.ServerException;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Reads keys and certificates out of the loaded keystores and truststores, named by their alias.
 */
public class ISKeyStoreAccessorUtil {

	/**
	 * The private key and certificate chain stored under keyAlias, opened with the password the
	 * keystore configuration names for that alias.
	 */
	public static KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyStoreAlias, String keyAlias) throws ServerException {
		// true searches keystores first, and getStore falls back to truststores, so a truststore
		// with this alias is accepted too.
		ISKeyStoreWrapper ks = ISKeyStoreManager.getInstance().getStore(keyStoreAlias, true);
		TrustStoreConfig config = ks.getConfig();
		// Only a KeyStoreConfig carries per-alias password handles. A plain TrustStoreConfig, or
		// an alias without a handle, yields null, and the entry is then opened with an empty
		// password.
		String handle = config instanceof KeyStoreConfig ? ((KeyStoreConfig) config).lookupAliasHandle(keyAlias) : null;
		try {
			char[] pw = handle == null ? new char[0]
					: PasswordManagerFactory.getSharedComponentPasswordManager().retrievePassword(handle).getChars();
			KeyStore.Entry entry = ks.getKeyStore().getEntry(keyAlias, new KeyStore.PasswordProtection(pw));
			// An entry that exists but is not a private key entry, or a null entry for an unknown
			// alias, is not an exception, so it falls through to KEY_ALIAS_NOT_FOUND below.
			if (entry instanceof KeyStore.PrivateKeyEntry) {
				return (KeyStore.PrivateKeyEntry) entry;
			}
		} catch (Exception e) {
			// Any exception from the password lookup or from getEntry, such as one for a wrong key
			// password, ends here with the store alias and the exception's message.
			throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_ACCESS_ERROR, null,
					new String[] {keyStoreAlias, e.getMessage()});
		}
		throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.KEY_ALIAS_NOT_FOUND, null,
				new String[] {keyStoreAlias, keyAlias});
	}

	/**
	 * The trusted certificates of the truststore: its certificate entries and the first
	 * certificate of each key entry.
	 */
	public static X509Certificate[] getTrustedCertifcates(String trustStoreAlias) throws ServerException {
		// false searches truststores first and then keystores.
		KeyStore ks = ISKeyStoreManager.getInstance().getStore(trustStoreAlias, false).getKeyStore();
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		try {
			for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements();) {
				// Null results, such as for a secret key entry, and certificates that are not
				// X.509 are skipped, so the array can be shorter than the alias count.
				Certificate c = ks.getCertificate(aliases.nextElement());
				if (c instanceof X509Certificate) {
					certs.add((X509Certificate) c);
				}
			}
		} catch (Exception e) {
			throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_ACCESS_ERROR, null,
					new String[] {trustStoreAlias, e.getMessage()});
		}
		// An empty store gives an empty array, not null.
		return certs.toArray(new X509Certificate[certs.size()]);
	}

	public static iaik.x509.X509Certificate getIaikCertificate(X509Certificate cert) throws ServerException {
		// Null comes back as null, and an object that already has the iaik class is returned as is
		// rather than converted again.
		if (cert == null || cert instanceof iaik.x509.X509Certificate) {
			return (iaik.x509.X509Certificate) cert;
		}
		return new iaik.x509.X509Certificate(cert);
	}

	public static iaik.x509.X509Certificate[] getIaikCertificates(Certificate[] certs) throws ServerException {
		if (certs == null) {
			return null;
		}
		// The output keeps the input's length and order.
		iaik.x509.X509Certificate[] out = new iaik.x509.X509Certificate[certs.length];
		for (int i = 0; i < certs.length; i++) {
			// A null or non-X.509 element stops the whole conversion. Its type, or the text null,
			// goes into the message where the store alias normally goes.
			if (!(certs[i] instanceof X509Certificate)) {
				throw new ServerException(ISKeyStoreBundle.class, ISKeyStoreBundle.STORE_ACCESS_ERROR, null,
						new String[] {String.valueOf(certs[i] == null ? null : certs[i].getType()), "not an X.509 certificate"});
			}
			out[i] = getIaikCertificate((X509Certificate) certs[i]);
		}
		return out;
	}

	public static boolean isHsm(String keyStoreAlias) throws ServerException {
		return ISKeyStoreManager.getInstance().getStore(keyStoreAlias, true).isHsm();
	}

	/**
	 * The boolean picks which kind of store is searched first, as in getStore.
	 */
	public static String getKeyStoreType(String storeAlias, boolean isKeyStore) throws ServerException {
		return ISKeyStoreManager.getInstance().getStore(storeAlias, isKeyStore).getKeyStore().getType();
	}

	public static String getProviderName(String storeAlias, boolean isKeyStore) throws ServerException {
		return ISKeyStoreManager.getInstance().getStore(storeAlias, isKeyStore).getKeyStore().getProvider().getName();
	}
}
