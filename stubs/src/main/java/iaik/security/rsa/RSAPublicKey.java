// Stand-in for the toolkit's iaik.security.rsa.RSAPublicKey (outside toolkit): an RSA public key
// with the raw RSA operation; X.509 encodings are made and read by the JDK, PKCS#1 ones directly.
package iaik.security.rsa;

import iaik.asn1.ASN1;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAPublicKey extends AbstractRSAKey implements java.security.interfaces.RSAPublicKey {
    public RSAPublicKey(BigInteger modulus, BigInteger publicExponent) {
        n = modulus;
        e = publicExponent;
    }

    public RSAPublicKey(RSAPublicKeySpec spec) {
        this(spec.getModulus(), spec.getPublicExponent());
    }

    public RSAPublicKey(java.security.interfaces.RSAPublicKey key) {
        this(key.getModulus(), key.getPublicExponent());
    }

    /** Decodes an X.509 SubjectPublicKeyInfo or a PKCS#1 RSAPublicKey (DER or PEM). */
    public RSAPublicKey(byte[] encoded) throws InvalidKeyException {
        decode(encoded);
    }

    public RSAPublicKey(ASN1Object obj) throws InvalidKeyException {
        decode(obj.toByteArray());
    }

    public RSAPublicKey(InputStream is) throws IOException, InvalidKeyException {
        decode(is.readAllBytes());
    }

    private void decode(byte[] encoded) throws InvalidKeyException {
        byte[] der = Util.fromPEM(encoded);
        try {
            java.security.interfaces.RSAPublicKey k = (java.security.interfaces.RSAPublicKey)
                    KeyFactory.getInstance("RSA", "SunRsaSign").generatePublic(new X509EncodedKeySpec(der));
            n = k.getModulus();
            e = k.getPublicExponent();
        } catch (Exception x509) {
            try {
                ASN1 asn1 = new ASN1(der);
                n = (BigInteger) asn1.getComponentAt(0).getValue();
                e = (BigInteger) asn1.getComponentAt(1).getValue();
            } catch (CodingException | ClassCastException ce) {
                throw new InvalidKeyException("not an RSA public key encoding");
            }
        }
    }

    /** The raw RSA public key operation message^e mod n. */
    public BigInteger crypt(BigInteger message) {
        return message.modPow(e, n);
    }

    public PublicKey toJdkKey() throws InvalidKeyException {
        try {
            return KeyFactory.getInstance("RSA", "SunRsaSign").generatePublic(new RSAPublicKeySpec(n, e));
        } catch (Exception ex) {
            throw new InvalidKeyException(ex.getMessage());
        }
    }

    public String getFormat() {
        return "X.509";
    }

    BigInteger exponentOf(Object o) {
        return o instanceof java.security.interfaces.RSAPublicKey
                ? ((java.security.interfaces.RSAPublicKey) o).getPublicExponent() : null;
    }

    public String toString() {
        return "RSA public key (" + n.bitLength() + " bits)";
    }
}
