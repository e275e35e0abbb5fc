// Stand-in for the HSM client's arguments of the raw RSA private-key command (outside device
// client): the CRT parts of the key and the message.
package com.ncipher.nfast.marshall;

public class M_Cmd_Args_RSAImmedSignDecrypt {
    public M_Bignum k_p;
    public M_Bignum k_q;
    public M_Bignum k_dmp1;
    public M_Bignum k_dmq1;
    public M_Bignum k_iqmp;
    public M_Bignum m;
}
