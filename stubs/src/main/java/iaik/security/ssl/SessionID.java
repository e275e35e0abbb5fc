// Stand-in for the SSL toolkit's iaik.security.ssl.SessionID (outside toolkit): the id bytes of an
// SSL session.
package iaik.security.ssl;

import java.util.Arrays;

public class SessionID {
    private final byte[] id;

    public SessionID(byte[] id) {
        this.id = id == null ? new byte[0] : id.clone();
    }

    public byte[] getID() {
        return id.clone();
    }

    public boolean equals(Object o) {
        return o instanceof SessionID && Arrays.equals(id, ((SessionID) o).id);
    }

    public int hashCode() {
        return Arrays.hashCode(id);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
