// Stand-in for the HSM client's com.ncipher.nfast.marshall.M_Reply (outside device client): the
// command number answered, the status and the reply structure.
package com.ncipher.nfast.marshall;

public class M_Reply {
    public long cmd;
    public long status;
    public Object reply;
}
