// Stand-in for the SSL toolkit's iaik.security.ssl.SSLContext (outside toolkit): the settings shared
// by the sockets made with it (cipher suites, protocol versions, trust decider, chain verifier,
// credentials, random source, debug stream). Each socket turns them into a JSSE context.
package iaik.security.ssl;

import java.io.PrintStream;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * toJsse builds a fresh JSSE context on each call from the fields as they are at that moment. Keys
 * offers credentials by key algorithm, under aliases key0, key1 and so on by index. Trust hands
 * every peer chain, client or server side, to chainVerifier and fails the check when it returns
 * false; a null verifier accepts any chain. Certificates are converted by encoding and re-parsing
 * them, and a failed key or chain conversion makes the key manager return null instead of
 * throwing. getAcceptedIssuers returns an empty array.
 */
public abstract class SSLContext {
    protected CipherSuiteList enabledCipherSuites = new CipherSuiteList(CipherSuiteList.L_IMPLEMENTED);
    protected PrintStream debugStream;
    protected SecureRandom random;
    protected TrustDecider trustDecider;
    protected ChainVerifier chainVerifier = new ChainVerifier();
    protected final List<KeyAndCert> credentials = new ArrayList<KeyAndCert>();

    public void setEnabledCipherSuiteList(CipherSuiteList list) {
        enabledCipherSuites = new CipherSuiteList(list);
    }

    public void setEnabledCipherSuites(CipherSuite[] suites) {
        enabledCipherSuites = new CipherSuiteList(suites);
    }

    public CipherSuite[] getEnabledCipherSuites() {
        return enabledCipherSuites.toArray();
    }

    /**
     * Does nothing: JSSE negotiates among the protocols it has enabled (TLS 1.2 and 1.3 on a current
     * JDK), since the SSL 3.0 / TLS 1.0 the code names are disabled there.
     */
    public void setAllowedProtocolVersions(int min, int max) {
    }

    public void setDebugStream(PrintStream ps) {
        debugStream = ps;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setRandomGenerator(SecureRandom random) {
        this.random = random;
    }

    public void setTrustDecider(TrustDecider decider) {
        trustDecider = decider;
    }

    public void setChainVerifier(ChainVerifier verifier) {
        chainVerifier = verifier;
    }

    public ChainVerifier getChainVerifier() {
        return chainVerifier;
    }

    /** The credentials to present on the given connection (none by default). */
    KeyAndCert[] credentialsFor(SSLTransport transport) {
        synchronized (credentials) {
            return credentials.toArray(new KeyAndCert[0]);
        }
    }

    /** Builds the JSSE context a socket uses, from the settings as they are now. */
    javax.net.ssl.SSLContext toJsse(SSLTransport transport) throws java.io.IOException {
        try {
            javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
            ctx.init(new KeyManager[] {new Keys(credentialsFor(transport))},
                    new TrustManager[] {new Trust(chainVerifier, transport, debugStream)}, random);
            return ctx;
        } catch (Exception e) {
            throw new java.io.IOException("SSL setup failed: " + e.getMessage(), e);
        }
    }

    void debug(String msg) {
        if (debugStream != null) {
            debugStream.println("ssl: " + msg);
        }
    }

    static X509Certificate[] toJdkChain(X509Certificate[] chain) throws CertificateException {
        X509Certificate[] out = new X509Certificate[chain.length];
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < chain.length; i++) {
            out[i] = (X509Certificate) cf.generateCertificate(new java.io.ByteArrayInputStream(chain[i].getEncoded()));
        }
        return out;
    }

    static PrivateKey toJdkKey(PrivateKey key) throws InvalidKeyException {
        if (key instanceof iaik.security.rsa.RSAPrivateKey) {
            return ((iaik.security.rsa.RSAPrivateKey) key).toJdkKey();
        }
        if (key instanceof RSAPrivateKey && !key.getClass().getName().startsWith("sun.")) {
            try {
                return (PrivateKey) KeyFactory.getInstance("RSA", "SunRsaSign").translateKey(key);
            } catch (Exception e) {
                throw new InvalidKeyException(e.getMessage());
            }
        }
        return key;
    }

    /** Presents the credentials whose key type JSSE asks for. */
    static final class Keys extends X509ExtendedKeyManager {
        final KeyAndCert[] creds;

        Keys(KeyAndCert[] creds) {
            this.creds = creds;
        }

        private String choose(String keyType) {
            for (int i = 0; i < creds.length; i++) {
                if (creds[i] != null && creds[i].getPrivateKey() != null
                        && keyType.equalsIgnoreCase(creds[i].getPrivateKey().getAlgorithm())) {
                    return "key" + i;
                }
            }
            return null;
        }

        private String choose(String[] keyTypes) {
            if (keyTypes != null) {
                for (String t : keyTypes) {
                    String a = choose(t);
                    if (a != null) {
                        return a;
                    }
                }
            }
            return null;
        }

        private KeyAndCert get(String alias) {
            if (alias == null || !alias.startsWith("key")) {
                return null;
            }
            int i = Integer.parseInt(alias.substring(3));
            return i < creds.length ? creds[i] : null;
        }

        public String[] getClientAliases(String keyType, Principal[] issuers) {
            String a = choose(keyType);
            return a == null ? null : new String[] {a};
        }

        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            return choose(keyTypes);
        }

        public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
            return choose(keyTypes);
        }

        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return getClientAliases(keyType, issuers);
        }

        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return choose(keyType);
        }

        public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
            return choose(keyType);
        }

        public X509Certificate[] getCertificateChain(String alias) {
            KeyAndCert kac = get(alias);
            try {
                return kac == null ? null : toJdkChain(kac.getCertificateChain());
            } catch (CertificateException e) {
                return null;
            }
        }

        public PrivateKey getPrivateKey(String alias) {
            KeyAndCert kac = get(alias);
            try {
                return kac == null ? null : toJdkKey(kac.getPrivateKey());
            } catch (InvalidKeyException e) {
                return null;
            }
        }
    }

    /** Lets the chain verifier judge the peer's chain. */
    static final class Trust extends X509ExtendedTrustManager {
        final ChainVerifier verifier;
        final SSLTransport transport;
        final PrintStream debug;

        Trust(ChainVerifier verifier, SSLTransport transport, PrintStream debug) {
            this.verifier = verifier;
            this.transport = transport;
            this.debug = debug;
        }

        private void check(X509Certificate[] chain) throws CertificateException {
            if (verifier == null) {
                return;
            }
            verifier.setDebugStream(debug);
            if (!verifier.verifyChain(iaik.utils.Util.convertCertificateChain(chain), transport)) {
                throw new CertificateException("peer certificate chain not trusted: "
                        + (chain == null || chain.length == 0 ? "no certificate" : chain[0].getSubjectX500Principal()));
            }
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
