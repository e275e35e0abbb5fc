// Stand-in for the HSM client's com.ncipher.nfast.connect.ConnectionClosed (outside device client).
package com.ncipher.nfast.connect;

public class ConnectionClosed extends Exception {
    public ConnectionClosed(String msg) {
        super(msg);
    }
}
