package com.wm.app.passman.masterpw;

import com.wm.passman.masterpw.MasterPasswordException;
import com.wm.util.security.WmSecureString;

/**
 *  Keeps old passwords. Internal strategy is blind encryption with Base64.
 */
public class DefaultMasterPassword
    extends FileMasterPassword
{
    /**
     *  File to store master password in.
     */
    private static final String DEFAULT_MPW_FILE = "defaultMpw.dat";

    /**
     *  The number of repetitions to save if not externally initialized.
     */
    private static final int DEFAULT_REPETITION_COUNT = 4;

    /**
     * The encryptor.
     */
    private com.wm.passman.encryption.Encryptor _encryptor = new com.wm.app.passman.encryption.DefaultEncryptor();

    //-------------------------------------------------------------------------------------------
    /**
     * Parses and sets the repetition limit, falling back to DEFAULT_REPETITION_COUNT.
     */
    public void setRepeatLimit(String inCountStr)
    {
        // A non-numeric value falls back to 4, and the setter then keeps count - 1; e.g. "abc"
        // becomes 4, which keeps 3 old passwords.
        int count = super.parseRepetitionCount(inCountStr, DEFAULT_REPETITION_COUNT);
        super.setRepetitionCount(count);
    }

    /**
     * If the file could not be loaded, a default master password is saved
     * and then loaded again.
     */
    protected void retryLoadFromFile(MasterPasswordException inExcept)
        throws MasterPasswordException
    {
        _logger.log(MAJOR_MSG_CODE, 14, 6, "retry load");

        // The master must be set before saving, so the rewritten file holds this value plus
        // whatever history is in memory.
        _mpw = new WmSecureString("manage");

        //Save, this will encrypt it etc. along with the old masters
        saveToFile();

        //Load what we just saved.
        loadFromFile();
    }

    //-----------------------------------------------------------------------
    /**
     * Handles the decryption. Each concrete subclass that instantiates an Encryptor
     * should override this method.
     */
    protected void loadFromFile() throws MasterPasswordException
    {
        _logger.log(MAJOR_MSG_CODE, 15, 6, "enter loadFromFile()");

        Object[] fileContents = null;

        try
        {
            // Any load failure, checked or not, is wrapped in MasterPasswordException.
            fileContents = this.loadObjects();
        }
        catch (Exception e)
        {
            throw new MasterPasswordException(e);
        }

        // Element 0 must be the byte[][] written by saveToFile. The key may be null because
        // DefaultEncryptor never reads it.
        decryptPasswords((byte[][]) fileContents[0], _encryptor, null);
    }

    //-----------------------------------------------------------------------
    /**
     * Handles the encryption. Each extending class that instantiates an Encryptor
     * should override this method.
     */
    protected void saveToFile() throws MasterPasswordException
    {
        // A null key works here for the same reason; rows that fail to encode are stored as null.
        byte[][] encPw = encryptPasswords(_encryptor, null);

        try
        {
            // A one-element array, matching fileContents[0] on load.
            saveObjects(new Object[] { encPw });
        }
        catch (Exception e)
        {
            throw new MasterPasswordException(e);
        }
    }// end save()

}// end cl
