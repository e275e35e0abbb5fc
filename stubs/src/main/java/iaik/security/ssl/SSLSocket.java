// Stand-in for the SSL toolkit's iaik.security.ssl.SSLSocket (outside toolkit): a java.net.Socket
// that starts as a plain TCP connection and runs TLS over it through JSSE, on startHandshake() or,
// with auto handshake on, at the first read or write. Before the handshake, the streams carry plain
// data (as for FTP's AUTH command).
package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * The JSSE socket is created over the connected plain socket only in startHandshake, from a
 * context that toJsse builds at that moment, so context settings changed before then still apply.
 * setUseClientMode throws once that socket exists. The enabled suites become the configured ones
 * that JSSE has enabled, kept in the configured order; when none match, JSSE's defaults stay. The
 * In and Out streams pick their target on every call, so bytes before the handshake go over the
 * plain socket and bytes after it go through TLS. Timeouts, buffer sizes, other options and
 * addresses are all read and set on the plain socket. When a server asked for a client certificate
 * and received none, the chain verifier is asked about a null chain; if it refuses, the socket is
 * closed and the handshake fails. Each completed handshake is stored with the default
 * SessionManager when one is set.
 */
public class SSLSocket extends Socket implements SSLTransport {
    private final Socket plain;
    private final SSLContext context;
    private final String host;
    private boolean clientMode;
    private boolean autoHandshake = true;
    private javax.net.ssl.SSLSocket tls;
    private boolean handshakeDone;
    private final InputStream in = new In();
    private final OutputStream out = new Out();

    public SSLSocket(String host, int port, SSLClientContext context) throws IOException {
        this(new Socket(host, port), host, context, true);
    }

    public SSLSocket(String host, int port, InetAddress localAddress, int localPort, SSLClientContext context)
            throws IOException {
        this(new Socket(host, port, localAddress, localPort), host, context, true);
    }

    public SSLSocket(InetAddress address, int port, SSLClientContext context) throws IOException {
        this(new Socket(address, port), address.getHostAddress(), context, true);
    }

    /** Layers SSL over a connected socket; a server context makes it the server side. */
    public SSLSocket(Socket socket, SSLContext context) throws IOException {
        this(socket, socket.getInetAddress() == null ? null : socket.getInetAddress().getHostAddress(), context,
                !(context instanceof SSLServerContext));
    }

    private SSLSocket(Socket plain, String host, SSLContext context, boolean clientMode) {
        this.plain = plain;
        this.host = host;
        this.context = context;
        this.clientMode = clientMode;
    }

    public void setAutoHandshake(boolean auto) {
        autoHandshake = auto;
    }

    public void setUseClientMode(boolean mode) {
        if (tls != null) {
            throw new IllegalStateException("handshake already started");
        }
        clientMode = mode;
    }

    public boolean getUseClientMode() {
        return clientMode;
    }

    public String getRemotePeerName() {
        return host;
    }

    public SSLContext getContext() {
        return context;
    }

    /** Runs the SSL handshake (once); later calls return at once. */
    public synchronized void startHandshake() throws IOException {
        if (handshakeDone) {
            return;
        }
        if (tls == null) {
            javax.net.ssl.SSLContext jsse = context.toJsse(this);
            tls = (javax.net.ssl.SSLSocket) jsse.getSocketFactory().createSocket(plain, host, plain.getPort(), true);
            tls.setUseClientMode(clientMode);
            String[] suites = cipherSuites(tls);
            if (suites.length > 0) {
                tls.setEnabledCipherSuites(suites);
            }
            if (!clientMode && context instanceof SSLServerContext
                    && ((SSLServerContext) context).getRequestClientCertificate()) {
                tls.setWantClientAuth(true);
            }
        }
        context.debug("starting handshake with " + host + " as " + (clientMode ? "client" : "server"));
        tls.startHandshake();
        handshakeDone = true;
        context.debug("handshake done: " + tls.getSession().getProtocol() + " " + tls.getSession().getCipherSuite());
        if (!clientMode && context instanceof SSLServerContext
                && ((SSLServerContext) context).getRequestClientCertificate() && getPeerCertificateChain() == null) {
            ChainVerifier v = context.getChainVerifier();
            if (v != null && !v.verifyChain(null, this)) {
                close();
                throw new SSLHandshakeException("client sent no certificate chain");
            }
        }
        SessionManager sm = SessionManager.getDefault();
        if (sm != null) {
            sm.cacheSession(this, new Session(tls.getSession()));
        }
    }

    /** The enabled suites JSSE offers among those configured (none: JSSE's defaults stay). */
    private String[] cipherSuites(javax.net.ssl.SSLSocket s) {
        Set<String> enabled = new LinkedHashSet<String>(Arrays.asList(s.getEnabledCipherSuites()));
        Set<String> out = new LinkedHashSet<String>();
        for (CipherSuite cs : context.getEnabledCipherSuites()) {
            if (enabled.contains(cs.getName())) {
                out.add(cs.getName());
            }
        }
        return out.toArray(new String[0]);
    }

    /** The peer's certificate chain, or null when it sent none. */
    public iaik.x509.X509Certificate[] getPeerCertificateChain() throws IOException {
        if (!handshakeDone && autoHandshake) {
            startHandshake();
        }
        if (tls == null || !handshakeDone) {
            return null;
        }
        try {
            Certificate[] certs = tls.getSession().getPeerCertificates();
            iaik.x509.X509Certificate[] chain = new iaik.x509.X509Certificate[certs.length];
            for (int i = 0; i < certs.length; i++) {
                chain[i] = new iaik.x509.X509Certificate((X509Certificate) certs[i]);
            }
            return chain.length == 0 ? null : chain;
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    private InputStream input() throws IOException {
        if (!handshakeDone && autoHandshake) {
            startHandshake();
        }
        return tls != null ? tls.getInputStream() : plain.getInputStream();
    }

    private OutputStream output() throws IOException {
        if (!handshakeDone && autoHandshake) {
            startHandshake();
        }
        return tls != null ? tls.getOutputStream() : plain.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        if (isClosed()) {
            throw new SocketException("Socket is closed");
        }
        return in;
    }

    public OutputStream getOutputStream() throws IOException {
        if (isClosed()) {
            throw new SocketException("Socket is closed");
        }
        return out;
    }

    public synchronized void close() throws IOException {
        try {
            if (tls != null) {
                tls.close();
            }
        } finally {
            plain.close();
            super.close();
        }
    }

    public boolean isClosed() {
        return plain.isClosed();
    }

    public boolean isConnected() {
        return plain.isConnected();
    }

    public boolean isBound() {
        return plain.isBound();
    }

    public InetAddress getInetAddress() {
        return plain.getInetAddress();
    }

    public InetAddress getLocalAddress() {
        return plain.getLocalAddress();
    }

    public int getPort() {
        return plain.getPort();
    }

    public int getLocalPort() {
        return plain.getLocalPort();
    }

    public SocketAddress getRemoteSocketAddress() {
        return plain.getRemoteSocketAddress();
    }

    public SocketAddress getLocalSocketAddress() {
        return plain.getLocalSocketAddress();
    }

    public void setSoTimeout(int timeout) throws SocketException {
        plain.setSoTimeout(timeout);
    }

    public int getSoTimeout() throws SocketException {
        return plain.getSoTimeout();
    }

    public void setTcpNoDelay(boolean on) throws SocketException {
        plain.setTcpNoDelay(on);
    }

    public boolean getTcpNoDelay() throws SocketException {
        return plain.getTcpNoDelay();
    }

    public void setKeepAlive(boolean on) throws SocketException {
        plain.setKeepAlive(on);
    }

    public boolean getKeepAlive() throws SocketException {
        return plain.getKeepAlive();
    }

    public void setSoLinger(boolean on, int linger) throws SocketException {
        plain.setSoLinger(on, linger);
    }

    public int getSoLinger() throws SocketException {
        return plain.getSoLinger();
    }

    public void setSendBufferSize(int size) throws SocketException {
        plain.setSendBufferSize(size);
    }

    public int getSendBufferSize() throws SocketException {
        return plain.getSendBufferSize();
    }

    public void setReceiveBufferSize(int size) throws SocketException {
        plain.setReceiveBufferSize(size);
    }

    public int getReceiveBufferSize() throws SocketException {
        return plain.getReceiveBufferSize();
    }

    public void shutdownInput() throws IOException {
        if (tls != null) {
            tls.shutdownInput();
        } else {
            plain.shutdownInput();
        }
    }

    public void shutdownOutput() throws IOException {
        if (tls != null) {
            tls.shutdownOutput();
        } else {
            plain.shutdownOutput();
        }
    }

    public String toString() {
        return "SSLSocket[" + plain + (handshakeDone ? ", " + tls.getSession().getCipherSuite() : "") + "]";
    }

    final class In extends InputStream {
        public int read() throws IOException {
            return input().read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return input().read(b, off, len);
        }

        public int available() throws IOException {
            return tls != null ? tls.getInputStream().available() : plain.getInputStream().available();
        }

        public void close() throws IOException {
            SSLSocket.this.close();
        }
    }

    final class Out extends OutputStream {
        public void write(int b) throws IOException {
            output().write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            output().write(b, off, len);
        }

        public void flush() throws IOException {
            output().flush();
        }

        public void close() throws IOException {
            SSLSocket.this.close();
        }
    }
}
