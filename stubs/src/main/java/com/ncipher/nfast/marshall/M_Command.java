// Stand-in for the HSM client's com.ncipher.nfast.marshall.M_Command (outside device client): a
// command number with its argument structure.
package com.ncipher.nfast.marshall;

public class M_Command {
    public long cmd;
    public Object args;
}
