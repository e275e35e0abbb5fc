package com.wm.security;

import static org.junit.jupiter.api.Assertions.*;

import iaik.security.ssl.KeyAndCert;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.KeyPair;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrustManagerTest {
    @TempDir
    File dir;

    @Test
    void loadsKeyAndChainThroughTheInstalledManager() throws Exception {
        TrustManager.main(new String[0]);
        KeyPair kp = TestCerts.rsa();
        String key = TestCerts.write(dir, "k.der", kp.getPrivate().getEncoded());
        String cert = TestCerts.write(dir, "c.der", TestCerts.selfSigned("CN=me", kp).getEncoded());

        Object kac = TrustManager.loadKeyAndChain(key, new String[] {cert});
        assertTrue(kac instanceof KeyAndCert);
        TrustManager.setKeyAndChain(kac);
        assertSame(kac, TrustManager.getKeyAndChain());

        wmTrustDecider td = (wmTrustDecider) TrustManager.getManager().createTrustDecider();
        td.init();
        assertSame(kac, td.getKeyAndCertificate(null));
        TrustManager.setKeyAndChain(null);
    }

    @Test
    void passesTheLoadersErrorsOn() throws Exception {
        TrustManager.init();
        String key = TestCerts.write(dir, "k.der", TestCerts.rsa().getPrivate().getEncoded());
        assertThrows(FileNotFoundException.class,
                () -> TrustManager.loadKeyAndChain(key, new String[] {new File(dir, "missing.der").getPath()}));
    }
}
