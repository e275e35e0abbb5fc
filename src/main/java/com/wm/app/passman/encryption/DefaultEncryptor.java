package com.wm.app.passman.encryption;

import com.wm.passman.encryption.EncryptionException;
import com.wm.util.Base64;
import com.wm.util.security.WmSecureString;

import java.io.UnsupportedEncodingException;

/**
 *  Encrypts with Base64 for default value.
 *
 *@see    com.wm.app.passman.encryption.EncryptorImpl
 */
public class DefaultEncryptor extends BaseEncryptor
{

    /**
     *  The encryption code this object reports.
     */
    private static final String DEFAULT_ENC_CODE = "Base64";


    /**
     * DEFAULT_ENC_CODE is non-empty, so setCode passes its check; the catch only logs and would
     * leave getCode() null.
     */
    public DefaultEncryptor()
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
     *  Encode a string into a Base64 byte array
     *
     *@param  inBuff                      the string to encrypt
     * @param  inMaster                       not used
     *@return                             the bytes
     *@exception  EncryptionException  if the encoding is unsupported
     */
    public byte[] encrypt(WmSecureString inBuff, WmSecureString inMaster)
        throws EncryptionException
    {
        // A null buffer is reported as NullPointerException, not EncryptionException, so callers
        // catching only the checked type will not see it.
        if (inBuff == null)
            throw new NullPointerException("encrypt(null,master)");

        byte[] returnArray = null;

        try
        {
            // Chars go to UTF-16BE first, two bytes each, then Base64; e.g. "ab" becomes 4 bytes
            // and then 8 Base64 characters.
            returnArray = Base64.encode(inBuff.toByteArray(ENCODING));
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
     *  De-crypt (read:"convert") an array of Base64 bytes into a string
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

        // Null or empty input gives an empty string rather than an exception; inMaster is never
        // read in this class.
        if (inArray == null || inArray.length == 0)
            returnBuff = new WmSecureString("");
        else
        {
            try
            {
                // Must mirror encrypt: Base64-decode, then read the bytes as UTF-16BE, or stored
                // values will not round-trip.
                returnBuff = new WmSecureString(Base64.decode(inArray), ENCODING);
            }
            catch (UnsupportedEncodingException uee)
            {
                _logger.logError("new WmSecureString(..., " + ENCODING + ")",
                                uee, "can't make a String using " + ENCODING);

                // Wrapped so callers only handle EncryptionException; the cause is logged first.
                throw new EncryptionException(uee);
            }
        }
        return returnBuff;
    }// end decrypt()



}// end cl
