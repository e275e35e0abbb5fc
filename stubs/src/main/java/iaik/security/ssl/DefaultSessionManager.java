// Stand-in for the SSL toolkit's iaik.security.ssl.DefaultSessionManager (outside toolkit): keeps
// sessions by id while they stay valid.
package iaik.security.ssl;

import java.util.Hashtable;

public class DefaultSessionManager extends SessionManager {
    private final Hashtable<SessionID, Session> sessions = new Hashtable<SessionID, Session>();

    public DefaultSessionManager() {
    }

    public void cacheSession(SSLTransport transport, Session session) {
        if (session != null) {
            sessions.put(session.getID(), session);
        }
    }

    public Session getSession(SSLTransport transport, SessionID id) {
        if (id == null) {
            return null;
        }
        Session s = sessions.get(id);
        if (s != null && !s.isValid()) {
            sessions.remove(id);
            return null;
        }
        return s;
    }
}
