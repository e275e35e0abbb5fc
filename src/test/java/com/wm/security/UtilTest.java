package com.wm.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {
    @TempDir
    File dir;

    @Test
    void loadsKeysCertificatesChainAndPkcs7() throws Exception {
        KeyPair caKp = TestCerts.rsa(), kp = TestCerts.rsa();
        X509Certificate ca = TestCerts.selfSigned("CN=CA,O=Test", caKp);
        X509Certificate leaf = TestCerts.cert("CN=leaf,O=Test", kp, "CN=CA,O=Test", caKp.getPrivate(), -1, 10, false);
        byte[] pkcs1 = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded())
                .parsePrivateKey().toASN1Primitive().getEncoded();
        String pk8 = TestCerts.write(dir, "key.pk8", kp.getPrivate().getEncoded());
        String pk1 = TestCerts.write(dir, "key.pk1", pkcs1);
        String leafFile = TestCerts.write(dir, "leaf.der", leaf.getEncoded());
        String caFile = TestCerts.write(dir, "ca.der", ca.getEncoded());
        String p7 = TestCerts.write(dir, "chain.p7b", CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(leaf, ca)).getEncoded("PKCS7"));

        PrivateKey k8 = Util.loadRSAPrivateKey(pk8), k1 = Util.loadRSAPrivateKey(pk1);
        assertEquals(((RSAPrivateKey) kp.getPrivate()).getPrivateExponent(), ((RSAPrivateKey) k8).getPrivateExponent());
        assertEquals(((RSAPrivateKey) k8).getModulus(), ((RSAPrivateKey) k1).getModulus());

        X509Certificate[] chain = Util.loadX509Chain(new String[] {leafFile, caFile});
        assertEquals(leaf, chain[0]);
        assertTrue(chain[1] instanceof iaik.x509.X509Certificate);
        assertEquals(2, Util.buildCertificateChain(chain[0], chain).length);

        Config.setupProviders();
        X509Certificate[] fromP7 = Util.loadCertificateFromFile(p7);
        assertEquals(Arrays.asList(leaf, ca), Arrays.asList(fromP7));
        assertEquals(2, Util.loadCertificate(java.nio.file.Files.readAllBytes(new File(p7).toPath()), true).length);
        assertNotNull(Util.loadKeyAndChain(pk1, new String[] {leafFile, caFile}));
    }

    @Test
    void rejectsWhatIsNoKey() throws Exception {
        String junk = TestCerts.write(dir, "junk", "no key at all".getBytes());
        assertThrows(InvalidKeyException.class, () -> Util.loadRSAPrivateKey(junk));
        assertNull(Util.loadKeyAndChain("", new String[] {junk}));
        assertNull(Util.buildCertificateChain(null, null));
    }
}
