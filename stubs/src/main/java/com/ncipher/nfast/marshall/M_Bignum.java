// Stand-in for the HSM client's com.ncipher.nfast.marshall.M_Bignum (outside device client): a big
// integer argument or result.
package com.ncipher.nfast.marshall;

import java.math.BigInteger;

public class M_Bignum {
    public BigInteger value;

    public M_Bignum(BigInteger value) {
        this.value = value;
    }
}
