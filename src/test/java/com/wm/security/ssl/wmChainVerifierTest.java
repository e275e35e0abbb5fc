package com.wm.security.ssl;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.security.TestCerts;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class wmChainVerifierTest {
    static KeyPair caKp, leafKp;
    static X509Certificate ca, leaf, expired;

    @BeforeAll
    static void certs() throws Exception {
        caKp = TestCerts.rsa();
        leafKp = TestCerts.rsa();
        ca = TestCerts.selfSigned("CN=Root,O=Test", caKp);
        leaf = TestCerts.cert("CN=leaf", leafKp, "CN=Root,O=Test", caKp.getPrivate(), -1, 10, false);
        expired = TestCerts.cert("CN=old", leafKp, "CN=Root,O=Test", caKp.getPrivate(), -20, -10, false);
    }

    @Test
    void acceptsAChainToATrustedCa() {
        wmChainVerifier v = new wmChainVerifier();
        v.addTrustedCertificate(ca);
        assertTrue(v.verifyChain(new X509Certificate[] {leaf, ca}, null));
        assertTrue(v.verifyChain(new X509Certificate[] {leaf}, null));
    }

    @Test
    void refusesAnUntrustedChain() throws Exception {
        wmChainVerifier v = new wmChainVerifier();
        KeyPair other = TestCerts.rsa();
        v.addTrustedCertificate(TestCerts.selfSigned("CN=Other CA", other));
        assertFalse(v.verifyChain(new X509Certificate[] {leaf, ca}, null));
        assertFalse(v.verifyChain(null, null));
        v.addTrustedCertificate(null);
        assertTrue(v.verifyChain(null, null));
    }

    @Test
    void refusesAnExpiredCertificateUnlessAllowed() {
        wmChainVerifier v = new wmChainVerifier();
        v.addTrustedCertificate(ca);
        assertFalse(v.verifyChain(new X509Certificate[] {expired, ca}, null));
        v.setAllowExpiredCertificate(true);
        assertTrue(v.verifyChain(new X509Certificate[] {expired, ca}, null));
    }

    @Test
    void refusesABrokenLinkAndForgetsRemovedAuthorities() throws Exception {
        wmChainVerifier v = new wmChainVerifier();
        v.addTrustedCertificate(ca);
        X509Certificate stranger = TestCerts.selfSigned("CN=Stranger", TestCerts.rsa());
        assertFalse(v.verifyChain(new X509Certificate[] {leaf, stranger}, null));
        assertTrue(v.verifyChain(new X509Certificate[] {leaf, ca}, null));
        v.removeTrustedCertificate(ca);
        assertFalse(v.verifyChain(new X509Certificate[] {leaf, ca}, null));
    }
}
