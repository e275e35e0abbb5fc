/*
 * Runs TLS connections between two IaikSecureSocket ends, with and without client certificates.
 * Setup runs once and builds a test CA, a server certificate for localhost signed by that CA, and
 * a client key pair. The server key goes into a PKCS12 key store and the CA into a trust store in
 * a temporary directory. Both stores are registered under the names SrvKS and CliTrust. Each call
 * to exchange serves one connection and returns the client's reply joined with the server's
 * outcome, and the tests compare that string. The client key is passed in through
 * TrustManager.setKeyAndChain and cleared after every test.
 */
package com.wm.ext.iaik;

import static org.junit.jupiter.api.Assertions.*;

import com.webmethods.sc.security.keystoreaccessor.api.config.KeyStoreConfig;
import com.webmethods.sc.security.keystoreaccessor.api.config.SecurityConfigParams;
import com.webmethods.sc.security.keystoreaccessor.api.config.TrustStoreConfig;
import com.webmethods.sc.security.passman.PasswordManagerFactory;
import com.wm.security.TestCerts;
import com.wm.security.TrustManager;
import com.wm.security.keystore.ISKeyStoresHelper;
import com.wm.util.Values;
import com.wm.util.security.WmSecureString;

import iaik.security.ssl.KeyAndCert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IaikSecureSocketTest {
    /**
     * Static, so the stores written once in setup stay available to every test in the class.
     */
    @TempDir
    static File dir;
    static KeyPair caKp, cliKp;
    static X509Certificate ca;

    @BeforeAll
    static void stores() throws Exception {
        caKp = TestCerts.rsa();
        cliKp = TestCerts.rsa();
        KeyPair srvKp = TestCerts.rsa();
        ca = TestCerts.selfSigned("CN=Test CA", caKp);
        // The subject is CN=localhost because the client connects to "localhost". The issuer is
        // the test CA, whose certificate is the only entry in the trust store.
        X509Certificate srv = TestCerts.cert("CN=localhost", srvKp, "CN=Test CA", caKp.getPrivate(), -1, 5, false);
        char[] pw = "secret".toCharArray();
        // The store configs below name their password by the handle "pw", so that handle is stored
        // in the shared password manager first.
        PasswordManagerFactory.getSharedComponentPasswordManager().storePassword("pw", new WmSecureString(pw));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, pw);
        // The server entry carries its chain in order: the server certificate, then the CA.
        ks.setKeyEntry("server", srvKp.getPrivate(), pw, new X509Certificate[] {srv, ca});
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, pw);
        ts.setCertificateEntry("ca", ca);
        // Both stores are written to files before loading, because the configs refer to them by
        // path.
        try (FileOutputStream o = new FileOutputStream(new File(dir, "ks.p12")); FileOutputStream t = new FileOutputStream(new File(dir, "ts.p12"))) {
            ks.store(o, pw);
            ts.store(t, pw);
        }
        SecurityConfigParams kp = new SecurityConfigParams();
        KeyStoreConfig kc = new KeyStoreConfig("SrvKS", "PKCS12", null, new File(dir, "ks.p12").getPath(), "pw");
        kc.addKeyAlias("server", "pw");
        kp.addKeyStoreConfig(kc);
        // A null error message is what the test treats as a successful load of the key store
        // config.
        assertNull(ISKeyStoresHelper.getInstance().load(kp, new File(dir, "srvks.xml").getPath(), false, null, true).getErrorMessage());
        SecurityConfigParams tp = new SecurityConfigParams();
        tp.addTrustStoreConfig(new TrustStoreConfig("CliTrust", "PKCS12", null, new File(dir, "ts.p12").getPath(), "pw"));
        assertNull(ISKeyStoresHelper.getInstance().load(tp, new File(dir, "clitrust.xml").getPath(), false, null, true).getErrorMessage());
    }

    @AfterEach
    void noClientKey() {
        // Clears the client key so a later test does not present the previous test's certificate.
        TrustManager.setKeyAndChain(null);
    }

    /** Serves one connection: handshake, client check, echo of one line naming the client. */
    static String exchange(String clientAuth, KeyAndCert clientKey) throws Exception {
        // The server context names the key store, the key alias, the trust store and the
        // client-auth mode; the tests pass "none" or "require".
        Values ctx = new Values();
        ctx.put("keyStore", "SrvKS");
        ctx.put("alias", "server");
        ctx.put("trustStore", "CliTrust");
        ctx.put("clientAuth", clientAuth);
        IaikSecureSocket server = new IaikSecureSocket(ctx);
        // Port 0 picks a free port, and 5 is the accept backlog.
        try (ServerSocket ss = server.createServerSocket(0, 5, ctx)) {
            // The server side runs on another thread, because accept and the handshake block until
            // the client on this thread connects.
            CompletableFuture<String> served = CompletableFuture.supplyAsync(() -> {
                try (Socket s = ss.accept()) {
                    IaikSecureSocket.startHandshake(s);
                    server.checkClientCert(s);
                    Object[] creds = IaikSecureSocket.getClientCredentials(s);
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    // Echoes the received line plus " from " and either the client certificate's
                    // common name or "anonymous" when no credentials came, e.g. "hello from
                    // client".
                    s.getOutputStream().write((line + " from " + (creds == null ? "anonymous"
                            : ((com.wm.cert.Name) ((com.wm.cert.X509CertIf) creds[0]).getSubjectDN()).getCommonName()) + "\n").getBytes());
                    s.getOutputStream().flush();
                    return "ok";
                } catch (Exception e) {
                    return e.toString();
                }
            });
            // Sets the key the client socket is expected to present; null means the client offers
            // no certificate.
            TrustManager.setKeyAndChain(clientKey);
            String reply;
            try (Socket c = new IaikSecureSocket(new Values()).createSocket("localhost", ss.getLocalPort())) {
                c.getOutputStream().write("hello\n".getBytes());
                c.getOutputStream().flush();
                reply = new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
            } catch (IOException e) {
                reply = e.toString();
            }
            // Joins both outcomes, e.g. "hello from anonymous | server: ok", waiting at most 30
            // seconds for the server thread.
            return reply + " | server: " + served.get(30, TimeUnit.SECONDS);
        }
    }

    @Test
    void handshakesAndCarriesDataWithoutClientCertificate() throws Exception {
        assertEquals("hello from anonymous | server: ok", exchange("none", null));
    }

    @Test
    void handshakesWithATrustedClientCertificate() throws Exception {
        X509Certificate cli = TestCerts.cert("CN=client", cliKp, "CN=Test CA", caKp.getPrivate(), -1, 5, false);
        // The JDK certificate is wrapped as an IAIK certificate, because KeyAndCert takes an IAIK
        // chain.
        KeyAndCert kac = new KeyAndCert(new iaik.x509.X509Certificate[] {new iaik.x509.X509Certificate(cli)}, cliKp.getPrivate());
        assertEquals("hello from client | server: ok", exchange("require", kac));
    }

    @Test
    void refusesAMissingOrUntrustedClientCertificate() throws Exception {
        // With "require" and no client key, the server thread reports an SSLHandshakeException.
        String none = exchange("require", null);
        assertTrue(none.contains("server: javax.net.ssl.SSLHandshakeException"), none);
        // Self-signed, so it does not chain to the test CA in CliTrust, and the result must
        // mention "not trusted".
        X509Certificate rogue = TestCerts.selfSigned("CN=rogue", cliKp);
        String untrusted = exchange("require", new KeyAndCert(new iaik.x509.X509Certificate[] {new iaik.x509.X509Certificate(rogue)}, cliKp.getPrivate()));
        assertTrue(untrusted.contains("not trusted"), untrusted);
    }
}
