// Stand-in for the SSL toolkit's trust-decider type (outside toolkit): asked during a handshake for
// the key and certificate chain to present when the peer requests one (null: present none).
package iaik.security.ssl;

public interface TrustDecider {
    KeyAndCert getKeyAndCertificate(SSLTransport transport);
}
