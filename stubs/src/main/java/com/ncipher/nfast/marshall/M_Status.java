// Stand-in for the HSM client's com.ncipher.nfast.marshall.M_Status (outside device client): the
// reply status codes the device stand-in gives, and their names.
package com.ncipher.nfast.marshall;

public class M_Status {
    public static final long OK = 0L;
    public static final long UnknownCommand = 1L;
    public static final long InvalidParameter = 2L;

    public static String toString(long status) {
        if (status == OK) {
            return "OK";
        }
        if (status == UnknownCommand) {
            return "UnknownCommand";
        }
        if (status == InvalidParameter) {
            return "InvalidParameter";
        }
        return "Status#" + status;
    }
}
