// Stand-in for the crypto toolkit's JCA provider com.entrust.toolkit.security.provider.Entrust
// (outside toolkit): RSA key factory and key pair generator giving the toolkit's RSA key classes,
// and the PKCS#12 password cipher the password manager asks for; the work is done by the JDK.
package com.entrust.toolkit.security.provider;

import java.security.Provider;

public class Entrust extends Provider {
    public Entrust() {
        super("Entrust", 1.0, "Stand-in provider: RSA keys and PKCS#12 PBE through the JDK");
        put("KeyFactory.RSA", RSAKeyFactory.class.getName());
        put("KeyPairGenerator.RSA", RSAKeyPairGenerator.class.getName());
        put("Cipher.PbeWithSHAAnd3_KeyTripleDES_CBC", PbeWithSHAAnd3_KeyTripleDES_CBC.class.getName());
    }
}
