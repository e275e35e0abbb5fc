// Stand-in for the SSL toolkit's iaik.security.ssl.SSLTransport (outside toolkit): what a session
// manager or trust decider may ask of the connection being set up.
package iaik.security.ssl;

public interface SSLTransport {
    boolean getUseClientMode();

    String getRemotePeerName();

    int getPort();
}
