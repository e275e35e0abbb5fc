// Stand-in for the SSL toolkit's iaik.security.ssl.Session (outside toolkit): an established SSL
// session, backed by the JSSE session.
package iaik.security.ssl;

import javax.net.ssl.SSLSession;

public class Session {
    private final SSLSession session;
    private final SessionID id;

    public Session(SSLSession session) {
        this.session = session;
        this.id = new SessionID(session.getId());
    }

    public SessionID getID() {
        return id;
    }

    public boolean isValid() {
        return session.isValid();
    }

    public void invalidate() {
        session.invalidate();
    }

    public String getCipherSuite() {
        return session.getCipherSuite();
    }

    public String toString() {
        return "Session[" + id + ", " + session.getProtocol() + ", " + session.getCipherSuite() + "]";
    }
}
