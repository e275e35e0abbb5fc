package com.wm.security;

import com.wm.passman.PasswordManager;
import com.wm.passman.PasswordManagerException;
import com.wm.util.ISProxyManager;
import com.wm.util.JournalLogger;
import com.wm.util.ProxySettings;
import com.wm.util.security.WmSecureString;

/**
 * Singleton PasswordManager used to store/retrieve passwords.  It is
 * passed a functional PasswordManager via the init() call and delegates
 * all calls to it, logging any failures.
 */
public class OutboundPasswordStore implements PasswordManager {
  public static final String MSG_BUNDLE = "com.wm.resources.B2BCoreMsgBundle";
  public static final String PASS_HANDLE_PREFIX = "wm.is.admin";


  /**
   * _realPassMan is the functional passwordManager we pass calls to
   */
  private PasswordManager _realPassMan = null;

  // message code metadata
  private static final int MSG_MAJOR_CODE = 77;
  /**
   * Prefix for exception codes, for example component id, then ".77.", so code 3 becomes
   * "<id>.77.3".
   */
  private static final String MSG_CODE_PREFIX =
    JournalLogger.getComponentId(MSG_MAJOR_CODE) + "." + MSG_MAJOR_CODE + ".";

  // single instance of the OutboundPasswordStore
  private static OutboundPasswordStore STATIC_SELF = null;


  /**
   * Private constructor for OutboundPasswordStore.  Assumes that inMgr is valid.
   */
  private OutboundPasswordStore(PasswordManager inMgr) {
    _realPassMan = inMgr;
  }


  /**
   * Init() - takes an object of type PasswordManager.
   *
   * @param inMgr the PasswordManager that this singleton instance
   *   will sit directly on top of.
   * @throws PasswordManagerException thrown whenever init fails.
   */
  public static final void init(PasswordManager inMgr) throws PasswordManagerException {
    // A null manager is logged as critical and rejected before the singleton is replaced, so a
    // failed init keeps any earlier store.
    if(inMgr == null) {
      JournalLogger.logCritical(3, MSG_MAJOR_CODE);
      throw new PasswordManagerException(MSG_CODE_PREFIX + "3",
        MSG_BUNDLE);
    }
    
    // create a new OutboundPasswordStore, with the specified passwordManager
    STATIC_SELF = new OutboundPasswordStore(inMgr);

    // make the store available to the proxy settings
    ProxySettings.setPasswordManager(STATIC_SELF);
    ISProxyManager.setPasswordManager(STATIC_SELF);
  }


  /////////////////////////////////////////////////////////////////////////////
  // Exposed API follows...

  
  /**
   * Gets a static instance of this class
   * 
   * @return an instance class of this class
   */
  public static final PasswordManager getStore() {
    // Returns null until init has succeeded.
    return STATIC_SELF;
  }

  
  /**
   * What handle prefix is used for admin handles?
   *
   * @return string representing the first part of an admin handle
   */
  public final String adminHandlePrefix() {
    return PASS_HANDLE_PREFIX;
  }
  
  
  /**
   * Persists a password
   *
   * @param inHandle the key that will allow later retrieval
   * @param inPw the password being stored
   * @throws A PasswordManagerException wrapping any underlying exception if the given
   *   password could not be stored
   */
  public boolean storePassword(String inHandle, WmSecureString inPw)
    throws PasswordManagerException {

    // A null encryption code is passed through to the underlying manager unchanged.
    return storePassword(inHandle, inPw, null);
  } // end storePassword




  /**
   * Persists a password
   *
   * @param inHandle the key that will allow later retrieval
   * @param inPw the password being stored
   * @param inCode String representing the encryption key, if any, for the password.
   * @throws A PasswordManagerException wrapping any underlying exception if the given
   *   password could not be stored
   */
  public final boolean storePassword(String inHandle, WmSecureString inPw, String inCode)
    throws PasswordManagerException {

    // just pass the buck to our passMan
    return _realPassMan.storePassword(inHandle, inPw, inCode);
  } // end storePassword




  /**
   * Retrieves a password
   *
   * @param inHandle the key that will allow later retrieval
   * @return object containing the decoded password
   * @throws a PasswordManagerException wrapping any underlying exception if the
   *   password could not be retrieved.
   */
  public final WmSecureString retrievePassword(String inHandle)
    throws PasswordManagerException {

    // just call in to our _realPassMan - exceptions trapped and logged here
    WmSecureString returnStr = null;
    try {
      returnStr = _realPassMan.retrievePassword(inHandle);

    } catch (PasswordManagerException pme) {
      // Only the handle is logged, never the password; the same exception is rethrown so callers
      // still see the original failure.
      logExceptionMsg("retrievePassword(" + inHandle + ")", pme);
      throw pme;  // re-throw
    }

    return returnStr;

  } // end retrievePassword()




  /**
   * Retrieves an encryption code from whatever underlying mechanism is storing
   * persisted passwords.
   *
   * @param inHandle the key that will allow later retrieval
   * @return the encryption code appropriate to the input Handle
   * @throws a PasswordManagerException wrapping any underlying exception if the
   *   encryption code cannot be retrieved.
   */
  public final String retrieveEncryptionCode(String inHandle)
    throws PasswordManagerException {

    // just call in to our _realPassMan - exceptions trapped and logged here
    String returnStr = null;
    try {
      returnStr = _realPassMan.retrieveEncryptionCode(inHandle);

    } catch (PasswordManagerException pme) {
      logExceptionMsg("retrieveEncryptionCode(" + inHandle + ")", pme);
      throw pme;  // re-throw
    }

    return returnStr;

  } // end retrieveEncryptionCode()


  /**
   * Removes a password
   *
   * @param inHandle the key that will allow later retrieval
   * @return the result of the underlying remove operation
   */
  public final boolean removePassword(String inHandle)
    throws PasswordManagerException {

    // just call in to our _realPassMan - exceptions trapped and logged here
    boolean returnBool = false;
    try {
      returnBool = _realPassMan.removePassword(inHandle);

    } catch (PasswordManagerException pme) {
      logExceptionMsg("removePassword(" + inHandle + ")", pme);
      throw pme;  // re-throw
    }

    return returnBool;

  } // end removePassword()




  /**
   * Sees if there already is a password for the specified handle
   *
   * @param inHandle the key that allows access to the password
   * @return true if there is already a mapping from inHandle to a password
   */
  public final boolean handleInUse(String inHandle) {
    // Throws NullPointerException if init has not run, like every other delegating method.
    return _realPassMan.handleInUse(inHandle);

  } // end handleInUse()




  /////////////////////////////////////////////////////////////////////////////
  // Utility methods

  /**
   * logs an event with an associated exception.
   *
   * @param inSource String describing the erroring command
   * @param inExc a Throwable describing the error.
   */
  private static final void logExceptionMsg(String inSource, Throwable inExc)  {
    // Parameter order (source, exception class, message) must match the slots of the logged
    // message.
    String[] msgParams = new String[3];
    msgParams[0] = inSource;
    msgParams[1] = inExc.getClass().getName();
    msgParams[2] = inExc.getMessage();
    JournalLogger.logCritical(4, MSG_MAJOR_CODE, msgParams);
  }

} // end OutboundPasswordStore
