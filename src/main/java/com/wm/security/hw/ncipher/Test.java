/*
 * Round-trips a short message through the hardware provider: it loads a private key via the
 * provider's RSA key factory, encrypts with the derived public key, decrypts, and prints the
 * result.
 */
package com.wm.security.hw.ncipher;

import java.math.BigInteger;
import java.security.KeyFactory;

public class Test {

	public static void main(String[] args) throws Exception{

		java.security.Security.insertProviderAt(new com.entrust.toolkit.security.provider.Entrust(),2);
		java.security.Security.insertProviderAt(new iaik.security.provider.IAIK(),3);
		// Inserting at position 2 moves the other two down, so this provider is searched first;
		// its constructor throws if the accelerator is unreachable.
		java.security.Security.insertProviderAt(new webMethodsHW(),2);
		
		String keyPath = "d:/devel/main/product/server/config/key.der";

		KeyFactory factory =  KeyFactory.getInstance("RSA", webMethodsHW.Name);
		RSAPrivateKey privKey = (RSAPrivateKey)factory.translateKey(com.wm.security.Util.loadRSAPrivateKey(keyPath));
		RSAPublicKey pubKey = (RSAPublicKey)privKey.getPublicKey();

		byte[] plaintext = "WEBM is awesome!".getBytes();
		
		java.math.BigInteger message = new java.math.BigInteger(1, plaintext);

		BigInteger encrypted = pubKey.crypt(message);

		BigInteger decrypted = privKey.crypt(encrypted);		
	
		
		System.out.println(new String(decrypted.toByteArray()));

	}
}
