// Stand-in for the toolkit's iaik.pkcs.PKCS7CertList (outside toolkit): the certificates of a
// PKCS#7 (certs-only) structure, decoded by the JDK's certificate factory.
package iaik.pkcs;

import iaik.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class PKCS7CertList {
    private final iaik.x509.X509Certificate[] certs;

    public PKCS7CertList(InputStream is) throws IOException, PKCSParsingException {
        try {
            byte[] der = Util.fromPEM(is.readAllBytes());
            CertPath path = CertificateFactory.getInstance("X.509")
                    .generateCertPath(new ByteArrayInputStream(der), "PKCS7");
            List<? extends java.security.cert.Certificate> list = path.getCertificates();
            certs = new iaik.x509.X509Certificate[list.size()];
            for (int i = 0; i < certs.length; i++) {
                certs[i] = new iaik.x509.X509Certificate((X509Certificate) list.get(i));
            }
        } catch (CertificateException e) {
            throw new PKCSParsingException(e.getMessage());
        }
    }

    public iaik.x509.X509Certificate[] getCertificateList() {
        return certs.clone();
    }
}
