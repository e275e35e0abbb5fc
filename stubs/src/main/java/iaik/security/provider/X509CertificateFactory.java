// Stand-in for the toolkit's X.509 certificate factory (outside toolkit): parses with the JDK's
// factory and hands back iaik.x509.X509Certificate objects.
package iaik.security.provider;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class X509CertificateFactory extends CertificateFactorySpi {
    private final CertificateFactory jdk;

    public X509CertificateFactory() throws CertificateException {
        jdk = CertificateFactory.getInstance("X.509");
    }

    public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
        return new iaik.x509.X509Certificate((X509Certificate) jdk.generateCertificate(in));
    }

    public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
        List<Certificate> out = new ArrayList<Certificate>();
        for (Certificate c : jdk.generateCertificates(in)) {
            out.add(new iaik.x509.X509Certificate((X509Certificate) c));
        }
        return out;
    }

    /**
     * CRLs come back as the JDK's own CRL objects here, not as the toolkit's CRL class that its
     * factory returns.
     */
    public CRL engineGenerateCRL(InputStream in) throws CRLException {
        return jdk.generateCRL(in);
    }

    public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
        return jdk.generateCRLs(in);
    }
}
