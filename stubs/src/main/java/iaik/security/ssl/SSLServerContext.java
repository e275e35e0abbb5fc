// Stand-in for the SSL toolkit's iaik.security.ssl.SSLServerContext (outside toolkit): server-side
// settings: the server's keys and certificate chains, and whether to ask clients for a certificate.
package iaik.security.ssl;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public class SSLServerContext extends SSLContext {
    /** Credential types for getServerCredentials. */
    public static final int RSA = 1;
    public static final int DSA = 2;
    public static final int EC = 3;

    protected boolean requestClientCertificate;
    protected final List<KeyPair> temporaryParameters = new ArrayList<KeyPair>();

    public SSLServerContext() {
    }

    public void addServerCredentials(KeyAndCert kac) {
        if (kac != null) {
            synchronized (credentials) {
                credentials.add(kac);
            }
        }
    }

    /** The first server credentials whose key is of the given type (RSA, DSA, EC). */
    public KeyAndCert getServerCredentials(int type) {
        String alg = type == RSA ? "RSA" : type == DSA ? "DSA" : "EC";
        synchronized (credentials) {
            for (KeyAndCert kac : credentials) {
                if (kac.getPrivateKey() != null && alg.equalsIgnoreCase(kac.getPrivateKey().getAlgorithm())) {
                    return kac;
                }
            }
        }
        return null;
    }

    /** Kept for the old export key exchange; JSSE makes its own ephemeral keys. */
    public void addTemporaryParameter(KeyPair keyPair) {
        temporaryParameters.add(keyPair);
    }

    /** Keeps only the enabled suites JSSE can do. */
    public void updateCipherSuites() {
        enabledCipherSuites.ensureAvailable();
    }

    public void setRequestClientCertificate(boolean request) {
        requestClientCertificate = request;
    }

    public boolean getRequestClientCertificate() {
        return requestClientCertificate;
    }
}
