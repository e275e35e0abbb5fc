// Stand-in for the toolkit's iaik.x509.X509Certificate (outside toolkit): an X.509 certificate read
// from DER or PEM; all work is done by the JDK's certificate implementation it wraps.
package iaik.x509;

import iaik.asn1.structures.Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class X509Certificate extends java.security.cert.X509Certificate {
    private final java.security.cert.X509Certificate cert;

    public X509Certificate(InputStream is) throws CertificateException, IOException {
        this(parse(is));
    }

    public X509Certificate(byte[] encoded) throws CertificateException {
        this(parse(new ByteArrayInputStream(encoded)));
    }

    /** Wraps a certificate of another implementation. */
    public X509Certificate(java.security.cert.X509Certificate cert) {
        this.cert = cert instanceof X509Certificate ? ((X509Certificate) cert).cert : cert;
    }

    static java.security.cert.X509Certificate parse(InputStream is) throws CertificateException {
        if (is == null) {
            throw new CertificateException("no certificate data");
        }
        return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
    }

    public void writeTo(OutputStream os) throws IOException {
        try {
            os.write(cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The SHA-1 fingerprint of the encoding. */
    public byte[] getFingerprint() {
        try {
            return MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
        } catch (Exception e) {
            return null;
        }
    }

    public Principal getSubjectDN() {
        return new Name(cert.getSubjectX500Principal());
    }

    public Principal getIssuerDN() {
        return new Name(cert.getIssuerX500Principal());
    }

    public X500Principal getSubjectX500Principal() {
        return cert.getSubjectX500Principal();
    }

    public X500Principal getIssuerX500Principal() {
        return cert.getIssuerX500Principal();
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity();
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity(date);
    }

    public int getVersion() {
        return cert.getVersion();
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return cert.getTBSCertificate();
    }

    public byte[] getSignature() {
        return cert.getSignature();
    }

    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    public String getSigAlgOID() {
        return cert.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return cert.getSigAlgParams();
    }

    public boolean[] getIssuerUniqueID() {
        return cert.getIssuerUniqueID();
    }

    public boolean[] getSubjectUniqueID() {
        return cert.getSubjectUniqueID();
    }

    public boolean[] getKeyUsage() {
        return cert.getKeyUsage();
    }

    public int getBasicConstraints() {
        return cert.getBasicConstraints();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return cert.getEncoded();
    }

    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key);
    }

    public void verify(PublicKey key, String sigProvider) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert.verify(key, sigProvider);
    }

    public String toString() {
        return cert.toString();
    }

    public PublicKey getPublicKey() {
        return cert.getPublicKey();
    }

    public boolean hasUnsupportedCriticalExtension() {
        return cert.hasUnsupportedCriticalExtension();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return cert.getCriticalExtensionOIDs();
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return cert.getNonCriticalExtensionOIDs();
    }

    public byte[] getExtensionValue(String oid) {
        return cert.getExtensionValue(oid);
    }
}
