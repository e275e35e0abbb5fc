package com.wm.app.passman.encryption;

import com.wm.passman.encryption.EncryptionException;
import com.wm.util.security.WmSecureString;

/**
 *  Offers the minimum that Encryptor implementers will need.
 *
 *@see    com.wm.passman.encryption.Encryptor
 */
public abstract class BaseEncryptor
    implements com.wm.passman.encryption.Encryptor
{

    /**
     * Bundle name passed with every message key these encryptors throw, so all keys resolve from
     * one resource bundle.
     */
    public static final String EXCP_MSG_BUNDLE =
        "com.wm.app.passman.resources.PassManExceptionBundle";

    /**
     * Major code that subclasses pass to the logger when setting their code fails in a
     * constructor.
     */
    public static final int MAJOR_MSG_CODE = 4;

    /**
     *  String used for byte/char conversions.
     */
    protected static final String ENCODING = "UTF-16BE";


    /**
     *  Allow for delegating the logging out, instead of using the _to sys error_.
     *
     */
    protected com.wm.passman.util.Logger _logger = new com.wm.app.passman.util.JavaLogger();

    /**
     *  A simple setter to use if not wanting to use the default logging mechanism.
     *
     * @param  inLogger  my _logger_
     */
    public void setLogger(com.wm.passman.util.Logger inLogger)
    {
        // A null argument is ignored, so this setter never leaves _logger null.
        if (inLogger != null)
            _logger = inLogger;
    }

    /**
     *  Code for the encryption this object implements.
     */
    private String _encCode;


    //--------------------------------------------------------------------
    /**
     *  Accessor for the encryption code of the algorithm this object implements.
     *
     * @return the encryption code
     */
    public String getCode()
    {
        // Null until a subclass calls setCode successfully; a failed setCode leaves it unchanged.
        return _encCode;
    }

    /**
     *  The code is set by subclasses.
     *
     *
     * @param  inCode                             My new _code_.
     * @exception  EncryptionException  if the code is null or empty
     */
    protected void setCode(String inCode) throws com.wm.passman.encryption.EncryptionException
    {
        // Null and "" are both rejected, so once set the code is never empty.
        if (inCode == null || inCode.length() == 0)
        {
            // The bad code is passed as the message argument, so it may appear as "null" in the
            // text.
            throw new com.wm.passman.encryption.EncryptionException("BAP.0105.00001",
                    EXCP_MSG_BUNDLE,
                    new String[] {inCode},
                    "unknown encryption code: " + inCode);
        }
        _encCode = inCode;
    }

    //--------------------------------------------------------------------
    /**
     *  Encrypt the given buffer (password) using the given key (password).
     *
     *@param  inBuff                            the buffer to encrypt <br>
     * @param  inMaster                             the key to use to encrypt <br>
     *      the output array
     *@exception  EncryptionException  if encrypting fails
     */
    public abstract byte[] encrypt(WmSecureString inBuff, WmSecureString inMaster)
        throws EncryptionException;

    /**
     *  Decrypt the given array.
     *
     *@param  inArray                           the bytes to decrypt <br>
     * @param  inMaster                             the key to use to decrypt <br>
     *      the return value (decrypted)
     *@exception  EncryptionException  if decrypting fails
     */
    public abstract WmSecureString decrypt(byte[] inArray, WmSecureString inMaster)
        throws EncryptionException;

}
