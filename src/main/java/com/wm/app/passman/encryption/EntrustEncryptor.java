package com.wm.app.passman.encryption;

import com.wm.passman.encryption.EncryptionException;
import com.wm.util.security.WmSecureString;

import javax.crypto.Cipher;
import javax.crypto.spec.PBEParameterSpec;

/**
 *  Encrypts using Entrust (through the IAIK/JCE implementation).
 *
 *@see    com.wm.app.passman.encryption.DefaultEncryptor
 *@see    com.wm.app.passman.encryption.EncryptorImpl
 */
public class EntrustEncryptor extends BaseEncryptor
{

    /**
     *  Name of the cipher used to encrypt/decrypt.
     */
    private final String CIPHER = "PbeWithSHAAnd3_KeyTripleDES_CBC";

    /**
     *  Code used to signal which encryption is being used.
     */
    private final String ENC_CODE = "EntrustPbePlus";

    /**
     * Built lazily from the salt by getCipher and then reused for every call; setSalt clears it so
     * a new salt takes effect.
     */
    private PBEParameterSpec _pbeParamSpec;

    /**
     *  Simply holds the salt used.
     */
    private byte[] _salt;


    /**
     *
     * Null-ctor, a new salt is generated on first use.
     *
     */
    public EntrustEncryptor()
    {
        // A null salt defers creation to getSalt, so the salt is not fixed until the first cipher
        // is made.
        this(null);
    }


    /**
     *
     * @param inSalt   the salt to use, if null, will be generated on first use
     *
     */
    public EntrustEncryptor(byte[] inSalt)
    {
        super();
        // The array is kept by reference, not copied, so later changes by the caller alter the
        // salt.
        _salt = inSalt;

        try
        {
            // ENC_CODE is non-empty, so setCode passes its check; the catch only logs.
            super.setCode(ENC_CODE);
        }
        catch (EncryptionException ee)
        {
            _logger.log(MAJOR_MSG_CODE, 1, 1,
                "error setting enc code(" + ENC_CODE + ")",
                new String[] {ENC_CODE});
        }
    }

    //----------------------------------------
    /**
     *  Ensures the salt is present, before returning it.
     *
     * @return the salt
     *
     */
    public byte[] getSalt()
    {
        // A missing salt becomes 16 random bytes, made once per instance; anything stored must be
        // kept with getSalt(), since another instance makes a different salt and cannot decrypt
        // it.
        if (_salt == null)
        {
            java.security.SecureRandom random = new java.security.SecureRandom();
            byte[] newSalt = new byte[16];
            random.nextBytes(newSalt);
            setSalt(newSalt);
        }

        return _salt;
    }

    //----------------------------------------
    /**
     *  Sets the salt to the given array
     *  and clears the cached spec.
     *
     * @param inSalt  the salt to use, shouldn't be null
     */
    public void setSalt(byte[] inSalt)
    {
        _salt = inSalt;
        // Clearing the cached spec forces getCipher to rebuild it; without this the old salt would
        // keep being used.
        _pbeParamSpec = null;
    }

    /**
     *  Uses the bytes of the given string (platform default charset) as the salt.
     *
     * @param inSalt  the salt to use
     *
     */
    public void setSalt(String inSalt)
    {
        // Uses the platform default charset, so the same string may give different salt bytes on
        // different platforms; a null string throws NullPointerException.
        setSalt(inSalt.getBytes());
    }


    //--------------------------------------------
    /**
     *  Encrypt the given buffer (password) using the given key (password).
     *
     *@param  str                            the string to encrypt <br>
     * @param  pw                             the key to use to encrypt <br>
     *      the output array
     *@exception  EncryptionException  if either argument is null or encrypting fails
     */
    public byte[] encrypt(WmSecureString str, WmSecureString pw)
        throws EncryptionException
    {
        if (str == null)
        {
            throw new EncryptionException(
                "BAP.0105.00003",
                EXCP_MSG_BUNDLE,
                new String[] {},
                "null encryption target");
        }

        if (pw == null)
        {
            throw new EncryptionException(
                "BAP.0105.00002",
                EXCP_MSG_BUNDLE,
                new String[] {},
                "null encryption key");
        }

        // Plaintext bytes come from toByteArray() with no charset, and decrypt rebuilds them with
        // the no-charset constructor; both sides must stay in step.
        return convert(Cipher.ENCRYPT_MODE, str.toByteArray(), pw,
                    "error encrypting");
    }


    //---------------------------------------------------------------------------------
    /**
     *  Decrypt an array of bytes into a string
     *
     *@param  data                      the bytes to decrypt
     * @param  pw                       the key to decrypt with
     *@return                             the decrypted string
     *@exception  EncryptionException  if the key is null or decrypting fails
     */
    public WmSecureString decrypt(byte[] data, WmSecureString pw)
        throws EncryptionException
    {
        if (pw == null)
            throw new EncryptionException("BAP.0105.00004",
                    EXCP_MSG_BUNDLE,
                    new String[] {},
                    "null decryption key");

        byte [] returnBytes;

        // The key is checked first, so even empty data needs a non-null key; empty data never
        // reaches the cipher.
        if (data == null || data.length == 0)
            returnBytes = "".getBytes();
         else
             returnBytes = convert(Cipher.DECRYPT_MODE, data, pw,
                                        "error decrypting");

         return new WmSecureString(returnBytes);
    }


    /**
     *  Makes the cipher, caching the parameter spec, and returns it.
     *
     * @return   the cipher
     *
     */
    protected javax.crypto.Cipher getCipher(int mode, String password)
    throws java.security.GeneralSecurityException
    {
        // The provider name must be registered with the JCE, or getInstance throws, which convert
        // wraps in EncryptionException.
        javax.crypto.Cipher cipher =
            javax.crypto.Cipher.getInstance(CIPHER,"Entrust");

        // A new key object is made on each call; only the parameter spec is cached.
        iaik.security.cipher.PBEKeyBMP pbeKey
            = new iaik.security.cipher.PBEKeyBMP(password);

        if (_pbeParamSpec == null)
        {
            int numIterations = 1;
            _pbeParamSpec = new javax.crypto.spec.PBEParameterSpec(getSalt(),numIterations);
        }

        // The same cached spec serves both modes, so encryption and decryption use the same salt.
        cipher.init(mode, pbeKey, _pbeParamSpec);

        return cipher;
    }

    /**
     *
     * @param mode   the cipher mode (encrypt or decrypt)
     * @param data   the data to convert
     * @param pwByteArray the password to use as key
     * @param errMsg the error message to log
     * @return the raw bytes returned from the Cipher
     * @throws com.wm.passman.encryption.EncryptionException if the conversion fails
     */
    protected byte[] convert(int mode, byte[] data, WmSecureString pwByteArray, String errMsg)
        throws EncryptionException
    {
        try
        {
            String pwStr = pwByteArray.toString();
            javax.crypto.Cipher cipher = getCipher(mode, pwStr);
            byte [] converted = cipher.doFinal(data);

            return converted;
        }
        catch (Exception e)
        {
            //Note that this catch covers throwables such as InvalidKey,
            // IllegalStateException, etc.
            _logger.logError("EntrustEncryptor#convert(" + mode + ", data, password, " + errMsg + ")",
                    e, e.getMessage());

            // Any failure is logged and then wrapped; the logged mode is the Cipher constant, 1
            // for encrypt and 2 for decrypt.
            throw new EncryptionException(e);
        }
    }

    //---------------------------------------------------------------------------------
    private final void dumpSalt(StringBuffer inBuff)
    {
        if (_salt == null)
            inBuff.append("...null salt!\n");
        else
        {
            inBuff.append("...salt bytes: ");
            for (int ndx = 0; ndx < _salt.length; ndx++)
            {
                if (ndx > 0)
                    inBuff.append(",");
                inBuff.append(_salt[ndx]);
            }
            inBuff.append("\n");
        }
    }

}// end cl
