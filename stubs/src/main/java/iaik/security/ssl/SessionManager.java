// Stand-in for the SSL toolkit's iaik.security.ssl.SessionManager (outside toolkit): the process-wide
// keeper of established sessions; SSLSocket hands it every session after a handshake.
package iaik.security.ssl;

public abstract class SessionManager {
    private static SessionManager defaultManager = new DefaultSessionManager();

    public static synchronized void setDefault(SessionManager manager) {
        defaultManager = manager;
    }

    public static synchronized SessionManager getDefault() {
        return defaultManager;
    }

    public abstract void cacheSession(SSLTransport transport, Session session);

    public abstract Session getSession(SSLTransport transport, SessionID id);
}
