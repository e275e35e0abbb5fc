package com.wm.security.hw.ncipher;

import static org.junit.jupiter.api.Assertions.*;

import com.ncipher.nfast.connect.ClientException;
import com.wm.security.TestCerts;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RSAKeysTest {
    static KeyPair kp;

    @BeforeAll
    static void providers() throws Exception {
        Security.addProvider(new com.entrust.toolkit.security.provider.Entrust());
        Security.addProvider(new webMethodsHW());
        kp = TestCerts.rsa();
    }

    @Test
    void encryptsAndDecryptsThroughTheProviderAndTheDevice() throws Exception {
        KeyFactory f = KeyFactory.getInstance("RSA", webMethodsHW.Name);
        RSAPrivateKey priv = (RSAPrivateKey) f.translateKey(kp.getPrivate());
        RSAPublicKey pub = (RSAPublicKey) priv.getPublicKey();
        BigInteger m = new BigInteger(1, "raw RSA round trip".getBytes());

        BigInteger c = Util.crypt(pub, m);
        assertEquals(m.modPow(pub.getPublicExponent(), pub.getModulus()), c);
        assertEquals(m, Util.crypt(priv, c));
        assertEquals(m, priv.crypt(pub.crypt(m)));

        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", webMethodsHW.Name);
        g.initialize(1024);
        assertTrue(g.generateKeyPair().getPrivate() instanceof RSAPrivateKey);
    }

    @Test
    void aRefusedCommandBecomesAClientExceptionNamingTheCommand() throws Exception {
        RSAPublicKey pub = new RSAPublicKey((java.security.interfaces.RSAPublicKey) kp.getPublic());
        ClientException e = assertThrows(ClientException.class, () -> Util.crypt(pub, pub.getModulus().add(BigInteger.ONE)));
        assertTrue(e.getMessage().startsWith("RSAImmedVerifyEncrypt returned status "), e.getMessage());
    }
}
