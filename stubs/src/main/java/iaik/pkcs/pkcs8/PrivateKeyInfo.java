// Stand-in for the toolkit's iaik.pkcs.pkcs8.PrivateKeyInfo (outside toolkit): decodes a PKCS#8
// private key (DER or PEM) with the JDK's key factories; RSA keys come back as the toolkit's
// RSAPrivateKey.
package iaik.pkcs.pkcs8;

import iaik.utils.Util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class PrivateKeyInfo {
    static final String[] ALGORITHMS = {"RSA", "EC", "DSA"};

    public static PrivateKey getPrivateKey(byte[] encoded) throws InvalidKeyException {
        if (encoded == null) {
            throw new InvalidKeyException("no key data");
        }
        byte[] der = Util.fromPEM(encoded);
        for (String alg : ALGORITHMS) {
            try {
                PrivateKey key = KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(der));
                if (key instanceof RSAPrivateKey) {
                    return new iaik.security.rsa.RSAPrivateKey((RSAPrivateKey) key);
                }
                return key;
            } catch (Exception e) {
                // try the next algorithm
            }
        }
        throw new InvalidKeyException("not a PKCS#8 encoded private key");
    }
}
