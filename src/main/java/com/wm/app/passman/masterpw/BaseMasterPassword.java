package com.wm.app.passman.masterpw;

import com.wm.passman.encryption.EncryptionException;
import com.wm.passman.masterpw.MasterPasswordException;
import com.wm.passman.masterpw.PasswordValidationException;
import com.wm.util.security.WmSecureString;

/**
 *  This class is only used to hold common code. <br>
 *
 *
 *@see    DefaultMasterPassword
 */
public abstract class BaseMasterPassword
        implements com.wm.passman.masterpw.MasterPassword
{

    /**
     * Bundle name for the message keys of the validation exceptions thrown here.
     */
    protected static final String EXCP_MSG_BUNDLE =
        "com.wm.app.passman.resources.PassManExceptionBundle";

    protected static final int MAJOR_MSG_CODE = 3;

    /**
     *  How many old master passwords we keep. This value is immutable! A
     *  constant!!
     */
    private static final int DEFAULT_NO_REPEAT_COUNT = 1;

    /**
     *
     * The initial number of attempts allowed at logging in.
     */
    private static final int DEFAULT_ATTEMPTS_LIMIT = 1;

    /**
     *  How many old master passwords we keep. Set by the constructor or
     *  setRepetitionCount().
     */
    private int _oldPwCount = 0;

    /**
     *
     * The max number of times a user is allowed to attempt to log in.
     */
    private int _maxAttempts = DEFAULT_ATTEMPTS_LIMIT;


    /**
     *  Our master password. Once set out by retrieve() call, we keep returning
     *  this password. This allows for the keeping of previous master passwords
     *  when files are _re-loaded_.
     */
    protected WmSecureString _mpw;

    /**
     *  Our previously used passwords. If we go and set a new master password, we
     *  store the old one here so that it may be encrypted and persisted.
     */
    protected WmSecureString[] _prevMpws;

    /**
     *  Allow for delegating the logging out, instead of using the _to sys error_.
     *
     */
    protected com.wm.passman.util.Logger _logger =
        new com.wm.app.passman.util.JavaLogger();

    /**
     *  Default constructor which uses default counts.
     */
    protected BaseMasterPassword()
    {
        // Defaults: keep 1 old password and allow 1 login attempt.
        this(DEFAULT_NO_REPEAT_COUNT, DEFAULT_ATTEMPTS_LIMIT);
    }

    /**
     *  Construct me with the given old count.
     *
     *@param  inRepeatLimit   how many old passwords can be repeated
     * @param  inAttemptsLimit  the number of times the user is allowed to attempt to
     *      log in
     */
    protected BaseMasterPassword(int inRepeatLimit, int inAttemptsLimit)
    {
        super();

        // Stored as given, unlike setRepetitionCount, which subtracts one; e.g. a constructor
        // value of 1 keeps one old password and getRepetitionCount() returns 2. Zero or a negative
        // value keeps no history.
        _oldPwCount = (inRepeatLimit <= 0 ? 0 : inRepeatLimit);
        // A negative value falls back to the default of 1, but 0 is kept as given.
        _maxAttempts = (inAttemptsLimit < 0 ? DEFAULT_ATTEMPTS_LIMIT : inAttemptsLimit);

        _mpw = null;
        // Empty, not null, so the history loops run zero times before anything is loaded.
        _prevMpws = new WmSecureString[0];
    }

    //--------------------------------------------------------------------
    /**
     *  A simple setter to use if not wanting to use the default logging mechanism.
     *
     *@param  inLogger  my _logger_
     */
    public void setLogger(com.wm.passman.util.Logger inLogger)
    {
        if (inLogger != null)
            _logger = inLogger;
    }

    /**
     *  A convenience method for the ubiquitous call, missing the second param, causes
     *  a single-prompt save.
     *
     *@return                             what my subclass returns as the current
     *      password
     *@exception  MasterPasswordException  if the retrieve fails
     */
    public WmSecureString retrieve() throws MasterPasswordException
    {
        return retrieve(false);
    }

    /**
     *  Retrieves the current master password; implemented by subclasses.
     *
     *@param  inVerifyFlag                true if the user must type in the master
     *      password twice
     *@return                             see desc
     *@exception  MasterPasswordException  if retrieving the master password fails
     */
    public abstract WmSecureString retrieve(boolean inVerifyFlag)
            throws MasterPasswordException;

    /**
     *  Handle storing the master password. This method has been refactored out of
     *  the setter, allowing users to call it directly when instantiating.
     *
     *@param  inMpw                      the new master password to store
     *@exception  MasterPasswordException  dependant on the subclassses
     */
    public abstract void store(WmSecureString inMpw) throws MasterPasswordException;


    public void reset() throws MasterPasswordException
    {
        // Clears only the history; the current master _mpw is kept.
        _prevMpws = new WmSecureString[0];
    }

    /**
     *
     * @return   the repetition count allowed	-> 1 means don't allow ANY repetition,
     * 2 means allow repeating 1 previous password, etc.
     */
    public int getRepetitionCount()
    {
        // Counts the current password along with the history; e.g. a history size of 3 reports 4.
        return _oldPwCount + 1;
    }

    /**
     *
     * @param inCount the repetition count this MPW object should use
     */
    protected void setRepetitionCount(int inCount)
    {
        _logger.log(MAJOR_MSG_CODE, 1, 6,
            "set repetition count(" + inCount + ")",
            new String[] {String.valueOf(inCount)});

        // Inverse of getRepetitionCount; e.g. 4 keeps 3 old passwords, and 1, 0 or a negative
        // value keeps none.
        _oldPwCount = Math.max(inCount - 1, 0);
    }

    /**
    *
    *  @return the number of times the user is allowed to attempt to log in
    */
   public int getLoginAttemptsLimit()
   {
       return _maxAttempts;
   }


   /**
    *
    * @param inCount the max login attempts this MPW object should use
    */
   protected void setLoginAttemptsLimit(int inCount)
   {
       _logger.log(MAJOR_MSG_CODE, 22, 6,
           "set login attempts limit(" + inCount + ")",
           new String[] {String.valueOf(inCount)});

       // A negative value clamps to 0, whereas the constructor substitutes the default instead.
       _maxAttempts = Math.max(inCount, 0);
   }


    /**
     * The history size cap, read by saveOldMaster and decryptPasswords.
     */
    protected int getMaxPreviousMasters()
    {
        return _oldPwCount;
    }

    /**
     *  Utility method for subclasses to parse the repetition count read from the
     *  config file; the default is returned if it can't be parsed.
     *
     *@param  inCountStr  the String read from the config
     *@return             the repetition count
     */
    protected int parseRepetitionCount(String inCountStr)
    {
        return this.parseRepetitionCount(inCountStr, DEFAULT_NO_REPEAT_COUNT);
    }

    protected int parseRepetitionCount(String inCountStr, int inDefault)
    {
        _logger.log(MAJOR_MSG_CODE, 16, 6,
            "parse repetition count(" + inCountStr + ")",
            new String[] {inCountStr});

        int parsedCount = inDefault;

        try
        {
            // A null or non-numeric value gives inDefault; a parsed zero or negative value is
            // returned unchanged, and clamping is left to the setter.
            parsedCount = Integer.parseInt(inCountStr);
        }
        catch (NumberFormatException nfe)
        {
            _logger.log(MAJOR_MSG_CODE, 12, 2,
                "bad repetition count: " + inCountStr,
                new String[] {inCountStr});
            parsedCount = inDefault;
        }
        return parsedCount;
    }

    /**
    *
     * @param inCountStr the value as provided to this method
    * @return the number of times a user is allowed to try to log in to this
             application instance
    */
   protected int parseLoginAttemptsLimit(String inCountStr)
   {
       return parseLoginAttemptsLimit(inCountStr, DEFAULT_ATTEMPTS_LIMIT);
   }

   protected int parseLoginAttemptsLimit(String inCountStr, int inDefault)
   {
       _logger.log(MAJOR_MSG_CODE, 23, 6,
           "parse attempts limit(" + inCountStr + ")",
           new String[] {inCountStr});

       int parsedCount = inDefault;

       try
       {
           // A null or non-numeric value gives inDefault; a parsed negative value is returned
           // unchanged.
           parsedCount = Integer.parseInt(inCountStr);
       }
       catch (NumberFormatException nfe)
       {
           _logger.log(MAJOR_MSG_CODE, 24, 2,
               "bad attempts limit: " + inCountStr,
               new String[] {inCountStr});

           parsedCount = inDefault;
       }
       return parsedCount;
   }


    /**
     *  Determine if the value set(1st param) is different than the current
     *  password and all the old passwords. If a check fails, then a
     *  PasswordValidationException is thrown.
     *
     * @return whether or not the password has been validated
     * @exception  MasterPasswordException                if retrieving the
     *      current master fails
     * @exception  PasswordValidationException  if the new password is
     *      empty or already set to an old or current value
     */
    public boolean validateNewMaster(WmSecureString inPw)
            throws PasswordValidationException, MasterPasswordException
    {
        _logger.log(MAJOR_MSG_CODE, 2, 6, "validating new master password");

        boolean rc = true;

        // Null or empty is rejected before retrieve is ever called.
        if (inPw == null || inPw.length() == 0)
        {
            throw new PasswordValidationException(
                "BAP.0104.00001",
                EXCP_MSG_BUNDLE,
                new String[] {},
                "null/empty new master");
        }
        else
        {
            if (_mpw == null)
            {
                // Fetched once and cached in _mpw; later calls compare against the cached value.
                _mpw = this.retrieve();
            }

            if (_mpw == null || _mpw.length() == 0)
            {
                // With no current master the result is false, not an exception, and the history is
                // not checked.
                rc = false;
                _logger.log(MAJOR_MSG_CODE, 7, 3, "master password not previously set");
            }
            else
            {
                // Matching the current master throws rather than returning false.
                if (inPw.equals(_mpw))
                {
                    throw new PasswordValidationException(
                        "BAP.0104.00002",
                        EXCP_MSG_BUNDLE,
                        new String[] {},
                        "same as current master");
                }
            }

            //Even if it's OK against the primary, we have to make sure it's not a recent past password
            if (rc && getMaxPreviousMasters() > 0)
            {
                // The history is checked only when history is kept at all.
                rc = validateAgainstPreviousMasters(inPw);
            }
        }// end if not empty

        _logger.log(MAJOR_MSG_CODE, 3, 6, "end new master password validation");

        return rc;
    }


    /**
     *  Validate that the password being set is not the same as any of the
     *  previous masters.
     *
     * @return whether or not the password has been validated
     * @exception  MasterPasswordException     if there's a problem
     * @exception  PasswordValidationException if the password being set is the
     *      same as one of the historic passwords
     */
    private boolean validateAgainstPreviousMasters(WmSecureString inPw)
            throws PasswordValidationException, MasterPasswordException
    {
        // rc never becomes false here; a match throws instead.
        boolean rc = true;

        //The array of old passwords could be null, if the user chose not to track old
        //passwords.
        if (_prevMpws != null && inPw.length() > 0)
        {
            for (int ndx = 0; ndx < _prevMpws.length; ndx++)
            {
                if (_prevMpws[ndx].equals(inPw))
                {
                    throw new PasswordValidationException(
                        "BAP.0104.00003",
                        EXCP_MSG_BUNDLE,
                        new String[] {},
                        "same as previous master");
                }
            }// end for prev masters
        }
        return rc;
    }


    /**
     *  Adjusts internal counts of old passwords (array).
     *
     *@param  inPw  the old master password
     */
    protected void saveOldMaster(WmSecureString inPw)
    {
        _logger.log(MAJOR_MSG_CODE, 4, 6, "saving old master");

        //Nothing? so make a new one
        if (_prevMpws == null || _prevMpws.length == 0)
        {
            // The first old master gets one slot even when getMaxPreviousMasters() is 0.
            _prevMpws = new WmSecureString[1];
        }
        else
        {
            //Already at max, so dis-include the oldest password
            if (_prevMpws.length == getMaxPreviousMasters())
            {
                // At the cap, entries shift right and the last, oldest one is dropped; e.g.
                // [A,B,C] becomes [A,A,B], and slot 0 is then overwritten.
                System.arraycopy(_prevMpws, 0, _prevMpws, 1, _prevMpws.length - 1);
            }
            //Room for more, so make the array one bigger and put it at the front
            else
            {
                // Below or above the cap the array grows by one; e.g. [A,B] becomes [null,A,B]
                // before slot 0 is filled. Index 0 always holds the newest entry.
                WmSecureString[] temp = new WmSecureString[_prevMpws.length + 1];
                System.arraycopy(_prevMpws, 0, temp, 1, _prevMpws.length);
                _prevMpws = temp;
            }

        }

        //shove it in, in cubbyhole 0
        _prevMpws[0] = inPw;

    }// end saveOldMaster()

    /**
     *  Encrypt all current/prev passwords and put them in an array.
     *
     *@return    the encrypted array as a byte[][]
     */
    protected byte[][] encryptPasswords(com.wm.passman.encryption.Encryptor inEncryptor,
            WmSecureString inKey)
    {
        _logger.log(MAJOR_MSG_CODE, 5, 6, "encrypting passwords");

        // Row 0 is the current master and rows 1..n are the history, newest first; e.g. two old
        // passwords give 3 rows, and a null history gives 1 row.
        int pwCount = (_prevMpws == null ? 1 : _prevMpws.length + 1);

        byte[][] returnArray = new byte[pwCount][];

        //First the master
        returnArray[0] = encryptMaster(_mpw, inEncryptor, inKey);

        //Next the old masters
        for (int ndx = 1; ndx < returnArray.length; ndx++)
        {
            // History index is one behind the row index. A failed encryption leaves a null row
            // instead of stopping the save.
            returnArray[ndx] = encryptMaster(_prevMpws[ndx - 1], inEncryptor, inKey);
        }

        return returnArray;
    }

    /**
     *  Decrypt all current/prev passwords and put them in their places.
     *
     *@param  inArray                     the encrypted array as a byte[][].
     * @param  inEncryptor                    the Encryptor to use
     * @param  inKey                          key to decrypt with
     *@exception  MasterPasswordException  if there is nothing to decrypt
     */
    protected void decryptPasswords(byte[][] inArray,
            com.wm.passman.encryption.Encryptor inEncryptor,
            WmSecureString inKey)
            throws MasterPasswordException
    {
        _logger.log(MAJOR_MSG_CODE, 6, 6, "decrypting passwords");

        // Null or zero rows is an error, since row 0 must hold the current master.
        if (inArray == null || inArray.length < 1)
        {
            throw new PasswordValidationException(
                "BAP.0104.00009",
                EXCP_MSG_BUNDLE,
                new String[] {},
                "no masters to decrypt");
        }
        else
        {

            //First the master
            _mpw = decryptMaster(inArray[0], inEncryptor, inKey);

            // Rows beyond the current cap are dropped; e.g. 5 rows with a cap of 2 keep rows 1 and
            // 2 only. A file with fewer rows keeps fewer.
            int prevMpwCount = Math.min(inArray.length - 1, getMaxPreviousMasters());
            _prevMpws = new WmSecureString[prevMpwCount];

            //Next the old masters
            for (int ndx = 0; ndx < _prevMpws.length; ndx++)
            {
                // A row that fails to decrypt is stored as null.
                _prevMpws[ndx] = decryptMaster(inArray[ndx + 1],
                        inEncryptor, inKey);
            }
        }
    }


    /**
     *  Encrypts the buffer. Catches all EncryptionExceptions. Any failure means
     *  this method returns null.
     *
     *@param  inBuff      buffer to encrypt
     * @param  inEncryptor  the Encryptor to use
     * @param  inKey        key to encrypt with
     * @return              buffer after encrypting
     */
    private byte[] encryptMaster(WmSecureString inBuff, com.wm.passman.encryption.Encryptor inEncryptor,
            WmSecureString inKey)
    {
        byte[] returnBytes = null;

        try
        {
            returnBytes = inEncryptor.encrypt(inBuff, inKey);
        }
        catch (EncryptionException e)
        {
            _logger.logWarning("BaseMasterPassword.encryptMaster", e,
                "error encrypting: " + e.toString());

            // Failures turn into a null result, so callers cannot tell a failed row from a missing
            // one.
            returnBytes = null;
        }

        return returnBytes;
    }

    /**
     *  Decrypts the buffer. Catches all EncryptionExceptions. Any failure means
     *  this method returns null.
     *
     *@param  inBytes   buffer to decrypt
     * @param  inEncryptor  the Encryptor to use
     * @param  inKey        key to decrypt with
     * @return              the un-encrypted master
     */
    private WmSecureString decryptMaster(byte[] inBytes, com.wm.passman.encryption.Encryptor inEncryptor,
            WmSecureString inKey)
    {
        WmSecureString returnStr = null;

        try
        {
            returnStr = inEncryptor.decrypt(inBytes, inKey);
        }
        catch (EncryptionException e)
        {
            _logger.logWarning("BaseMasterPassword.decryptMaster", e,
                "error decrypting: " + e.toString());

            // Failures turn into a null result; the cause goes only to the warning log.
            returnStr = null;
        }

        return returnStr;
    }

}// end class
