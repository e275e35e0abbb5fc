// Stand-in for the HSM client's com.ncipher.nfast.marshall.M_Cmd (outside device client): the
// command numbers of the two raw RSA commands and their names.
package com.ncipher.nfast.marshall;

public class M_Cmd {
    public static final long RSAImmedSignDecrypt = 78L;
    public static final long RSAImmedVerifyEncrypt = 79L;

    public static String toString(long cmd) {
        if (cmd == RSAImmedSignDecrypt) {
            return "RSAImmedSignDecrypt";
        }
        if (cmd == RSAImmedVerifyEncrypt) {
            return "RSAImmedVerifyEncrypt";
        }
        return "Cmd#" + cmd;
    }
}
