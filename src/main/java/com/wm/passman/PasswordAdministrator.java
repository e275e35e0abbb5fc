package com.wm.passman;

import com.wm.util.security.WmSecureString;

import java.util.Date;

/**
 * This interface represents an administration mechanism for a password
 * manager. 
 *
 */
public interface PasswordAdministrator
{
	/**
	 * Flag representing an active master password.
	 */
	public static final int MPW_STATE_ACTIVE = 0;

	/**
	 * Flag representing an expired master password. A password
	 * is expired if it is past its expiration date.
	 */
	public static final int MPW_STATE_EXPIRED = 1;

	/**
	 * Flag representing a master password that is going to expire
	 * soon. The definition of "going to expire soon" is determined
	 * by the implementor of this interface.
	 */
	public static final int MPW_STATE_EXPIRING_SOON = 2;

	/**
	 * Flag representing an invalid master password.
	 */
	public static final int MPW_STATE_INVALID = 3;

	/**
	 * Return a listing of all of the current stored handles for this
	 * password manager. The following assumptions are made about 
	 * these handles:
 	 * (1) all handles in this manager are independent of the
	 *     storage mechanism of the manager.  This is to allow
	 *     the manager to switch its storage mechanisms without
	 *     having to worry about data transferrance issue.
	 * (2) no two PasswordManagerSets may possess the same handle
	 * (3) no PasswordManagerSet may manage two service(s) that possess
	 *     the same handle.
     *
	 * @return Array of all handles representing passwords currently
	 *         stored in the manager.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            obtaining the handles from the data store.
	 */
	public String[] listHandles() throws PasswordManagerException;

	/**
	 * Return a listing of all of the current stored handles for this
	 * password manager. There is an optional prefix parameter that
	 * serves as a filter for the listing. The following assumptions 
	 * are made about these handles:
 	 * (1) all handles in this manager are independent of the
	 *     storage mechanism of the manager.  This is to allow
	 *     the manager to switch its storage mechanisms without
	 *     having to worry about data transferrance issue.
	 * (2) no two PasswordManagerSets may possess the same handle
	 * (3) no PasswordManagerSet may manage two service(s) that possess
	 *     the same handle.
     *
	 * @param prefix the String prefix to filter on, or if null, just list
	 *        all of them
	 * @return Array of all handles representing passwords currently
	 *         stored in the manager.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            obtaining the handles from the data store.
	 */
	public String[] listHandles (String prefix) throws PasswordManagerException;

	/**
	 * Return the handles for all entries managed by the password manager
	 * that are for internal use by the password manager and hence do not
	 * represent passwords for specific services.
	 * @return array of handles for passwords used internally by the
	 *         password manager instance
	 */
	public String[] listInternalHandles () throws PasswordManagerException; 

	/**
	 * Set <em>all</em> of the passwords in this manager to be null.
	 * This would be used if the master password
	 * was compromised and it was desired to avoid the following
	 * from occuring:
	 * <ul>
	 *    <li>All passwords for this manager were compromised.</li>
	 *    <li>All services based on this manager had to be
	 *        taken down while passwords were removed from those services
	 *        and replaced with new passwords.</li>
	 *    <li>All of the secret passwords for this manager had to
	 *        be replaced with new passwords.</li>
	 *    <li>A new secret password for the manager had to be
	 *        generated.</li>
	 *    <li>All of the services had to be brought back online
	 *        with the new passwords and the new secret password
	 *        had to be installed.</li>
	 * </ul>
	 * @return int result of the password reset.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            resetting the passwords in the data store.
	 */
	public int resetAllPasswords() throws PasswordManagerException;

	/**
	 * Verify a provided master password against the master password
	 * value currently in use by this PasswordManager.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @param inMasterValue the master value to check against that used
	 *         by this PasswordManager.
	 * @return boolean True or False based on whether or not the provided
	 *         master password <tt>equals()</tt> the PasswordManager's
	 *         retained master password object.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            obtaining the current master password from the persistent store.
	 */
	public boolean verifyMasterPassword (WmSecureString inMasterValue) throws PasswordManagerException;

	/**
	 * Update the master password with a new value. This method
	 * implicitly calls verifyMasterPassword with the old value
	 * to ensure that the supplied master password is correct.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @param inOldValue the existing master value
	 * @param inNewValue the new master password that is to become
	 *        the PasswordManager's new master password.
	 * @return int result of the password update.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            storing the new password to the persistent store.
	 */
	public int updateMasterPassword (WmSecureString inOldValue, WmSecureString inNewValue) throws PasswordManagerException;

	/**
	 * Perform a sanity check on this password manager.  We shouldn't
	 * really be using exceptions for this condition because it isn't 
	 * an exceptional condition -- the tested object is supposed to
	 * be potentially in an uninitialized state.
	 * @return true if the password manager has passed the sanity check;
	 *         false otherwise.  Will always return false if the manager
	 *         is not initialized.
	 */
	public boolean sanityCheck ();

	/**
	 * Returns the master password expiration interval in days.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @return the master password expiration interval in days, or
	 *         zero if the administrator doesn't support expiration
	 *         intervals.
	 */
	public int getMasterExpirationInterval ();

	/**
	 * Set the master password expiration interval in days.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @param inDays the new number of days for which it should take
	 *         the master password to expire.
	 * @exception PasswordManagerException Thrown if there is a problem
	 *            adjusting the master password expiration interval
	 *            setting within the security IData store.
	 */
	public void setMasterExpirationInterval (int inDays) throws PasswordManagerException;

	/**
	 * Determine the date on which the master password was last modified.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @return the date that the user last modified his or her master
	 * password, or null if it never has been modified.
	 */
	public Date getMasterLastChangedDate ();

	/**
	 * Determine the date when the master password is/was due to
	 * expire.  If the administrator does not support the concept
	 * of master password expiration, this date is null.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @return the date that the master password was due to
	 * expire, or null if the administrator doesn't support master
	 * password expiration. If this date is in the future, the
	 * master password has a time allotment remaining before it
	 * expires.  If, on the other hand, this date is in the past,
	 * the master password has already expired.
	 */
	public Date getMasterExpirationDate ();

	/**
	 * Indicate whether or not the master password has expired.
	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @return the state of the master password
	 * @see #MPW_STATE_ACTIVE
	 * @see #MPW_STATE_EXPIRED
	 * @see #MPW_STATE_EXPIRING_SOON
	 * @see #MPW_STATE_INVALID
	 */
	public int getMasterPasswordState () throws PasswordManagerException;

	/**
	 * Determine the number of days until the master password
	 * expires.  If the administrator does not support the concept
	 * of master password expiration, this value is
	 * Integer.MAX_VALUE.
 	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @return the number of days until the master password
	 * expires.  If this value is negative, then the master password
	 * expired that many days in the past.
	 */
	public int daysToMasterExpiration ();

	/**
	 * Determine the number of days until the master password
	 * expires.  If the administrator does not support the concept
	 * of master password expiration, this value is
	 * Integer.MAX_VALUE.
 	 * <strong>This method always uses lowercase for the master value
	 * ID!</strong>
	 * @param inAsOf a java.util.Date instance indicating the "current"
	 * day of reference to use for determining days remaining until
	 * master password expiration.  If the date is null, the current
	 * system date is used.
	 * @return the number of days until the master password
	 * expires.  If this value is negative, then the master password
	 * expired that many days in the past.
	 */
	public int daysToMasterExpiration (Date inAsOf);
}
