// Stand-in for the toolkit's JCA provider iaik.security.provider.IAIK (outside toolkit): registers
// an X.509 certificate factory that returns the toolkit's certificate class.
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {
    public IAIK() {
        super("IAIK", 1.0, "Stand-in provider: X.509 certificates through the JDK");
        // In this stub only the X.509 certificate factory is registered; the toolkit's real
        // provider also supplies ciphers, signatures and key factories.
        put("CertificateFactory.X.509", X509CertificateFactory.class.getName());
    }
}
