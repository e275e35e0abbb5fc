// Stand-in for the SSL toolkit's iaik.security.ssl.SSLClientContext (outside toolkit): client-side
// settings; the client certificate comes from the trust decider, asked during the handshake.
package iaik.security.ssl;

public class SSLClientContext extends SSLContext {
    public SSLClientContext() {
    }

    KeyAndCert[] credentialsFor(SSLTransport transport) {
        TrustDecider td = trustDecider;
        KeyAndCert kac = td == null ? null : td.getKeyAndCertificate(transport);
        if (kac != null) {
            return new KeyAndCert[] {kac};
        }
        return super.credentialsFor(transport);
    }
}
