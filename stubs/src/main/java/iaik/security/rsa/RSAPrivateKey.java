// Stand-in for the toolkit's iaik.security.rsa.RSAPrivateKey (outside toolkit): an RSA (CRT)
// private key with the raw RSA operation; encodings are made and read by the JDK (PKCS#8) or from
// the PKCS#1 structure.
package iaik.security.rsa;

import iaik.asn1.ASN1;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;

public class RSAPrivateKey extends AbstractRSAKey implements RSAPrivateCrtKey {
    static final BigInteger ZERO = BigInteger.ZERO;

    private BigInteger d = ZERO, p = ZERO, q = ZERO, dp = ZERO, dq = ZERO, qinv = ZERO;

    protected RSAPrivateKey() {
    }

    public RSAPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
            BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ,
            BigInteger crtCoefficient) {
        set(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
    }

    public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent) {
        set(modulus, ZERO, privateExponent, ZERO, ZERO, ZERO, ZERO, ZERO);
    }

    public RSAPrivateKey(RSAPrivateKeySpec spec) {
        if (spec instanceof RSAPrivateCrtKeySpec) {
            RSAPrivateCrtKeySpec c = (RSAPrivateCrtKeySpec) spec;
            set(c.getModulus(), c.getPublicExponent(), c.getPrivateExponent(), c.getPrimeP(), c.getPrimeQ(),
                    c.getPrimeExponentP(), c.getPrimeExponentQ(), c.getCrtCoefficient());
        } else {
            set(spec.getModulus(), ZERO, spec.getPrivateExponent(), ZERO, ZERO, ZERO, ZERO, ZERO);
        }
    }

    public RSAPrivateKey(java.security.interfaces.RSAPrivateKey key) {
        if (key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey c = (RSAPrivateCrtKey) key;
            set(c.getModulus(), c.getPublicExponent(), c.getPrivateExponent(), c.getPrimeP(), c.getPrimeQ(),
                    c.getPrimeExponentP(), c.getPrimeExponentQ(), c.getCrtCoefficient());
        } else {
            set(key.getModulus(), ZERO, key.getPrivateExponent(), ZERO, ZERO, ZERO, ZERO, ZERO);
        }
    }

    /** Decodes a PKCS#8 or PKCS#1 encoding (DER or PEM). */
    public RSAPrivateKey(byte[] encoded) throws InvalidKeyException {
        decode(encoded);
    }

    public RSAPrivateKey(ASN1Object obj) throws InvalidKeyException {
        decode(obj.toByteArray());
    }

    public RSAPrivateKey(InputStream is) throws IOException, InvalidKeyException {
        decode(is.readAllBytes());
    }

    private void decode(byte[] encoded) throws InvalidKeyException {
        try {
            PrivateKey k = PrivateKeyInfo.getPrivateKey(encoded);
            if (k instanceof java.security.interfaces.RSAPrivateKey) {
                RSAPrivateKey r = new RSAPrivateKey((java.security.interfaces.RSAPrivateKey) k);
                set(r.n, r.e, r.d, r.p, r.q, r.dp, r.dq, r.qinv);
                return;
            }
            throw new InvalidKeyException("not an RSA key");
        } catch (InvalidKeyException pkcs8) {
            try {
                ASN1 asn1 = new ASN1(Util.fromPEM(encoded));
                BigInteger[] v = new BigInteger[9];
                for (int i = 0; i < 9; i++) {
                    v[i] = (BigInteger) asn1.getComponentAt(i).getValue();
                }
                set(v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
            } catch (CodingException | ClassCastException ce) {
                throw pkcs8;
            }
        }
    }

    private void set(BigInteger n, BigInteger e, BigInteger d, BigInteger p, BigInteger q, BigInteger dp,
            BigInteger dq, BigInteger qinv) {
        this.n = n;
        this.e = e;
        this.d = d;
        this.p = p;
        this.q = q;
        this.dp = dp;
        this.dq = dq;
        this.qinv = qinv;
    }

    private boolean hasCrt() {
        return p.signum() > 0 && q.signum() > 0 && dp.signum() > 0 && dq.signum() > 0 && qinv.signum() > 0;
    }

    /** The raw RSA private key operation message^d mod n (CRT when the parts are known). */
    public BigInteger crypt(BigInteger message) {
        if (!hasCrt()) {
            return message.modPow(d, n);
        }
        BigInteger m1 = message.mod(p).modPow(dp, p);
        BigInteger m2 = message.mod(q).modPow(dq, q);
        BigInteger h = qinv.multiply(m1.subtract(m2)).mod(p);
        return m2.add(h.multiply(q));
    }

    public PublicKey getPublicKey() {
        return new RSAPublicKey(n, e);
    }

    /** The same key as a JDK (SunRsaSign) key, for the JDK's Signature and Cipher engines. */
    public PrivateKey toJdkKey() throws InvalidKeyException {
        KeySpec spec = hasCrt() && e.signum() > 0
                ? new RSAPrivateCrtKeySpec(n, e, d, p, q, dp, dq, qinv)
                : new RSAPrivateKeySpec(n, d);
        try {
            return KeyFactory.getInstance("RSA", "SunRsaSign").generatePrivate(spec);
        } catch (Exception ex) {
            throw new InvalidKeyException(ex.getMessage());
        }
    }

    public BigInteger getPrivateExponent() {
        return d;
    }

    public BigInteger getPrimeP() {
        return p;
    }

    public BigInteger getPrimeQ() {
        return q;
    }

    public BigInteger getPrimeExponentP() {
        return dp;
    }

    public BigInteger getPrimeExponentQ() {
        return dq;
    }

    public BigInteger getCrtCoefficient() {
        return qinv;
    }

    public String getFormat() {
        return "PKCS#8";
    }

    BigInteger exponentOf(Object o) {
        return o instanceof java.security.interfaces.RSAPrivateKey
                ? ((java.security.interfaces.RSAPrivateKey) o).getPrivateExponent() : null;
    }
}
