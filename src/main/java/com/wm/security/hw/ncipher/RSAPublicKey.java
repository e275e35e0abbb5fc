package com.wm.security.hw.ncipher;

import iaik.asn1.ASN1Object;
import iaik.security.provider.IAIK;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Security;
import java.security.spec.RSAPublicKeySpec;

/** Representation of an RSA public key that can be used by the ncipher provider.
 */
public class RSAPublicKey extends iaik.security.rsa.RSAPublicKey
{
	/**
	 * The debug flag is never read in this class.
	 */
	static final boolean DEBUG = false;

	public RSAPublicKey(java.math.BigInteger modulus, java.math.BigInteger publicExponent)
	{
		super(modulus, publicExponent);
	}

	public RSAPublicKey(RSAPublicKeySpec keySpec)
	{
		super(keySpec);
	}

	public RSAPublicKey(java.security.interfaces.RSAPublicKey key)
	{
		super(key);
	}


	public RSAPublicKey(byte[] pk) throws InvalidKeyException
	{
		super(pk);
	}

	/**
	 Creates an RSA public key from a BER encoding of the key material		
	*/
	public RSAPublicKey(ASN1Object obj) throws InvalidKeyException
	{
		super(obj);
	}

	/**
	 Creates an RSA public key from a BER encoding of the key material		
	*/
	public RSAPublicKey(InputStream is) throws IOException , InvalidKeyException
	{
		super(is);
	}

	/** 
		Raw RSA public key operation, done on the accelerator with a software fallback
	 */
	public BigInteger crypt(BigInteger message)
	{
		// Any failure falls back to the software operation, so the result is the same with or
		// without the accelerator.
		try
		{
			return Util.crypt(this, message);
		}
		catch (Exception ex)
		{
			return super.crypt(message);
		}
	}



	static void debug(String msg)
	{
		System.err.println("RSAPublicKey> "+msg);
	}
	public static void main (String[] args) throws Exception
	{
		//add the providers
		Security.insertProviderAt(new com.entrust.toolkit.security.provider.Entrust(), 2);
		Security.insertProviderAt(new IAIK(), 3);
		String keyPath = "d:/devel/main/product/server/config/key.der";
		// An optional first argument overrides the default key file.
		if (args.length > 0)
			keyPath = args[0];
		iaik.security.rsa.RSAPrivateKey pk = (iaik.security.rsa.RSAPrivateKey)com.wm.security.Util.loadRSAPrivateKey(keyPath);
		RSAPrivateKey privKey = new RSAPrivateKey(pk);
		RSAPublicKey pubKey = (RSAPublicKey)privKey.getPublicKey();
		BigInteger plaintext = new BigInteger(1, "WEBM is awesome".getBytes());

		// A first round trip before timing lets the connection and classes warm up so they do not
		// distort the hardware figure.
		BigInteger ciphertext = pubKey.crypt(plaintext);
		BigInteger immed = privKey.crypt(ciphertext);
		long hwTime = 0;
		long javaTime = 0;
		long start = System.currentTimeMillis();
		ciphertext = pubKey.crypt(plaintext);
		immed = privKey.crypt(ciphertext);
		// Times are in milliseconds for a single round trip, so small values may read as zero.
		hwTime = System.currentTimeMillis();
		hwTime -= start;
		// The unwrapped key and its public key use only software crypt, giving the comparison
		// time.
		iaik.security.rsa.RSAPublicKey pubK = (iaik.security.rsa.RSAPublicKey)pk.getPublicKey();
		start = System.currentTimeMillis();
		ciphertext = pubK.crypt(plaintext);
		immed = pk.crypt(ciphertext);
		javaTime = System.currentTimeMillis();
		javaTime -= start;
		debug("Encrypt/Decrypt (java) "+":"+Long.toString(javaTime));
		debug("Encrypt/Decrypt (hw)   "+":"+Long.toString(hwTime));

		byte[] message = immed.toByteArray();

		debug("Plaintext: "+plaintext.toByteArray());
		debug("Decrypted: "+new String(message));
	}

}
