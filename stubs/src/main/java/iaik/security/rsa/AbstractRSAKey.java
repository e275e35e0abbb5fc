// Part of the stand-in for the toolkit's iaik.security.rsa keys (outside toolkit): what RSAPrivateKey
// and RSAPublicKey share: modulus and public exponent, the encoding (made by the JDK), and equality by
// modulus and the exponent that makes the key.
package iaik.security.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;

abstract class AbstractRSAKey implements Key {
    BigInteger n = BigInteger.ZERO;
    BigInteger e = BigInteger.ZERO;

    /** The same key as a JDK (SunRsaSign) key. */
    public abstract Key toJdkKey() throws InvalidKeyException;

    /** The exponent that makes o a key of this kind, with its modulus; null when o is another kind. */
    abstract BigInteger exponentOf(Object o);

    public BigInteger getModulus() {
        return n;
    }

    public BigInteger getPublicExponent() {
        return e;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public byte[] getEncoded() {
        try {
            return toJdkKey().getEncoded();
        } catch (InvalidKeyException ex) {
            return null;
        }
    }

    public boolean equals(Object o) {
        BigInteger x = exponentOf(o);
        return x != null && n.equals(((java.security.interfaces.RSAKey) o).getModulus()) && x.equals(exponentOf(this));
    }

    public int hashCode() {
        return n.hashCode() ^ exponentOf(this).hashCode();
    }
}
