// Stand-in for the SSL toolkit's iaik.security.ssl.KeyAndCert (outside toolkit): a private key
// with its certificate chain (the key's own certificate first).
package iaik.security.ssl;

import iaik.x509.X509Certificate;

import java.security.PrivateKey;

public class KeyAndCert {
    private final X509Certificate[] chain;
    private final PrivateKey key;

    public KeyAndCert(X509Certificate[] chain, PrivateKey key) {
        if (chain == null || chain.length == 0) {
            throw new IllegalArgumentException("certificate chain is empty");
        }
        this.chain = chain;
        this.key = key;
    }

    public X509Certificate[] getCertificateChain() {
        return chain;
    }

    public PrivateKey getPrivateKey() {
        return key;
    }

    public String toString() {
        return "KeyAndCert[" + chain[0].getSubjectDN() + "]";
    }
}
