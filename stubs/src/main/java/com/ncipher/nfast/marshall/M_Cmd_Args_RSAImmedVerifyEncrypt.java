// Stand-in for the HSM client's arguments of the raw RSA public-key command (outside device
// client): exponent, modulus and message.
package com.ncipher.nfast.marshall;

public class M_Cmd_Args_RSAImmedVerifyEncrypt {
    public M_Bignum k_e;
    public M_Bignum k_n;
    public M_Bignum m;
}
