// Stand-in for the HSM client's reply of the raw RSA commands (outside device client): the result.
package com.ncipher.nfast.marshall;

public class M_Cmd_Reply_RSAImmedSignDecrypt {
    public M_Bignum r;
}
