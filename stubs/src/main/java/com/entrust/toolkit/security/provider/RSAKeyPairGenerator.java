// Stand-in for the crypto toolkit's RSA key pair generator (outside toolkit): the JDK generates the
// pair, returned as iaik.security.rsa key objects.
package com.entrust.toolkit.security.provider;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;

public class RSAKeyPairGenerator extends KeyPairGeneratorSpi {
    private int keySize = 2048;
    private SecureRandom random;

    public void initialize(int keysize, SecureRandom random) {
        this.keySize = keysize;
        this.random = random;
    }

    public KeyPair generateKeyPair() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
            if (random != null) {
                gen.initialize(keySize, random);
            } else {
                gen.initialize(keySize);
            }
            KeyPair kp = gen.generateKeyPair();
            return new KeyPair(
                    new iaik.security.rsa.RSAPublicKey((java.security.interfaces.RSAPublicKey) kp.getPublic()),
                    new iaik.security.rsa.RSAPrivateKey((java.security.interfaces.RSAPrivateKey) kp.getPrivate()));
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
