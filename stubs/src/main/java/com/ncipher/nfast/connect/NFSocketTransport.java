// Stand-in for the HSM client's com.ncipher.nfast.connect.NFSocketTransport (outside device client):
// the address of a device reached over TCP; the stand-in device runs in-process, so only the
// address is kept.
package com.ncipher.nfast.connect;

import java.net.InetAddress;

public class NFSocketTransport {
    final InetAddress address;
    final int port;
    final boolean privileged;

    public NFSocketTransport(InetAddress address, int port, boolean privileged) {
        this.address = address;
        this.port = port;
        this.privileged = privileged;
    }
}
