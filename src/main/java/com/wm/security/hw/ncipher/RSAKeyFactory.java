/*
 * Implements the RSA key factory service by passing every spec and key to an RSA KeyFactory from
 * the FIPS provider, then rewrapping any RSA key it returns in this package's RSAPrivateKey or
 * RSAPublicKey. Raw RSA operations on those wrapped keys go to the accelerator first. Generated
 * keys of any other class are returned unwrapped, while translation refuses them. Key spec
 * extraction is passed straight through, since the wrappers extend the same library key classes.
 */
package com.wm.security.hw.ncipher;

import com.wm.util.SecurityUtil;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

// Delegates to the FIPS provider's RSA key factory and wraps RSA keys in the hardware backed key classes
public final class RSAKeyFactory extends KeyFactorySpi
{
	
   static final String INVALID_KEYSPEC     = "Invalid KeySpec";	
   static final String ONLY_RSA_KEYSPEC    = "Only RSA key specs allowed";	
   static final String ONLY_RSA_KEYS_TRANSLATED = "Only keys of type RSAPrivate or RSAPublic can be translated";	

   KeyFactory _iaikFactory;

   public RSAKeyFactory() throws NoSuchAlgorithmException, NoSuchProviderException
   {
	   // The delegate is looked up once per factory instance; if the FIPS provider has no RSA key
	   // factory, the constructor throws.
	   _iaikFactory = KeyFactory.getInstance("RSA", SecurityUtil.getFipsProvider());
   }
        
   protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException
   {
	   PrivateKey key = _iaikFactory.generatePrivate(keySpec);
	   if (key instanceof iaik.security.rsa.RSAPrivateKey)
	   	return new RSAPrivateKey((iaik.security.rsa.RSAPrivateKey)key);
	   else
		return key;
   }

   protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
   {
	   PublicKey key = _iaikFactory.generatePublic(keySpec);
	   if (key instanceof iaik.security.rsa.RSAPublicKey)
	   	return new RSAPublicKey((iaik.security.rsa.RSAPublicKey)key);
	   else
		return key;
   }

   protected KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
   {
	return _iaikFactory.getKeySpec(key,keySpec);

   }

   protected Key engineTranslateKey(Key key) throws InvalidKeyException
   {
	Key k =  _iaikFactory.translateKey(key);
	// The delegate normalises the key first, so foreign RSA keys come back as library keys before
	// wrapping; any other result fails below.
	if (k instanceof iaik.security.rsa.RSAPrivateKey)
		return new RSAPrivateKey((iaik.security.rsa.RSAPrivateKey)k);
	else if (k instanceof iaik.security.rsa.RSAPublicKey) 
		 return new RSAPublicKey((iaik.security.rsa.RSAPublicKey)k);
	else
		throw new InvalidKeyException(ONLY_RSA_KEYS_TRANSLATED);
   }

   
}
