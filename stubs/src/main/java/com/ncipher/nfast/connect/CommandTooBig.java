// Stand-in for the HSM client's com.ncipher.nfast.connect.CommandTooBig (outside device client).
package com.ncipher.nfast.connect;

public class CommandTooBig extends Exception {
    public CommandTooBig(String msg) {
        super(msg);
    }
}
