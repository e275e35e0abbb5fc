// Stand-in for the HSM client's com.ncipher.nfast.connect.ClientException (outside device client).
package com.ncipher.nfast.connect;

public class ClientException extends Exception {
    public ClientException(String msg) {
        super(msg);
    }
}
