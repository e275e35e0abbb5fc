// Stand-in for the crypto toolkit's pbeWithSHAAnd3-KeyTripleDES-CBC cipher (outside toolkit): the
// PKCS#12 password-based triple-DES cipher, done by the JDK's PBEWithSHA1AndDESede.
package com.entrust.toolkit.security.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.PBEKey;

public class PbeWithSHAAnd3_KeyTripleDES_CBC extends CipherSpi {
    static final String JDK_NAME = "PBEWithSHA1AndDESede";
    private final Cipher jdk;

    public PbeWithSHAAnd3_KeyTripleDES_CBC() throws NoSuchAlgorithmException, NoSuchPaddingException {
        jdk = Cipher.getInstance(JDK_NAME, java.security.Security.getProvider("SunJCE"));
    }

    private static Key jdkKey(Key key) throws InvalidKeyException {
        if (!(key instanceof PBEKey)) {
            throw new InvalidKeyException("a password key is needed");
        }
        // The JDK's PKCS#12 cipher takes a password key as it is and uses its characters as a
        // BMPString; its key factory would refuse passwords that are not ASCII.
        return key;
    }

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!"CBC".equalsIgnoreCase(mode)) {
            throw new NoSuchAlgorithmException(mode);
        }
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        if (!"PKCS5Padding".equalsIgnoreCase(padding)) {
            throw new NoSuchPaddingException(padding);
        }
    }

    protected int engineGetBlockSize() {
        return jdk.getBlockSize();
    }

    protected int engineGetOutputSize(int inputLen) {
        return jdk.getOutputSize(inputLen);
    }

    protected byte[] engineGetIV() {
        return jdk.getIV();
    }

    protected AlgorithmParameters engineGetParameters() {
        return jdk.getParameters();
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        jdk.init(opmode, jdkKey(key), random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        jdk.init(opmode, jdkKey(key), params, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        jdk.init(opmode, jdkKey(key), params, random);
    }

    protected byte[] engineUpdate(byte[] in, int off, int len) {
        return jdk.update(in, off, len);
    }

    protected int engineUpdate(byte[] in, int off, int len, byte[] out, int outOff) throws ShortBufferException {
        return jdk.update(in, off, len, out, outOff);
    }

    protected byte[] engineDoFinal(byte[] in, int off, int len) throws IllegalBlockSizeException, BadPaddingException {
        return jdk.doFinal(in, off, len);
    }

    protected int engineDoFinal(byte[] in, int off, int len, byte[] out, int outOff)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return jdk.doFinal(in, off, len, out, outOff);
    }
}
