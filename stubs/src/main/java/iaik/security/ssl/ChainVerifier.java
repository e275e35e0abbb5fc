// Stand-in for the SSL toolkit's iaik.security.ssl.ChainVerifier (outside toolkit): decides whether a
// peer's certificate chain is trusted. Each certificate's validity and its link to the next one are
// checked, a trusted certificate ends the walk, and otherwise the chain must end at an issuer held
// in trustedCerts. With no trusted certificates at all, every well-formed chain is accepted;
// an empty chain is accepted when nullTrusted is set.
package iaik.security.ssl;

import java.io.PrintStream;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChainVerifier {
    protected boolean nullTrusted;
    protected Hashtable trustedCerts = new Hashtable();
    protected Hashtable cachedCerts = new Hashtable();
    PrintStream debug;

    public ChainVerifier() {
    }

    /**
     * Verifies the chain the peer sent (own certificate first).
     *
     * @return whether the chain is trusted
     */
    public boolean verifyChain(X509Certificate[] chain, SSLTransport transport) {
        if (chain == null || chain.length == 0) {
            return isTrustedChain(chain);
        }
        try {
            for (int i = 0; i < chain.length; i++) {
                X509Certificate issuer = i + 1 < chain.length ? chain[i + 1] : null;
                if (verifyCertificate(chain[i], issuer)) {
                    cachedCerts.put(chain[0], chain[0]);
                    return true;
                }
            }
            if (isTrustedChain(chain)) {
                cachedCerts.put(chain[0], chain[0]);
                return true;
            }
            debug("certificate chain not trusted: " + chain[0].getSubjectDN());
        } catch (Exception e) {
            debug("certificate chain rejected: " + e);
        }
        return false;
    }

    /**
     * Checks one certificate of a chain against its issuer (null for the last one).
     *
     * @return true when the certificate is cached or trusted, false when it merely passed
     */
    protected boolean verifyCertificate(X509Certificate cert, X509Certificate issuer) throws Exception {
        cert.checkValidity();
        if (isCachedCertificate(cert) || isTrustedCertificate(cert)) {
            return true;
        }
        if (issuer != null) {
            if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
                throw new java.security.cert.CertificateException("certificate chain broken");
            }
            cert.verify(issuer.getPublicKey());
        }
        return false;
    }

    public boolean isTrustedChain(X509Certificate[] chain) {
        if (chain == null || chain.length == 0) {
            return nullTrusted;
        }
        if (trustedCerts.isEmpty()) {
            return true;
        }
        for (X509Certificate c : chain) {
            if (isTrustedCertificate(c)) {
                return true;
            }
        }
        return getIssuerCertificate(chain[chain.length - 1]) != null;
    }

    protected boolean isTrustedCertificate(X509Certificate cert) {
        if (cert == null) {
            return nullTrusted;
        }
        return trustedCerts.containsKey(cert);
    }

    protected X509Certificate getIssuerCertificate(X509Certificate cert) {
        for (Enumeration e = trustedCerts.keys(); e.hasMoreElements();) {
            X509Certificate ca = (X509Certificate) e.nextElement();
            if (cert.getIssuerX500Principal().equals(ca.getSubjectX500Principal())) {
                try {
                    cert.verify(ca.getPublicKey());
                    return ca;
                } catch (Exception ex) {
                    // not signed by this one
                }
            }
        }
        return null;
    }

    public void addTrustedCertificate(X509Certificate cert) {
        if (cert == null) {
            nullTrusted = true;
            return;
        }
        trustedCerts.put(cert, cert);
    }

    public void removeTrustedCertificate(X509Certificate cert) {
        if (cert == null) {
            nullTrusted = false;
            return;
        }
        trustedCerts.remove(cert);
        clearCachedCertificates();
    }

    public void clearTrustedCertificates() {
        trustedCerts.clear();
        clearCachedCertificates();
    }

    public Enumeration getTrustedPrincipals() {
        Vector v = new Vector();
        for (Enumeration e = trustedCerts.keys(); e.hasMoreElements();) {
            v.addElement(((X509Certificate) e.nextElement()).getSubjectDN());
        }
        return v.elements();
    }

    protected boolean isCachedCertificate(X509Certificate cert) {
        return cert != null && cachedCerts.containsKey(cert);
    }

    public void clearCachedCertificates() {
        cachedCerts.clear();
    }

    void setDebugStream(PrintStream ps) {
        debug = ps;
    }

    void debug(String msg) {
        if (debug != null) {
            debug.println("ChainVerifier: " + msg);
        }
    }
}
