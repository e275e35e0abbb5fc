package com.wm.security.hw.ncipher;

import iaik.asn1.ASN1Object;
import iaik.security.provider.IAIK;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.RSAPrivateKeySpec;

/** Representation of an RSA private key that can be used by the ncipher provider.
*/
public class RSAPrivateKey extends iaik.security.rsa.RSAPrivateKey 
{
	/**
	 * The debug flag is never read in this class.
	 */
	static final boolean DEBUG = false;
	static final BigInteger ZERO = BigInteger.valueOf(0);
	
	
	private int version = 0;


	/**
	 * Lets subclasses build an empty key without key material.
	 */
	protected RSAPrivateKey()
	{
		

	}

/**
	Creates an RSA private key from the modulus and the
	private exponent
 */
	public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent)
	{
		// Only the modulus and private exponent are known, so the public exponent and all CRT
		// fields are set to zero.
		this(modulus ,ZERO, privateExponent, ZERO, ZERO, ZERO, ZERO, ZERO );
	}

	public RSAPrivateKey(java.math.BigInteger modulus, java.math.BigInteger publicExponent, java.math.BigInteger privateExponent, java.math.BigInteger primeP, java.math.BigInteger primeQ, java.math.BigInteger primeExponentP, java.math.BigInteger primeExponentQ, java.math.BigInteger crtCoefficient)
	{
		super( modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
	}


	public RSAPrivateKey(RSAPrivateKeySpec keySpec)
	{
		super(keySpec);
	}

	public RSAPrivateKey(java.security.interfaces.RSAPrivateKey key)
	{
		super(key);
	}

	/**
	 Creates an RSA private key from a BER encoding of the key material		
	*/
	public RSAPrivateKey(byte[] pk) throws InvalidKeyException
	{
		super(pk);
	}

	/**
	 Creates an RSA private key from a BER encoding of the key material		
	*/
	public RSAPrivateKey(ASN1Object obj) throws InvalidKeyException
	{
		super(obj);
	}

	/**
	 Creates an RSA private key from a BER encoding of the key material		
	*/
	public RSAPrivateKey(InputStream is) throws IOException , InvalidKeyException
	{
		super(is);
	}



	/**
		Returns the public key component of this private key
	*/
	public PublicKey getPublicKey()
	{
		// The public key is rebuilt from the modulus and public exponent, so a key made by the
		// two-argument constructor yields a public exponent of zero.
		return new RSAPublicKey(getModulus(), getPublicExponent());
		
	}



	/** 
		Raw RSA private key operation, done on the accelerator with a software fallback
	 */
	public BigInteger crypt(BigInteger message)
	{
		
		// Any failure, including a closed or missing connection, falls back to the software
		// operation, so callers never see accelerator errors.
		try
		{
			return Util.crypt(this, message);
		}
		catch (Exception ex)
		{
			return super.crypt(message);
		}
	}

	public Object clone()
	{
		// Copies by rebuilding from this key's material, so the clone is also a hardware-backed
		// key.
		return new RSAPrivateKey(this);
	}

	static void debug(String msg)
	{
		System.err.println("RSAPrivateKey> "+msg);
	}
/**
 * Test method for quick tests
*/
	public static void main (String[] args) throws Exception
	{
		//add the providers
		Security.insertProviderAt(new com.entrust.toolkit.security.provider.Entrust(), 2);
		// Providers are inserted at fixed positions so the toolkit and library providers are found
		// before later ones.
		Security.insertProviderAt(new IAIK(), 3);
		String keyPath = "d:/devel/main/product/server/config/key.der";
		iaik.security.rsa.RSAPrivateKey pk = (iaik.security.rsa.RSAPrivateKey)com.wm.security.Util.loadRSAPrivateKey(keyPath);
		RSAPrivateKey privKey = new RSAPrivateKey(pk);
		// The plain key reference now points at the wrapped key, so later calls through it also go
		// to the accelerator.
		pk = privKey;
		RSAPublicKey pubKey = (RSAPublicKey)privKey.getPublicKey();
		// The leading 1 forces a positive value, so the text bytes are read as an unsigned number.
		BigInteger plaintext = new BigInteger(1, "WEBM is awesome".getBytes());
		BigInteger ciphertext = pubKey.crypt(plaintext);
		BigInteger immed = privKey.crypt(ciphertext);
		byte[] message = immed.toByteArray();

		debug("Plaintext: "+plaintext.toByteArray());
		debug("Decrypted: "+new String(message));
	}

}
