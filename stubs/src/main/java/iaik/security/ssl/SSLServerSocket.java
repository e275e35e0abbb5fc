// Stand-in for the SSL toolkit's iaik.security.ssl.SSLServerSocket (outside toolkit): a server socket
// whose accepted connections are server-side SSLSockets of the given context.
package iaik.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SSLServerSocket extends ServerSocket {
    private final SSLServerContext context;

    public SSLServerSocket(int port, SSLServerContext context) throws IOException {
        super(port);
        this.context = context;
    }

    public SSLServerSocket(int port, int backlog, SSLServerContext context) throws IOException {
        super(port, backlog);
        this.context = context;
    }

    public SSLServerSocket(int port, int backlog, InetAddress address, SSLServerContext context) throws IOException {
        super(port, backlog, address);
        this.context = context;
    }

    public SSLServerContext getContext() {
        return context;
    }

    public Socket accept() throws IOException {
        return new SSLSocket(super.accept(), context);
    }
}
