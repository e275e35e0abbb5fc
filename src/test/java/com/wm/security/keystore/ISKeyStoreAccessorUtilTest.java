package com.wm.security.keystore;

import static org.junit.jupiter.api.Assertions.*;

import com.webmethods.sc.security.keystoreaccessor.api.config.KeyStoreConfig;
import com.webmethods.sc.security.keystoreaccessor.api.config.SecurityConfigParams;
import com.webmethods.sc.security.passman.PasswordManagerFactory;
import com.wm.security.TestCerts;
import com.wm.util.ServerException;
import com.wm.util.security.WmSecureString;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ISKeyStoreAccessorUtilTest {
    @TempDir
    File dir;

    private SecurityConfigParams store(String name, String keyHandle) throws Exception {
        KeyPair kp = TestCerts.rsa();
        char[] pw = "storepw".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, pw);
        ks.setKeyEntry("key", kp.getPrivate(), pw, new X509Certificate[] {TestCerts.selfSigned("CN=" + name, kp)});
        File f = new File(dir, name + ".p12");
        try (FileOutputStream o = new FileOutputStream(f)) {
            ks.store(o, pw);
        }
        PasswordManagerFactory.getSharedComponentPasswordManager().storePassword("storepw", new WmSecureString(pw));
        SecurityConfigParams p = new SecurityConfigParams();
        KeyStoreConfig c = new KeyStoreConfig(name, "PKCS12", null, f.getPath(), "storepw");
        c.addKeyAlias("key", keyHandle);
        p.addKeyStoreConfig(c);
        return p;
    }

    @Test
    void savesLoadsAndReadsAKeystoreByAlias() throws Exception {
        String file = new File(dir, "filestore.xml").getPath();
        ISKeyStoresHelper.getInstance().saveKeystoreAlias(store("FileStore", "storepw"), file, false, "");
        assertNull(ISKeyStoresHelper.getInstance().load(new File(file)).getErrorMessage());

        KeyStore.PrivateKeyEntry e = ISKeyStoreAccessorUtil.getPrivateKeyEntry("filestore", "key");
        assertEquals("RSA", e.getPrivateKey().getAlgorithm());
        assertTrue(ISKeyStoreAccessorUtil.getIaikCertificates(e.getCertificateChain())[0] instanceof iaik.x509.X509Certificate);
        assertThrows(ServerException.class, () -> ISKeyStoreAccessorUtil.getPrivateKeyEntry("filestore", "nokey"));
        assertThrows(ServerException.class, () -> ISKeyStoreAccessorUtil.getTrustedCertifcates("nostore"));
    }

    @Test
    void aKeyWithAWrongPasswordLeavesTheStoreUnusable() throws Exception {
        PasswordManagerFactory.getSharedComponentPasswordManager().storePassword("wrong", new WmSecureString("nope"));
        ISKeyStoreWrapper w = ISKeyStoresHelper.getInstance().load(store("BadKeys", "wrong"),
                new File(dir, "badkeys.xml").getPath(), false, null, true);
        assertTrue(w.getErrorMessage().contains("[key]"), w.getErrorMessage());
        ServerException e = assertThrows(ServerException.class, () -> ISKeyStoreAccessorUtil.getPrivateKeyEntry("BadKeys", "key"));
        assertTrue(e.getMessage().contains("could not be loaded"), e.getMessage());
    }
}
