package com.wm.app.passman.masterpw;

import com.wm.app.passman.encryption.EncryptorImpl;
import com.wm.passman.encryption.Encryptor;
import com.wm.passman.masterpw.MasterPasswordException;
import com.wm.util.security.WmSecureString;

public class MasterPasswordImpl 
    extends FileMasterPassword
{
    private final static String DEFAULT_MPW_FILE = "bareMpw.dat";

    /**
     * Handed to the repetition-count parser as the fallback value in setRepeatLimit.
     */
    private final static int DEFAULT_REPETITION_COUNT = 1;

    private Encryptor _encryptor;

    public MasterPasswordImpl()
    {
	_encryptor = new EncryptorImpl();
    }

    /**
     * Sets the repetition count used for encryption.
     *
     * @param inCountStr The number of times to apply the encryption algorithm.
     */
    public void setRepeatLimit( String inCountStr )
    {
	int count = super.parseRepetitionCount( inCountStr, DEFAULT_REPETITION_COUNT );
	super.setRepetitionCount( count );
    }

    /**
     * Loading the master password failed. Rather than throwing an exception,
     * store a default master password and load it again.
     *
     * @param inExcept The MasterPasswordException that was just thrown.
     * @exception MasterPasswordException An error processing the main password.
     */
    @Override
    protected void retryLoadFromFile( MasterPasswordException inExcept )
	throws MasterPasswordException
    {
	_logger.log( 3, 14, 6, "retry load" );

	// Replaces the in-memory master with a fixed default, so the save below has a value to
	// encrypt.
	_mpw = new WmSecureString( "manage" );
	// The save must come before the load so the file holds the default. The load then rebuilds
	// state from that file, and a second failure propagates from loadFromFile.
	saveToFile();
	loadFromFile();
    }

    /**
     * Load the master password from the partially encrypted data.
     *
     * @exception MasterPasswordException An error retrieving the main password.
     */
    @Override
    protected void loadFromFile() 
	throws MasterPasswordException
    {
	_logger.log( 3, 15, 6, "enter loadFromFile()" );

	Object[] fileContents = null;
	try
	    {
		fileContents = loadObjects();
	    }
	catch ( Exception e )
	    {
		throw new MasterPasswordException( e );
	    }

	// Only the first stored object is read, and it must be the byte[][] that saveToFile writes.
	// Anything else throws ClassCastException, which is not wrapped in MasterPasswordException.
	decryptPasswords( (byte[][]) fileContents[0], 
			  _encryptor,
			  null );
    }

    /**
     * Save the master password into a partially encrypted data.
     *
     * @exception MasterPasswordException An error saving the main password.
     */
    @Override
    protected void saveToFile() 
	throws MasterPasswordException
    {
	// Encryption runs outside the try, so only storage failures are wrapped below.
	byte[][] encPw = encryptPasswords( _encryptor, null );

	try
	    {
		saveObjects( new Object[] { encPw } );
	    }
	catch ( Exception e )
	    {
		throw new MasterPasswordException( e );
	    }

    }
}

// EOF
