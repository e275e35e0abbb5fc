/*
 * Tests that CertManager.init loads CA certificates from the directory named by
 * watt.security.CADir and skips a file that is not a certificate. A chain counts as trusted only
 * when that CA signed it.
 */
package com.wm.cert;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.security.TestCerts;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertManagerTest {
    @TempDir
    File dir;

    @Test
    void trustsChainsSignedByACaFromTheCaDirectory() throws Exception {
        KeyPair caKp = TestCerts.rsa(), kp = TestCerts.rsa();
        X509Certificate ca = TestCerts.selfSigned("CN=Dir CA,O=Test,C=US", caKp);
        X509Certificate leaf = TestCerts.cert("CN=leaf,O=Test,C=US", kp, "CN=Dir CA,O=Test,C=US", caKp.getPrivate(), -1, 5, false);
        // Same subject and issuer names, but signed by an unrelated key, so a matching name alone
        // does not make it trusted.
        X509Certificate other = TestCerts.cert("CN=leaf,O=Test,C=US", kp, "CN=Dir CA,O=Test,C=US", TestCerts.rsa().getPrivate(), -1, 5, false);
        TestCerts.write(dir, "ca.der", ca.getEncoded());
        // A non-certificate file in the directory must not make init fail.
        TestCerts.write(dir, "junk.txt", "not a certificate".getBytes());
        System.setProperty("watt.security.CADir", dir.getPath());
        try {
            CertManager.init();
        } finally {
            // The property is cleared right after init, and the trust checks below still work, so
            // the CAs were loaded during init.
            System.clearProperty("watt.security.CADir");
        }
        // The JDK certificate is wrapped as an iaik certificate before newInstanceArray.
        X509CertIf[] chain = CertManager.newInstanceArray(new Object[] {new iaik.x509.X509Certificate(leaf)});
        assertTrue(CertManager.isTrustedChain(chain));
        // The subject DN is a Name that exposes the O and CN parts.
        assertEquals("Test", ((Name) chain[0].getSubjectDN()).getOrgName());
        assertEquals("leaf", ((Name) chain[0].getSubjectDN()).getCommonName());

        assertFalse(CertManager.isTrustedChain(CertManager.newInstanceArray(new Object[] {new iaik.x509.X509Certificate(other)})));
        // A null chain gives false, not an exception.
        assertFalse(CertManager.isTrustedChain(null));
    }
}
