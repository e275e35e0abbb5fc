// Stand-in for the crypto toolkit's RSA key factory (outside toolkit): decodes and translates RSA
// keys into iaik.security.rsa.RSAPrivateKey / RSAPublicKey, using the JDK's RSA key factory.
package com.entrust.toolkit.security.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class RSAKeyFactory extends KeyFactorySpi {
    private final KeyFactory jdk;

    public RSAKeyFactory() throws Exception {
        jdk = KeyFactory.getInstance("RSA", "SunRsaSign");
    }

    protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
        return new iaik.security.rsa.RSAPublicKey((java.security.interfaces.RSAPublicKey) jdk.generatePublic(spec));
    }

    protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException {
        return new iaik.security.rsa.RSAPrivateKey((java.security.interfaces.RSAPrivateKey) jdk.generatePrivate(spec));
    }

    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> spec) throws InvalidKeySpecException {
        try {
            return jdk.getKeySpec(jdk.translateKey(jdkKey(key)), spec);
        } catch (InvalidKeyException e) {
            throw new InvalidKeySpecException(e.getMessage());
        }
    }

    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        if (key instanceof iaik.security.rsa.RSAPrivateKey || key instanceof iaik.security.rsa.RSAPublicKey) {
            return key;
        }
        if (key instanceof java.security.interfaces.RSAPrivateKey) {
            return new iaik.security.rsa.RSAPrivateKey((java.security.interfaces.RSAPrivateKey) key);
        }
        if (key instanceof java.security.interfaces.RSAPublicKey) {
            return new iaik.security.rsa.RSAPublicKey((java.security.interfaces.RSAPublicKey) key);
        }
        throw new InvalidKeyException("not an RSA key: " + (key == null ? null : key.getClass().getName()));
    }

    private static Key jdkKey(Key key) throws InvalidKeyException {
        if (key instanceof iaik.security.rsa.RSAPrivateKey) {
            return ((iaik.security.rsa.RSAPrivateKey) key).toJdkKey();
        }
        if (key instanceof iaik.security.rsa.RSAPublicKey) {
            return ((iaik.security.rsa.RSAPublicKey) key).toJdkKey();
        }
        return key;
    }
}
