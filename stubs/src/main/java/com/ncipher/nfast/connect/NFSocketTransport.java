// Stand-in for the HSM client's com.ncipher.nfast.connect.NFSocketTransport (outside device client):
// the address of a device reached over TCP; the stand-in device runs in-process, so the address is
// not used.
package com.ncipher.nfast.connect;

import java.net.InetAddress;

public class NFSocketTransport {
    public NFSocketTransport(InetAddress address, int port, boolean privileged) {
    }
}
