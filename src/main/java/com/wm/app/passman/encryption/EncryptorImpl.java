package com.wm.app.passman.encryption;

import com.wm.passman.encryption.EncryptionException;
import com.wm.util.security.WmSecureString;

import java.io.UnsupportedEncodingException;

/**
 *  Does not encrypt at all; it only converts between strings and bytes.
 *
 *@see    com.wm.app.passman.encryption.DefaultEncryptor
 */
public class EncryptorImpl extends BaseEncryptor
{

    /**
     *  The encryption code this object reports.
     */
    private static final String DEFAULT_ENC_CODE = "None";

    /**
     * DEFAULT_ENC_CODE is non-empty, so setCode passes its check; the catch only logs and would
     * leave getCode() null.
     */
    public EncryptorImpl()
    {
        super();
        try
        {
            super.setCode(DEFAULT_ENC_CODE);
        }
        catch (EncryptionException ee)
        {
            _logger.log(MAJOR_MSG_CODE, 1, 1,
                "serious problem with enc code(" + DEFAULT_ENC_CODE + ")",
                new String[] {DEFAULT_ENC_CODE});
        }

    }

    //----------------------------------------------------------------------------
    /**
     *  DOES NOT ENCRYPT! This is a non-encryptor encryptor! It's a null encryptor
     *  in other words. The string is converted to a byte array and
     *  returned!
     *
     *
     *@param  inBuff                      the string to encrypt
     * @param  inMaster                       not used
     *@return                             the bytes
     *@exception  EncryptionException  if the encoding is unsupported
     */
    public byte[] encrypt(WmSecureString inBuff, WmSecureString inMaster)
        throws EncryptionException
    {
        // A null buffer is reported as NullPointerException, not EncryptionException.
        if (inBuff == null)
            throw new NullPointerException("encrypt(null,master)");

        byte[] returnArray = null;

        try
        {
            // Output is the raw UTF-16BE bytes, two per char with no Base64 step; e.g. "ab" gives
            // the 4 bytes 00 61 00 62.
            returnArray = inBuff.toByteArray(ENCODING);
        }
        catch (UnsupportedEncodingException uee)
        {
            _logger.logError("secBuff.toByteArray(" + ENCODING + ")", uee,
                "can't encode with " + ENCODING);

            throw new EncryptionException(uee);
        }

        return returnArray;
    }// end encrypt()

    //---------------------------------------------------------------------------
    /**
     *
     * DOES NO DE-CRYPTING! Just converts the byte array to a Unicode String!
     *
     *
     *@param  inArray                     the bytes to de-code
     * @param  inMaster                       not used
     *@return                             the de-coded string
     *@exception  EncryptionException  if the encoding is unsupported
     */
    public WmSecureString decrypt(byte[] inArray, WmSecureString inMaster)
        throws EncryptionException
    {
        WmSecureString returnBuff = null;

        // Null or empty input gives an empty string, so encrypting "" (zero bytes) and decrypting
        // it returns "" again.
        if (inArray == null || inArray.length == 0)
            returnBuff = new WmSecureString("");
        else
        {
            try
            {
                // Must use the same ENCODING as encrypt; the array is read as two-byte units, so
                // its length should be even.
                returnBuff = new WmSecureString(inArray, ENCODING);
            }
            catch (UnsupportedEncodingException uee)
            {
                _logger.logError("new WmSecureString(..., " + ENCODING + ")",
                                uee, "can't make a String using " + ENCODING);

                throw new EncryptionException(uee);
            }
        }
        return returnBuff;
    }// end decrypt()



}// end cl
