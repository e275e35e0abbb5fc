package com.wm.passman;

import com.wm.util.security.WmSecureString;

/**
 * This interface represents a simple mechanism for storing
 * and retrieving stored password values.
 * Implementors are encouraged to provide a two-argument constructor
 * <tt>(String pakName, String defaultHandle)</tt>
 * to provide access to the defining package name as well as a unique
 * handle value representing this PasswordManager.  This handle can
 * be used to flag internal passwords and metadata used as part
 * of the PasswordManager's data collection.
 *
 */
public interface PasswordManager
{
	/**
	 * Return the handle prefix for administrative/metadata password
	 * entries in this manager.
	 * @return String prefix for administrative/metadata password
	 *         entries in this manager.
	 */
	public String adminHandlePrefix();

	/**
	 * Store a password value.
	 * @param handle the handle associated with this password.
	 * @param password the password to store.
	 * @return boolean representing whether or not the operation
	 * was successful.
	 * @exception PasswordManagerException Thrown if there is a problem storing
	 *            the password to the data store.
	 */
	public boolean storePassword (String handle, WmSecureString password) throws PasswordManagerException;

	/**
	 * Store a password value. Assocaiates an (optional) snippet of data that
	 * can be used by the implementation for its own reasons.
	 * @param handle the handle associated with this password
	 * @param password the password to store
	 * @param encryptionCode the data snippet related to this password. May be
	 * null if none is required.
	 * @return boolean representing whether or not the operation
	 * was successful.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            storing the password to the data store.
	 */
	public boolean storePassword (String handle, WmSecureString password, String encryptionCode) throws PasswordManagerException;

	/**
	 * Retrieve a password value.
	 * @param handle the handle associated with this password.
	 * @return WmSecureString containing the decrypted password.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            retrieving the stored password.
	 */
	public WmSecureString retrievePassword (String handle) throws PasswordManagerException;

	/**
	 * Retrieve the encryption code associated with a password.  The code
     * represents an optional arbitrary blob of data included when the pasword
     * was stored.  
	 * @param handle the handle associated with this password.
	 * @return String the encryptionCode provided when the password
	 *         was stored.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            retrieving the encryption code from the data store.
	 */
	public String retrieveEncryptionCode (String handle) throws PasswordManagerException;

	/**
	 * Remove a password value from the secure data store.
	 * @param handle the handle associated with this password.
	 * @return boolean value representing if the password value
	 * was successfully or unsuccessfully removed.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            removing the stored password.
	 */
	public boolean removePassword (String handle) throws PasswordManagerException;

	/**
	 * Checks it a specified handle is in use in any of the backing stores.
	 * @param inHandle the handle to check
	 * @return true if the given handle has a value in any of the
	 * PasswordManager's backing stores.
	 */
	public boolean handleInUse (String inHandle);

}
