package com.wm.security.hw.ncipher;

import java.security.KeyPair;

/** Override default key pair generator to return keys with hardware
   specific implementations
 */
public class RSAKeyPairGenerator extends com.entrust.toolkit.security.provider.RSAKeyPairGenerator
{


	/**
	 * Returns the parent's key pair with both halves rewrapped so their crypt calls try the
	 * accelerator first.
	 */
	public KeyPair generateKeyPair ()
	{
		KeyPair keyPair = super.generateKeyPair();
		
		// Assumes the parent always produces the library's RSA key types; any other type makes
		// these casts throw.
		iaik.security.rsa.RSAPrivateKey privKey = (iaik.security.rsa.RSAPrivateKey)(keyPair.getPrivate());
		iaik.security.rsa.RSAPublicKey pubKey = (iaik.security.rsa.RSAPublicKey)(keyPair.getPublic());

		return
			new KeyPair(
					new RSAPublicKey(pubKey)
					, new RSAPrivateKey(privKey));

	}

}
