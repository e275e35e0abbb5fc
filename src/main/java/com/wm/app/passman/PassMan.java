/*
 * Keeps passwords encrypted in a data store under caller-chosen handles. Storing encrypts with an
 * encryptor chosen by code and keyed by the master password, then saves the bytes with that code
 * in a PasswordWrapper, so retrieval decrypts with the same encryptor. The caller registers
 * encryptors, may pick default and sanity encryptors, and must then call completeSetup. Until that
 * has run and the sanity check has passed, _sane stays false and each method that calls
 * checkSanity throws PasswordSanityException. Changing the master decrypts every entry under the
 * old one and encrypts it again under the new one inside a data store transaction.
 */
package com.wm.app.passman;

import com.wm.app.passman.encryption.DefaultEncryptor;
import com.wm.app.passman.encryption.EncryptorImpl;
import com.wm.app.passman.util.JavaLogger;
import com.wm.passman.PasswordManager;
import com.wm.passman.PasswordManagerException;
import com.wm.passman.PasswordSanityException;
import com.wm.passman.PasswordWrapper;
import com.wm.passman.datastore.DataStore;
import com.wm.passman.encryption.EncryptionException;
import com.wm.passman.encryption.Encryptor;
import com.wm.passman.masterpw.MasterPassword;
import com.wm.passman.util.Logger;
import com.wm.util.security.WmSecureString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The password manager PasswordManagerFactory builds: passwords are kept under their handles in a
 * data store, each encrypted under the master password by one of the registered encryptors, whose
 * code is saved with it. Before use it checks itself (completeSetup); after a failed check every
 * call is refused.
 */
public class PassMan implements PasswordManager
{
    public static final String EXCP_MSG_BUNDLE = "com.wm.app.passman.resources.PassManExceptionBundle";
    public static final int MAJOR_MSG_CODE = 0;
    private static final String ADMIN_HANDLE_PREFIX = "wm.passman.";
    /**
     * The plain text that sanityCheck encrypts and decrypts again, to prove the sanity encryptor
     * and the master work together.
     */
    private static final String SANITY_VALUE = "passman sanity check";

    private DataStore _dataStore;
    private MasterPassword _master;
    private Logger _logger;
    /**
     * Keyed by encryptor code; insertion order matters because completeSetup takes the first
     * registered encryptor as the default.
     */
    private Map _encryptors = new LinkedHashMap();
    private Encryptor _defaultEncryptor;
    private Encryptor _sanityEncryptor;
    /**
     * Stays false until completeSetup's sanity check succeeds, so a manager whose setup never ran
     * refuses the guarded calls.
     */
    private boolean _sane;

    public PassMan(DataStore inDataStore, MasterPassword inMaster, Logger inLogger)
    {
        _dataStore = inDataStore;
        _master = inMaster;
        // A null logger becomes a JavaLogger, so no later call has to check _logger for null.
        _logger = inLogger == null ? new JavaLogger() : inLogger;
    }

    public void addEncryptor(Encryptor inEnc)
    {
        // A second encryptor with the same code replaces the first in the map. Level 6 is dropped
        // by a JavaLogger at its default filter level of 2.
        _logger.log(MAJOR_MSG_CODE, 1, 6, "adding encryptor " + inEnc.getCode(), new Object[] {inEnc.getCode()});
        _encryptors.put(inEnc.getCode(), inEnc);
    }

    public Encryptor getEncryptor(String inCode)
    {
        return (Encryptor) _encryptors.get(inCode);
    }

    public void setDefaultEncryptor(Encryptor inEnc)
    {
        _defaultEncryptor = inEnc;
    }

    public void setSanityEncryptor(Encryptor inEnc)
    {
        _sanityEncryptor = inEnc;
    }

    /**
     * Ends the setup: without a default encryptor the first one added is used (a DefaultEncryptor
     * when none was), without a sanity encryptor an EncryptorImpl; then the sanity check runs.
     */
    public void completeSetup()
    {
        // Example: with no default set and encryptors A then B registered, A becomes the default;
        // with none registered, a DefaultEncryptor is added and used.
        if (_defaultEncryptor == null)
        {
            if (_encryptors.isEmpty())
                addEncryptor(new DefaultEncryptor());
            _defaultEncryptor = (Encryptor) _encryptors.values().iterator().next();
        }
        // A default set from outside is also registered under its code, so passwords stored with
        // it can be found again by that code.
        if (getEncryptor(_defaultEncryptor.getCode()) == null)
            addEncryptor(_defaultEncryptor);
        if (_sanityEncryptor == null)
            _sanityEncryptor = new EncryptorImpl();
        _sane = sanityCheck();
    }

    /** True when the master can be had, the data store read and a value encrypted and back. */
    public boolean sanityCheck()
    {
        try
        {
            WmSecureString master = _master.retrieve();
            // An empty master counts as unusable, the same as a missing one.
            if (master == null || master.length() == 0)
            {
                _logger.log(MAJOR_MSG_CODE, 13, 1, "unable to retrieve master password");
                return false;
            }
            try
            {
                _dataStore.listHandles();
            }
            catch (Exception e)
            {
                _logger.log(MAJOR_MSG_CODE, 14, 1, "unable to retrieve password data store");
                // Rethrown so the outer catch logs it as an error and the check returns false.
                throw e;
            }
            WmSecureString value = new WmSecureString(SANITY_VALUE);
            // A round trip that gives back a different value yields false without an exception.
            return value.equals(_sanityEncryptor.decrypt(_sanityEncryptor.encrypt(value, master), master));
        }
        catch (Exception e)
        {
            _logger.logError("PassMan.sanityCheck", e, "exception caught during sanity check: " + e);
            return false;
        }
    }

    public String adminHandlePrefix()
    {
        return ADMIN_HANDLE_PREFIX;
    }

    public boolean storePassword(String handle, WmSecureString password) throws PasswordManagerException
    {
        // Checked before _defaultEncryptor is read, so an unset-up manager fails with the sanity
        // exception and not on a null default.
        checkSanity(8, "can't store");
        return storePassword(handle, password, _defaultEncryptor.getCode());
    }

    public boolean storePassword(String handle, WmSecureString password, String encryptionCode)
        throws PasswordManagerException
    {
        checkSanity(8, "can't store");
        _logger.log(MAJOR_MSG_CODE, 3, 6, "storing handle " + handle, new Object[] {handle});
        checkNotNull(handle, "handle");
        checkNotNull(password, "password");
        // A null code falls back to the default; an unknown code makes encryptor() throw
        // EncryptionException before anything is stored.
        if (encryptionCode == null)
            encryptionCode = _defaultEncryptor.getCode();
        byte[] encrypted = encryptor(encryptionCode).encrypt(password, _master.retrieve());
        _dataStore.store(handle, new PasswordWrapper(encrypted, encryptionCode));
        return true;
    }

    public WmSecureString retrievePassword(String handle) throws PasswordManagerException
    {
        checkSanity(9, "can't retrieve");
        _logger.log(MAJOR_MSG_CODE, 4, 6, "retrieving handle " + handle, new Object[] {handle});
        checkNotNull(handle, "handle");
        PasswordWrapper wrapper = (PasswordWrapper) _dataStore.retrieve(handle);
        // An unknown handle yields null instead of an exception.
        if (wrapper == null)
            return null;
        // Decrypts with the encryptor under the code saved with the entry. If that code is no
        // longer registered, encryptor() throws.
        return encryptor(wrapper.getEncryptionCode()).decrypt((byte[]) wrapper.getObject(), _master.retrieve());
    }

    public String retrieveEncryptionCode(String handle) throws PasswordManagerException
    {
        checkSanity(10, "can't retrieve encryption code");
        _logger.log(MAJOR_MSG_CODE, 15, 6, "retrieving code of handle " + handle, new Object[] {handle});
        checkNotNull(handle, "handle");
        PasswordWrapper wrapper = (PasswordWrapper) _dataStore.retrieve(handle);
        return wrapper == null ? null : wrapper.getEncryptionCode();
    }

    public boolean removePassword(String handle) throws PasswordManagerException
    {
        checkSanity(11, "can't remove");
        _logger.log(MAJOR_MSG_CODE, 5, 6, "removing handle " + handle, new Object[] {handle});
        checkNotNull(handle, "handle");
        // True only when the data store returned a removed entry, so removing an unknown handle
        // gives false.
        return _dataStore.remove(handle) != null;
    }

    public boolean handleInUse(String inHandle)
    {
        _logger.log(MAJOR_MSG_CODE, 6, 6, "handleInUse(" + inHandle + ")", new Object[] {inHandle});
        try
        {
            // A null handle is reported as unused without touching the data store.
            return inHandle != null && _dataStore.retrieve(inHandle) != null;
        }
        catch (PasswordManagerException e)
        {
            _logger.logWarning("PassMan.handleInUse", e, "can't read the data store");
            // A read failure is logged as a warning and reported as unused, not thrown.
            return false;
        }
    }

    public String[] listHandles() throws PasswordManagerException
    {
        // Unlike most operations, it does no sanity check and still works after a failed one.
        _logger.log(MAJOR_MSG_CODE, 7, 6, "listHandles()", new Object[] {""});
        return _dataStore.listHandles();
    }

    public boolean verifyMasterPassword(WmSecureString inMasterValue) throws PasswordManagerException
    {
        checkSanity(12, "can't verify master password");
        _logger.log(MAJOR_MSG_CODE, 8, 6, "verifyMasterPassword()");
        // A null value never matches the master.
        boolean rc = inMasterValue != null && inMasterValue.equals(_master.retrieve());
        _logger.log(MAJOR_MSG_CODE, 9, 6, "verifyMasterPassword() returns " + rc, new Object[] {String.valueOf(rc)});
        return rc;
    }

    /**
     * Replaces the master after the current one is verified, and encrypts every stored password
     * again under the new one (in one data store transaction). Returns how many were.
     */
    public int updateMasterPassword(WmSecureString inOldValue, WmSecureString inNewValue)
        throws PasswordManagerException
    {
        checkSanity(13, "can't update master password");
        _logger.log(MAJOR_MSG_CODE, 10, 6, "updateMasterPassword()");
        if (!verifyMasterPassword(inOldValue))
            throw new PasswordManagerException("BAP.0100.00004", EXCP_MSG_BUNDLE, new String[] {},
                "verification of current master password failed");
        // Every value is decrypted under the old master before the transaction begins, so a
        // decryption failure stops the update before anything is written.
        String[] handles = _dataStore.listHandles();
        WmSecureString[] values = new WmSecureString[handles.length];
        for (int ndx = 0; ndx < handles.length; ndx++)
            values[ndx] = retrievePassword(handles[ndx]);
        _dataStore.beginTransaction();
        try
        {
            for (int ndx = 0; ndx < handles.length; ndx++)
            {
                String code = retrieveEncryptionCode(handles[ndx]);
                // Each entry keeps the encryption code it had and is only re-keyed to the new
                // master.
                _dataStore.store(handles[ndx], new PasswordWrapper(encryptor(code).encrypt(values[ndx], inNewValue), code));
            }
            // The new master is saved inside the transaction, so a rollback leaves the old master
            // and the old entries matching.
            _master.store(inNewValue);
            _dataStore.commitTransaction();
        }
        catch (PasswordManagerException e)
        {
            _dataStore.rollbackTransaction();
            throw e;
        }
        _logger.log(MAJOR_MSG_CODE, 11, 6, "updateMasterPassword() returns " + handles.length,
            new Object[] {String.valueOf(handles.length)});
        // Example: with three stored handles, all three are re-encrypted and 3 is returned.
        return handles.length;
    }

    private Encryptor encryptor(String inCode) throws EncryptionException
    {
        Encryptor enc = getEncryptor(inCode);
        if (enc == null)
            throw new EncryptionException("BAP.0105.00001", EXCP_MSG_BUNDLE, new String[] {inCode},
                "unknown encryption code: " + inCode);
        return enc;
    }

    private void checkSanity(int inMsgNo, String inMsg) throws PasswordSanityException
    {
        // The number is padded to five digits: 8 gives the id "BAP.0100.00008".
        if (!_sane)
            throw new PasswordSanityException("BAP.0100." + String.format("%05d", inMsgNo), EXCP_MSG_BUNDLE,
                new String[] {}, inMsg + " after failed sanity check");
    }

    private void checkNotNull(Object inValue, String inName) throws PasswordManagerException
    {
        if (inValue == null)
            throw new PasswordManagerException("BAP.0100.00002", EXCP_MSG_BUNDLE, new String[] {inName},
                "cannot use null " + inName);
    }
}
